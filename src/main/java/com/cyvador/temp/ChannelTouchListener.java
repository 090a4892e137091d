package com.cyvador.temp;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;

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
     * @param activity1 视频播放Activity对象
     * @param i         通道下标
     */
    public ChannelTouchListener(final JVPlayActivity activity1, final int i) {
        this.activity = activity1;
        this.index = 0;
        this.index = i;
    }

    /**
     * Detects a double tap on one window. Two DOWNs under 500 ms apart and under 30 px apart
     * switch to this channel.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // Multi-touch events are ignored.
        if (event.getPointerCount() > 1) {
            return false;
        }

        // A first tap older than 1 s is dropped, so the next DOWN starts a new pair.
        if (this.activity.windowSelectIndex == 1) {
            if ((int) (System.currentTimeMillis() - this.activity.windowModeAll) > 1 * 1000) {
                this.activity.windowSelectIndex = 0;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Message msg2 = this.activity.messageHandler.obtainMessage();
            this.activity.windowSelectIndex++;
            // The first DOWN records position and time and sends 106.
            if (this.activity.windowSelectIndex == 1) {
                this.activity.touchStartX = event.getX();
                this.activity.touchStartY = event.getY();
                this.activity.windowCountMid = 0;
                this.activity.windowModeAll = System.currentTimeMillis();
                Message msg6 = this.activity.messageHandler.obtainMessage();
                msg6.what = 106;
                this.activity.messageHandler.sendMessage(msg6);
            } else if (this.activity.windowSelectIndex == 2) {
                this.activity.windowCountMin = System.currentTimeMillis();
                this.activity.touchDeltaX = event.getX();
                this.activity.touchDeltaY = event.getY();
                this.activity.windowCountMid = (int) (this.activity.
                        windowCountMin - this.activity.windowModeAll);
                // Distance between the two DOWNs. From (10,10) to (28,34) it is sqrt(18² + 24²) =
                // 30, which fails the < 30 test.
                this.activity.touchDistance = (float) Math.sqrt((this.activity.
                        touchDeltaY - this.activity.touchStartY) * (this.activity.touchDeltaY
                        - this.activity.touchStartY) + (this.activity.touchDeltaX
                        - this.activity.touchStartX) * (this.activity.touchDeltaX
                        - this.activity.touchStartX));

                if (this.activity.windowCountMid < 500
                        && this.activity.touchDistance < 30.0F
                        && this.activity.pointList != null
                        && this.activity.pointList.size() != 0) {

                    try {
                        // Broadcasting or searching, a flagged channel, or a single window cancels
                        // the switch and resets the tap state.
                        if (BaseApp.isListening
                                || BaseApp.isTalking) {
                            this.activity.windowSelectIndex = 0;
                            this.activity.windowModeAll = 0;
                            this.activity.windowCountMin = 0;
                            return false;
                        }

                        if (BaseApp.channelMap != null
                                && BaseApp.channelMap.get(this.index) != null
                                && ((ChannelState) BaseApp.channelMap.get(index)).playbackActive) {

                            this.activity.windowSelectIndex = 0;
                            this.activity.windowModeAll = 0;
                            this.activity.windowCountMin = 0;
                            return false;
                        }

                        if (this.activity.pointList.size() <= 1) {
                            this.activity.windowSelectIndex = 0;
                            this.activity.windowModeAll = 0;
                            this.activity.windowCountMin = 0;
                            return false;
                        }
                    } catch (Exception e) {
                        // An exception in these checks is printed, and the switch still proceeds.
                        e.printStackTrace();
                    }

                    this.activity.isRefreshing = true;
                    this.activity.pointListIndex = this.index;

                    // Grid pages hold currentSplit points each from page 0: index 5 with
                    // currentSplit 4 is on page 1, cell 1.
                    BaseApp.currentPageIndex = this.index / BaseApp.currentSplit;

                    BaseApp.selectedWindow = this.index % BaseApp.currentSplit;
                    msg2.what = 107;
                    this.activity.messageHandler.sendMessage(msg2);
                }
                // Every second DOWN resets the tap state, whether or not it switched.
                this.activity.windowSelectIndex = 0;
                this.activity.windowModeAll = 0;
                this.activity.windowCountMin = 0;
            }
        }
        return false;
    }

}
