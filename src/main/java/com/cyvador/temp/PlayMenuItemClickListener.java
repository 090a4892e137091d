/*
 * Dispatches taps on the play function list by position. Position 0 toggles listening to the
 * channel's audio, 1 shows ytLayout in place of the function list, and 2 stops all playback and
 * opens JVRemotePlayBackActivity. Positions 0 and 1 require PLAY_FLAG other than 1 and a connected
 * channel, while 2 requires only a connected channel. State is shared through BaseApp statics
 * (isListening, isTalking, listenPlayer, window counts) and the activity's views and function
 * adapter.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.test.JVS1;
import android.test.JVSUDT;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyvador.temp.audio.AudioFormatConfig;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.ScrollZoomImageView;

import java.util.ArrayList;

final class PlayMenuItemClickListener implements AdapterView.OnItemClickListener {
	   
	final JVPlayActivity activity;
	   
	 PlayMenuItemClickListener(JVPlayActivity act) {
		 activity = act;
	 }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Split mode uses pointListIndex % columnCount, otherwise selectedWindow. The same index
        // selects channelState and the playback window.
        int windowIndex;
        if (BaseApp.windowCount == BaseApp.split1) {
            windowIndex = activity.pointListIndex % BaseApp.columnCount;
        } else {
            windowIndex = BaseApp.selectedWindow;
        }
        // channelState may be null; every branch that uses it checks for null first.
        ChannelState channelState = BaseApp.channelMap.get(windowIndex);
        if (position == 0) {
            if (JVSUDT.PLAY_FLAG == 1) {
                activity.showToast(activity.getResources().getString(R.string.str_forbidden_operation));
            } else if (channelState == null || !channelState.connected) {
                activity.showToast(activity.getResources().getString(R.string.str_wait_connect));
            } else {
                AudioFormatConfig audioFormatConfig = null;
                if (BaseApp.isTalking) {
                    // The index sent is one above the window index, so window 0 sends 1. The
                    // increment also changes windowIndex for the rest of this call.
                    windowIndex++;
                    // Sends command byte 67 with an empty payload on the incremented index while a
                    // talk session is active.
                    JVSUDT.JVC_SendData(windowIndex, (byte) 67, new byte[0], 0);
                }
                // isListening makes position 0 a toggle: a second tap clears the highlighted item,
                // stops the audio track and, for card-decoded channels, calls JAD_D2(0).
                if (BaseApp.isListening) {
                    activity.functionAdapter.selectedIndex = -1;
                    activity.functionAdapter.notifyDataSetChanged();
                    BaseApp.isListening = false;
                    if (BaseApp.listenPlayer != null && BaseApp.listenPlayer.track != null) {
                        BaseApp.listenPlayer.track.stop();
                    }
                    if (channelState.cardDecode) {
                        JVS1.JAD_D2(0);
                    }
                } else {
                    // Outside split1 the layout is switched to split1, and the devices mapped to
                    // the current page are reconnected before audio starts.
                    if (BaseApp.windowCount != BaseApp.split1) {
                        activity.switchWindowCount(BaseApp.windowCount, BaseApp.split1);
                        activity.connectAllDevices((ArrayList) activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
                    }
                    // Marks position 0 as highlighted; the notifyDataSetChanged at the end of the
                    // method redraws it.
                    activity.functionAdapter.selectedIndex = position;
                    // audioFormatConfig stays null for types 4 and 5 with audio off, and for any
                    // type outside 0 to 5. setFormat then receives null.
                    if (channelState.deviceType == 1) {
                        if (channelState.cardDecode) {
                            JVS1.JAD_D1(0, channelState.audioFlag);
                            audioFormatConfig = JVSUDT.getAudioParam(false);
                        } else {
                            audioFormatConfig = JVSUDT.getAudioParam(true);
                        }
                    } else if (channelState.deviceType == 4 || channelState.deviceType == 5) {
                        if (channelState.cardDecode) {
                            JVS1.JAD_D1(0, channelState.audioFlag);
                            audioFormatConfig = JVSUDT.getAudioParam(false);
                        }
                    } else if (channelState.deviceType == 2 || channelState.deviceType == 3 || channelState.deviceType == 0) {
                        if (channelState.cardDecode) {
                            JVS1.JAD_D1(0, 1);
                            audioFormatConfig = JVSUDT.getAudioParam(false);
                        } else if (channelState.codecType == 156456522) {
                            audioFormatConfig = JVSUDT.getAudioParam(false);
                        } else {
                            audioFormatConfig = JVSUDT.getAudioParam(true);
                        }
                    }
                    // setFormat precedes prepare, and the track is started after prepare only when
                    // both the player and its track exist.
                    BaseApp.listenPlayer.setFormat(audioFormatConfig);
                    BaseApp.listenPlayer.prepare();
                    if (!(BaseApp.listenPlayer == null || BaseApp.listenPlayer.track == null)) {
                        BaseApp.listenPlayer.track.play();
                    }
                    BaseApp.isListening = true;
                }
            }
        } else if (1 == position) {
            if (JVSUDT.PLAY_FLAG == 1) {
                activity.showToast(activity.getResources().getString(R.string.str_forbidden_operation));
            } else if (channelState == null || !channelState.connected) {
                activity.showToast(activity.getResources().getString(R.string.str_wait_connect));
            } else if (activity.ytLayout.getVisibility() == View.GONE) {
                activity.ytLayout.setVisibility(View.VISIBLE);
                activity.playFunctionList.setVisibility(View.GONE);
                activity.playFunctionLayout.setVisibility(View.GONE);
            }
        } else if (2 == position) {
            // isStopping is set even when the channel is not connected and no activity opens.
            activity.isStopping = true;
            if (channelState == null || !channelState.connected) {
                activity.showToast(activity.getResources().getString(R.string.str_wait_connect));
            } else {
                // Same needsInit flagging as the long press, done before playback is stopped.
                if (BaseApp.windowCount == BaseApp.split1
                	&& null != activity.videoViews 
                	&& activity.videoViews.size() != 0
                    && ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null) {
                    ScrollZoomImageView videoView = (ScrollZoomImageView) ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
                    if (videoView != null) {
                        videoView.needsInit = true;
                    }
                }
                // An open split popup is refreshed and dismissed before leaving.
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                	activity.splitAdapter.notifyDataSetChanged();
                	activity.popupWindow.dismiss();
                }
                // All playback stops before JVRemotePlayBackActivity starts; WindowIndex carries
                // the window chosen above, unchanged because position 0's increment did not run.
                activity.stopAllPlayback();
                Intent intent = new Intent();
                intent.putExtra("WindowIndex", windowIndex);
                intent.setClass(activity, JVRemotePlayBackActivity.class);
                activity.startActivityForResult(intent, 157);
            }
        }
        // Runs for every position, including those outside 0 to 2 and the toast paths, redrawing
        // the list's highlight.
        activity.functionAdapter.notifyDataSetChanged();
		
	}

}
