/*
 * Every result message first calls stopPolling, so whichever result arrives first ends the 500 ms
 * timer and the loading dialog. Later messages find those fields null or the dialog hidden, and
 * skip them. Messages run on the Looper of the thread that built this handler. The activity is
 * held strongly.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;

import com.cyvador.util.BaseApp;

/**
 * The remote playback screen's Handler (BaseApp.channelGroups). JVSUDT and PlaybackTimerTask post
 * the search and playback results to it.
 */
public final class ChannelGroups extends Handler {
    final JVRemotePlayBackActivity activity;

    public ChannelGroups(JVRemotePlayBackActivity activity) {
        this.activity = activity;
    }

    /** Stops the 500 ms poll and closes the loading dialog. */
    private void stopPolling() {
        if (activity.refreshTimer != null) {
            activity.refreshTimer.cancel();
            // Nulled after cancel, so a second result skips the cancel and the null fields mark
            // the poll as over.
            activity.refreshTimer = null;
        }
        if (activity.refreshTask != null) {
            activity.refreshTask.cancel();
            activity.refreshTask = null;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 213:
            // the record list of the day is in BaseApp.deviceList
            stopPolling();
            // A null list leaves the adapter's earlier items; the adapter is attached again in
            // either case.
            if (BaseApp.deviceList != null) {
                activity.videoAdapter.setItems(BaseApp.deviceList);
            }
            activity.videoList.setAdapter(activity.videoAdapter);
            break;
        case 214:
        case 215:
            // bad channel / no record that day
            stopPolling();
            activity.videoAdapter.notifyDataSetChanged();
            break;
        case 216:
            // playback started (first key frame) or ended: back to the play screen, which shows
            // the seek bar on 114
            stopPolling();
            activity.setResult(114);
            activity.finish();
            break;
        case 218:
            // size or codec the decoders do not take
            stopPolling();
            // The screen finishes before 166 is sent; when getInstance returns null or the play
            // screen has no handler, nothing is sent.
            activity.finish();
            JVPlayActivity play = JVPlayActivity.getInstance();
            if (play != null && play.messageHandler != null) {
                play.messageHandler.sendEmptyMessage(166);
            }
            break;
        case 219:
            // device lost during playback
            stopPolling();
            activity.showToast(activity.getResources().getString(R.string.str_video_disconnected));
            activity.finish();
            break;
        default:
            break;
        }
    }
}
