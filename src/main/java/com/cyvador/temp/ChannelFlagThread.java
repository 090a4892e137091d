/*
 * Background thread whose only work is to set playbackActive to true on the channelMap entry
 * stored under its channel key, so that entry must already exist when run starts.
 */
package com.cyvador.temp;

import com.cyvador.util.BaseApp;

/**
 * 标记通道状态线程.
 */
final class ChannelFlagThread extends Thread {

    /**
     * 消息处理类.
     */
    final PlayMessageHandler owner;

    /**
     * 通道ID.
     */
    private final int index;

    /**
     * 构造方法.
     * @param handler 消息处理类
     * @param i 通道ID
     */
    ChannelFlagThread(final PlayMessageHandler handler, final int i) {
        super();
        this.owner = handler;
        this.index = i;
    }

    @Override
    public void run() {
        super.run();
        BaseApp.channelMap.get(this.index).playbackActive = true;
    }

}
