package com.cyvador.temp;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;

/**
 * 初始化通道线程.
 */
final class ChannelInitThread extends Thread {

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
    ChannelInitThread(final PlayMessageHandler handler, final int i) {
        super();
        this.owner = handler;
        this.index = i;
    }

    @Override
    public void run() {
        super.run();
        // Compares the key with the entry count, so only keys below size are marked. For example,
        // with 4 entries key 4 is skipped.
        if (BaseApp.channelMap != null && this.index < BaseApp.channelMap.size()) {
            ((ChannelState) BaseApp.channelMap.get(this.index)).decoderOpen = true;
        }
    }

}
