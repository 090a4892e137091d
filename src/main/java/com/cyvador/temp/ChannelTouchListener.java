/*
 * Detects a double tap on a video window and, when allowed, switches the player to that window.
 * Tap count, times and positions live on the shared JVPlayActivity, so the listeners of all
 * windows feed one sequence. The first down sends message 106 to the activity's handler. A second
 * down that passes every check sets the page and selected window and sends 107. Every path returns
 * false, so the view still receives the event.
 */
package com.cyvador.temp;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.cyvador.util.BaseApp;

/**
 * 通道触摸监听.
 */
final class ChannelTouchListener implements View.OnTouchListener {

    /**
     * 视频播放Activity对象.
     */
    final JVPlayActivity activity;

    /**
     * 通道下标.
     */
    int index;

    /**
     * 构造方法.
     *
     * @param activity 视频播放Activity对象
     * @param i         通道下标
     */
    public ChannelTouchListener(final JVPlayActivity activity, final int i) {
        this.activity = activity;
        this.index = i;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // Multi-touch gestures are left to other handlers and never count as taps.
        if (event.getPointerCount() > 1) {
            return false;
        }

        // A pending first tap older than one second is dropped, so the next down starts a new pair
        // instead of pairing with a stale one.
        if (this.activity.tapCount == 1) {
            if ((int) (System.currentTimeMillis() - this.activity.firstTapTime) > 1 * 1000) {
                this.activity.tapCount = 0;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Obtained before counting but sent, as 107, only when a double tap passes all checks
            // below.
            Message switchMsg = this.activity.messageHandler.obtainMessage();
            this.activity.tapCount++;
            if (this.activity.tapCount == 1) {
                this.activity.firstX = event.getX();
                this.activity.firstY = event.getY();
                this.activity.tapInterval = 0;
                this.activity.firstTapTime = System.currentTimeMillis();
                Message selectMsg = this.activity.messageHandler.obtainMessage();
                selectMsg.what = 106;
                this.activity.messageHandler.sendMessage(selectMsg);
            } else if (this.activity.tapCount == 2) {
                this.activity.secondTapTime = System.currentTimeMillis();
                this.activity.secondX = event.getX();
                this.activity.secondY = event.getY();
                this.activity.tapInterval = (int) (this.activity.
                        secondTapTime - this.activity.firstTapTime);
                // Straight-line distance between the two downs, e.g. from (10,10) to (13,14) gives
                // 5 pixels.
                this.activity.tapDistance = (float) Math.sqrt((this.activity.
                        secondY - this.activity.firstY) * (this.activity.secondY
                        - this.activity.firstY) + (this.activity.secondX
                        - this.activity.firstX) * (this.activity.secondX
                        - this.activity.firstX));

                // Only a second tap under 500 ms and 30 pixels from the first, with a non-empty
                // pointList, counts as a double tap.
                if (this.activity.tapInterval < 500
                        && this.activity.tapDistance < 30.0F
                        && this.activity.pointList != null
                        && this.activity.pointList.size() != 0) {

                    // Each refusal clears the tap state and returns early: listening or talking
                    // active, playback active on this channel, or at most one point to switch
                    // between.
                    try {
                        if (BaseApp.isListening
                                || BaseApp.isTalking) {
                            this.activity.tapCount = 0;
                            this.activity.firstTapTime = 0;
                            this.activity.secondTapTime = 0;
                            return false;
                        }

                        if (BaseApp.channelMap != null
                                && BaseApp.channelMap.get(this.index) != null
                                && BaseApp.channelMap.get(index).playbackActive) {

                            this.activity.tapCount = 0;
                            this.activity.firstTapTime = 0;
                            this.activity.secondTapTime = 0;
                            return false;
                        }

                        if (this.activity.pointList.size() <= 1) {
                            this.activity.tapCount = 0;
                            this.activity.firstTapTime = 0;
                            this.activity.secondTapTime = 0;
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isRefreshing is set before message 107 goes out, and ResetBusyRunnable is
                    // what sets it back to false.
                    this.activity.isRefreshing = true;
                    this.activity.pointListIndex = this.index;

                    // Grid pages hold currentSplit points each from page 0: index 5 with
                    // currentSplit 4 is on page 1, cell 1.
                    BaseApp.currentPageIndex = this.index / BaseApp.currentSplit;

                    // currentSplit must be non-zero, because this division and the one above sit
                    // outside the try block.
                    BaseApp.selectedWindow = this.index % BaseApp.currentSplit;
                    switchMsg.what = 107;
                    this.activity.messageHandler.sendMessage(switchMsg);
                }
                // Reached after every second tap, accepted or not, so a third tap always starts a
                // new pair.
                this.activity.tapCount = 0;
                this.activity.firstTapTime = 0;
                this.activity.secondTapTime = 0;
            }
        }
        return false;
    }

}
