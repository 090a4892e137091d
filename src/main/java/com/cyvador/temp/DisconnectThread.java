/*
 * Background thread that closes every channel in channelMap, then sends message 101 to the
 * activity's handler when none of the first columnCount keys is still connecting or connected. A
 * connected channel may get a screenshot uploaded, is sent command 0x75 with an empty payload and
 * is released, and a channel still connecting is only released. Exceptions, including an
 * interrupted sleep, are printed and end the run.
 */
package com.cyvador.temp;

import android.test.JVSUDT;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.Logger;

/**
 * 关闭连接线程.
 */
final class DisconnectThread extends Thread {

    /**
     * 视频播放Activity对象.
     */
    final JVPlayActivity activity;

    /**
     * 构造方法.
     *
     * @param activity 视频播放Activity对象
     */
    DisconnectThread(final JVPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (BaseApp.channelMap != null && BaseApp.channelMap.size() != 0) {
                for (int index : BaseApp.channelMap.keySet()) {
                    // A 200 ms pause comes before each channel, so closing four channels takes at
                    // least 0.8 s.
                    Thread.sleep(200);
                    ChannelState videoChannel = BaseApp.channelMap.get(index);
                    if (videoChannel != null) {
                        if (videoChannel.connected) {

                            // A screenshot is uploaded only outside local mode, when windowCount
                            // exceeds split1 and the channel is not pending.
                            if (!BaseApp.isLocalMode
                                    && BaseApp.windowCount > BaseApp.split1
                                    && !videoChannel.paused) {
                                this.activity.uploadScreenshot(index);
                            }

                            // The SDK call gets the map key plus one, e.g. key 0 is sent as 1.
                            JVSUDT.JVC_SendData(index + 1, (byte) 0x75,
                                    new byte[0], 0);
                            JVPlayActivity.releaseChannel(index);
                            Logger.log("tags", "key :" + index);
                        } else if (videoChannel.connecting) {
                            JVPlayActivity.releaseChannel(index);
                        }
                    } else {
                        Logger.log("tag", "channel is null there no need disconnect");
                    }
                }
            }

            // Checks keys 0 to columnCount-1. stillConnected ends true when any channel is
            // still connecting or connected. Message 101 is sent only otherwise, including when
            // the map is empty.
            int index = 0;
            boolean stillConnected = false;
            ChannelState channelState;
            while (index < BaseApp.columnCount) {
                if (BaseApp.channelMap != null && BaseApp.channelMap.size() != 0) {
                    channelState = BaseApp.channelMap.get(index);
                    if (channelState != null) {
                        if (channelState.connecting || channelState.connected) {
                            stillConnected = true;
                            break;
                        }
                    }
                } else {
                    // A null or empty map stops the scan with stillConnected still false.
                    break;
                }
                index++;
            }
            if (!stillConnected) {
                this.activity.messageHandler.sendEmptyMessage(101);
                Logger.log("tags", "index:");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
