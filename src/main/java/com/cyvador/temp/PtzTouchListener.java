/*
 * Touch handler for the PTZ buttons of the selected video window. It finds the view and channel
 * state of the selected window, shows an arrow or centre overlay while a button is down and hides
 * it on any other action, and maps the button to a numeric command. On ACTION_DOWN and ACTION_UP
 * that command goes to ChannelState.ptzControl with true or false, only if the channel is
 * connected. Without a channel state nothing is shown or sent, and the listener always returns
 * false.
 */
package com.cyvador.temp;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;

/**
 * PTZ点击事件监听.
 */
final class PtzTouchListener implements View.OnTouchListener {

    /**
     * 视频播放Activity对象.
     */
    final JVPlayActivity activity;

    /**
     * 构造方法.
     *
     * @param activity 视频播放Activity对象
     */
    PtzTouchListener(final JVPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        int slot;
        // In single-window mode (windowCount equals split1) the page holds one child, read at
        // index 0. Otherwise the child at selectedWindow is used.
        if (BaseApp.windowCount == BaseApp.split1) {
            slot = 0;
        } else {
            slot = BaseApp.selectedWindow;
        }
        // All five overlay images come from the same child of the page at currentPageIndex, so that
        // child must contain ytup, ytdown, ytleft, ytright and ytcenter.
        ImageView ytupImg = (ImageView) ((ViewGroup) this.activity.videoViews.
                get(BaseApp.currentPageIndex)).getChildAt(slot)
                .findViewById(R.id.ytup);
        ImageView ytdownImg = (ImageView) ((ViewGroup) this.activity.videoViews.
                get(BaseApp.currentPageIndex)).getChildAt(slot)
                .findViewById(R.id.ytdown);
        ImageView ytleftImg = (ImageView) ((ViewGroup) this.activity.videoViews.
                get(BaseApp.currentPageIndex)).getChildAt(slot)
                .findViewById(R.id.ytleft);
        ImageView ytrightImg = (ImageView) ((ViewGroup) this.activity.videoViews.
                get(BaseApp.currentPageIndex)).getChildAt(slot)
                .findViewById(R.id.ytright);
        ImageView ytcenterImg = (ImageView) ((ViewGroup) this.activity.videoViews.
                get(BaseApp.currentPageIndex)).getChildAt(slot)
                .findViewById(R.id.ytcenter);

        // Any action other than ACTION_DOWN hides the overlay, including ACTION_MOVE, so the image
        // of a held button disappears as soon as the finger moves.
        int action = event.getAction();

        ChannelState channelState;

        // The same single-window test picks the channel key. For example, pointListIndex 5 with
        // columnCount 4 gives key 1. Otherwise the key is selectedWindow.
        if (BaseApp.windowCount == BaseApp.split1) {
            // channelMap must not be null here, and only a missing entry is handled, by the null
            // test below.
            channelState = BaseApp.channelMap.get(this.activity
                    .pointListIndex % BaseApp.columnCount);
        } else {
            channelState = BaseApp.channelMap.get(BaseApp.selectedWindow);
        }

        if (channelState != null) {
            // A view id not listed below keeps command 0, which is still sent on down and up.
            int cmd = 0;

            switch (v.getId()) {
                // Arrow buttons set their command for every action, so ACTION_UP sends the same
                // command with false as ACTION_DOWN sent with true.
                case R.id.upArrow:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytupImg.setVisibility(View.VISIBLE);
                        ytupImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.up));
                    } else {
                        ytupImg.setVisibility(View.GONE);
                    }
                    cmd = 1;
                    break;
                case R.id.downArrow:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytdownImg.setVisibility(View.VISIBLE);
                        ytdownImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.down));
                    } else {
                        ytdownImg.setVisibility(View.GONE);
                    }
                    cmd = 2;
                    break;
                case R.id.leftArrow:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytleftImg.setVisibility(View.VISIBLE);
                        ytleftImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.left));
                    } else {
                        ytleftImg.setVisibility(View.GONE);
                    }
                    cmd = 3;
                    break;
                case R.id.rightArrow:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytrightImg.setVisibility(View.VISIBLE);
                        ytrightImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.right));
                    } else {
                        ytrightImg.setVisibility(View.GONE);
                    }
                    cmd = 4;
                    break;
                // Auto toggles ptzActive on ACTION_DOWN, choosing from the value before the
                // toggle: active gives 25 and clears the flag, inactive gives 5 and sets it. On
                // other actions cmd stays 0, so the matching ACTION_UP sends 0 with false.
                case R.id.autoimage:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytcenterImg.setVisibility(View.VISIBLE);
                        ytcenterImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.auto));
                        if (channelState.ptzActive) {
                            cmd = 25;
                            // The flag is written under the same key channelState was read from,
                            // so both refer to one entry.
                            if (BaseApp.windowCount == BaseApp.split1) {
                                BaseApp.channelMap.get(this.activity.pointListIndex
                                        % BaseApp.columnCount).ptzActive = false;
                            } else {
                                BaseApp.channelMap.get(BaseApp.selectedWindow).ptzActive = false;
                            }
                        } else {
                            cmd = 5;
                            if (BaseApp.windowCount == BaseApp.split1) {
                                BaseApp.channelMap.get(this.activity.pointListIndex
                                        % BaseApp.columnCount).ptzActive = true;
                            } else {
                                BaseApp.channelMap.get(BaseApp.selectedWindow).ptzActive = true;
                            }
                        }
                    } else {
                        ytcenterImg.setVisibility(View.GONE);
                    }
                    break;
                // The zoom and scale buttons share the ytcenter overlay with auto, each showing
                // its own drawable and always setting its command.
                case R.id.zoomout:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytcenterImg.setVisibility(View.VISIBLE);
                        ytcenterImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.bbd));
                    } else {
                        ytcenterImg.setVisibility(View.GONE);
                    }
                    cmd = 10;
                    break;
                case R.id.zoomin:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytcenterImg.setVisibility(View.VISIBLE);
                        ytcenterImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.bbx));
                    } else {
                        ytcenterImg.setVisibility(View.GONE);
                    }
                    cmd = 11;
                    break;
                case R.id.scaleAddImage:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytcenterImg.setVisibility(View.VISIBLE);
                        ytcenterImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.bjd));
                    } else {
                        ytcenterImg.setVisibility(View.GONE);
                    }
                    cmd = 8;
                    break;
                case R.id.scaleSmallImage:
                    if (action == MotionEvent.ACTION_DOWN) {
                        ytcenterImg.setVisibility(View.VISIBLE);
                        ytcenterImg.setImageDrawable(this.activity.getResources().
                                getDrawable(R.drawable.bjx));
                    } else {
                        ytcenterImg.setVisibility(View.GONE);
                    }
                    cmd = 9;
                    break;
                default:
                    break;
            }
            try {
                // Only DOWN and UP reach ptzControl, while MOVE and CANCEL only update the
                // overlay, and any exception from the call is swallowed.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (channelState != null && channelState.connected) {
                        channelState.ptzControl(cmd, true);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (channelState != null && channelState.connected) {
                        channelState.ptzControl(cmd, false);
                    }
                }
            } catch (Exception e) {
                // 云台控制失败时忽略
            }

        }
        return false;
    }

}
