/*
 * Checks on each timer tick whether JVSUDT.remotePlayFlag is set and posts to the
 * BaseApp.channelGroups handler: 0xd5 while data is arriving, or 0xd7 once 20 ticks have passed
 * without it. The activity is held weakly, and each tick first checks that it still exists and is
 * not finishing.
 */
package com.cyvador.temp;

import android.os.Message;
import android.test.JVSUDT;
import android.util.Log;

import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A TimerTask for polling remote playback data state.
 */
final class PlaybackTimerTask extends TimerTask {
    private final WeakReference activityRef;

    public PlaybackTimerTask(final JVRemotePlayBackActivity remotePlaybackActivity) {
        super();
        activityRef = new WeakReference(remotePlaybackActivity);
    }

    @Override
    public final void run() {
        final JVRemotePlayBackActivity remotePlaybackActivity = (JVRemotePlayBackActivity) activityRef.get();
        if (remotePlaybackActivity == null || remotePlaybackActivity.isFinishing()) {
            // invalid activity
            return;
        }
        // pollCount grows only on ticks without the flag and is never reset here, so it counts
        // every empty tick, not only consecutive ones.
        if (remotePlaybackActivity.pollCount < 20 && JVSUDT.remotePlayFlag) {
            // file list callback is being received
            Log.e("\u8d70\u56de\u8c03\uff1a", "\u6709\u6570\u636e");
            final Message message = BaseApp.channelGroups.obtainMessage();
            message.what = 0xd5;
            BaseApp.channelGroups.sendMessage(message);
        } else {
            // file list callback is not being received
            remotePlaybackActivity.pollCount++;
            // The test is for exactly 20, so 0xd7 is sent once; later ticks push pollCount past
            // 20, skip the first branch even when the flag is set, and send nothing.
            if (20 == remotePlaybackActivity.pollCount) {
                // no file list callbacks received after 20 attempts
                Log.e("\u4e0d\u8d70\u56de\u8c03\uff1a", new StringBuilder("\u6ca1\u6570\u636e")
                        .append(remotePlaybackActivity.pollCount).toString());
                final Message message = BaseApp.channelGroups.obtainMessage();
                message.what = 0xd7;
                BaseApp.channelGroups.sendMessage(message);
            }
        }
    }
}
