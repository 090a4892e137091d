/*
 * Logout worker started from the More screen. run() saves the devices, stops playback, audio and
 * channel connections, and clears session and login state. It then stops the offline service,
 * finishes the other tracked activities, reports push as off and finally posts 143 to
 * BaseApp.moreFeatureHandler. All of this is static state of BaseApp, JVSUDT, AccountUtils and
 * QqSession that the rest of the app shares, and it is changed here from a background thread.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.test.JVClient;
import android.test.JVS1;
import android.test.JVS5;
import android.test.JVSUDT;
import android.util.Log;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.QqSession;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Locale;

/**
 * 注销还原数据线程
 */
final class LogoutThread extends Thread {
    /**
     * Held weakly so a finished activity can be collected while this thread still runs; run()
     * checks for null before using it.
     */
    private final WeakReference activityRef;

    public LogoutThread(JVMoreFeatureActivity activity) {
        // The reference is raw, so run() casts what get() returns.
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void run() {
        // No Runnable was given, so Thread.run does nothing here.
        super.run();

        // The local variable holds the activity strongly for the rest of run(), so it cannot be
        // collected midway.
        JVMoreFeatureActivity activity = (JVMoreFeatureActivity) activityRef.get();

        // If the activity is gone or finishing, nothing is saved or reset: channels, login data
        // and the service stay as they are.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Any exception ends the remaining steps, so the service stop, the push report and message
        // 143 are then skipped.
        try {
            // The device list is saved first, before the channel and login state below are
            // cleared.
            BaseApp.saveDevicesToPrefs(activity.prefs, activity.prefsEditor);

            // Channel teardown runs only when playback is not skipped and at least one channel is
            // recorded; the login clearing further down runs either way.
            if (!activity.skipPlayback && (BaseApp.channelMap != null) && (BaseApp.channelMap.size() != 0)) {
                // Null when the current window has no entry in the map.
                ChannelState channelState = BaseApp.channelMap.get(BaseApp.selectedWindow);
                if ((channelState != null) && (channelState.connected)) {
                    // Only with PLAY_FLAG 0 are the broadcast and search workers of the current
                    // page stopped.
                    if (JVSUDT.PLAY_FLAG == 0) {
                        if (channelState.playbackActive) {
                            channelState.playbackActive = false;
                            // Here the flag is cleared before JP_P2; the other branch clears it
                            // after the call.
                            JVS1.JP_P2(0);
                        }

                        if (BaseApp.isListening) {
                            // The track is checked for null before it is stopped.
                            if (BaseApp.listenPlayer.track != null) {
                                BaseApp.listenPlayer.track.stop();
                            }
                            if (channelState.cardDecode) {
                                JVS1.JAD_D2(0);
                            }
                        }

                        if (BaseApp.isTalking) {
                            // The flag is cleared before the command is sent, so it stays off even
                            // if the send throws.
                            BaseApp.isTalking = false;
                            JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte) 67, new byte[0], 0);
                            if (BaseApp.talkPlayer.track != null) {
                                BaseApp.talkPlayer.track.stop();
                            }
                            if (JVSUDT.audioRecorder != null) {
                                JVSUDT.audioRecorder.stopRecording();
                            }
                        }

                    } else {
                        if (channelState.playbackActive) {
                            JVS1.JP_P2(0);
                            channelState.playbackActive = false;
                        }
                    }
                }

                // With PLAY_FLAG 0 every channel in the map is stopped; exceptions in this loop
                // are swallowed so the logout steps after it still run.
                if (JVSUDT.PLAY_FLAG == 0) {
                    try {
                        Iterator it = BaseApp.channelMap.keySet().iterator();
                        while (it.hasNext()) {
                            int channelIndex = ((Integer) it.next()).intValue();
                            ChannelState cs = null;
                            // A null map value makes cs.connected throw, and the empty catch below
                            // then ends the loop for all remaining channels.
                            if ((BaseApp.channelMap != null) && (BaseApp.channelMap.size() > 0)) {
                                cs = BaseApp.channelMap.get(channelIndex);
                            }
                            if (cs.connected) {
                                // Channel numbers sent to the device are one-based: map key 0 goes
                                // out as channel 1.
                                JVSUDT.JVC_SendData(1 + channelIndex, (byte) 117, new byte[0], 0);
                                cs.disconnect(channelIndex);
                            } else if (cs.connecting) {
                                cs.disconnect(channelIndex);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // This branch has no inner catch, so an exception here goes to the outer
                    // handler and skips the rest of the logout.
                    Iterator it = BaseApp.channelMap.keySet().iterator();
                    while (it.hasNext()) {
                        int channelIndex = ((Integer) it.next()).intValue();
                        ChannelState cs = null;
                        if ((BaseApp.channelMap != null) && (BaseApp.channelMap.size() > 0)) {
                            cs = BaseApp.channelMap.get(channelIndex);
                        }

                        // Other channels are stopped as in the PLAY_FLAG 0 branch; only the
                        // current page is reset and its decoder reopened.
                        if (channelIndex != BaseApp.selectedWindow) {
                            if (cs.connected) {
                                JVSUDT.JVC_SendData(1 + channelIndex, (byte) 117, new byte[0], 0);
                                cs.disconnect(channelIndex);
                            } else if (cs.connecting) {
                                cs.disconnect(channelIndex);
                            }
                        } else {
                            if (BaseApp.deviceList != null) {
                                // The device list is cleared when the loop reaches the current
                                // window's key.
                                BaseApp.deviceList.clear();
                            }

                            // Frame and size state is reset before the decoder is reopened;
                            // playWidth and playHeight return to 0.
                            cs.waitingKeyFrame = false;
                            cs.keyFrameSent = false;
                            cs.decoderOpen = true;
                            cs.playWidth = 0;
                            cs.playHeight = 0;

                            JVSUDT.JVC_SendData(1 + channelIndex, (byte) 54, new byte[0], 0);
                            // 等待当前解码结束
                            while (cs.decoding) ;
                            // Width and height are read only after the busy-wait on cs.decoding
                            // has ended, so no decode is running when the decoder closes.
                            int videoWidth = cs.width;
                            int videoHeight = cs.height;
                            // Close, then reopen at the same size; the two decoders take channel
                            // and size in a different argument order.
                            if (!cs.useDecoder5) {
                                JVS1.JVD04_DecodeClose(channelIndex);
                                JVS1.JVD04_DecodeOpen(videoWidth, videoHeight, channelIndex);
                                cs.decoderOpen = true;
                            } else {
                                JVS5.JVD05_DecodeClose(channelIndex);
                                JVS5.JVD05_DecodeOpen(channelIndex, videoWidth, videoHeight);
                                Log.e("tags", "run channge play");
                                cs.decoderOpen = true;
                            }

                            // Both one-second waits run on this worker thread, not on the UI
                            // thread.
                            Thread.sleep(1000L);
                            JVSUDT.JVC_SendData(1 + channelIndex, (byte) 112, new byte[0], 0);
                            Thread.sleep(1000L);

                            // Only a connected channel is disconnected here; a channel that is
                            // only connecting is left as it is.
                            if (cs.connected) {
                                cs.disconnect(channelIndex);
                            }

                            // The branch was chosen before the loop, so keys after this one still
                            // take this branch even though the flag is now 0.
                            JVSUDT.PLAY_FLAG = 0;
                        }
                    }
                }
            }

            // Login data is cleared whether or not any channel was torn down.
            AccountUtils.sessionInfo = "";
            QqSession.openId = "";
            BaseApp.clearLastLogin();

            if (QqSession.serviceRunning) {
                // The service is found by the class name stored in a string resource.
                Intent intent = new Intent().setClassName(activity, activity.getResources().getString(R.string.str_offline_class_name));
                activity.stopService(intent);
                // The flag is cleared after stopService is called.
                QqSession.serviceRunning = false;
            }

            Log.e("注销4", "卡在销毁保持在线");
            Log.e("注销5", "卡在修改数据库");

            if (BaseApp.deviceRecords != null && BaseApp.deviceRecords.size() != 0) {
                BaseApp.deviceRecords.clear();
            }
            // The push check below still needs the mode of the session being left.
            boolean wasLocalMode = BaseApp.isLocalMode;
            BaseApp.isLocalMode = false;

            if (AccountUtils.activities != null && AccountUtils.activities.size() != 0) {
                // finish() only requests the close; each activity removes itself from this list in
                // its own onDestroy, not here.
                for (int i = 0; i < AccountUtils.activities.size(); i++) {
                    // Every tracked activity except this one is finished.
                    if (!((Activity) AccountUtils.activities.get(i)).equals(activity)) {
                        ((Activity) AccountUtils.activities.get(i)).finish();
                    }
                }
            }

            Log.e("注销6", "卡在销毁activity");

            // The push state is reported off only if push messages were enabled and
            // JVStopKeepOnline returns true.
            if (activity.prefs != null && activity.prefs.getBoolean("PushMessage", false)) {
                if (!wasLocalMode) {
                    boolean stopped = JVClient.JVStopKeepOnline();
                    Log.v("注销7关推送", stopped + "");
                    // The alarm cache is cleared whenever push was on and the session was not
                    // local, whatever JVStopKeepOnline returned.
                    BaseApp.deviceCache.clear();
                    if (stopped) {
                        String imei = BaseApp.getDeviceImei(activity);
                        String userName;
                        String language;
                        // Language code in the report: 1 for Chinese locales, 2 for any other.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                            language = "1";
                        } else {
                            language = "2";
                        }
                        userName = AccountUtils.userName;
                        // The push setting is saved as the string "false" together with the IMEI,
                        // language code and user name.
                        AccountUtils.savePushSetting(imei, language, userName, "false");
                    }
                }
            }

            // Posted last, so the receiver runs only after all state above has been reset.
            Message message = BaseApp.moreFeatureHandler.obtainMessage();
            // 143 is received by the MoreFeatureHandler that the More screen installed.
            message.what = 143;
            BaseApp.moreFeatureHandler.sendMessage(message);
        } catch (Exception e) {
            // On failure the stack trace is printed and message 143 is never sent.
            e.printStackTrace();
        }
    }

}
