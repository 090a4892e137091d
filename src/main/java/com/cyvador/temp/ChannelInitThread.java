package com.cyvador.temp;

import com.cyvador.util.BaseApp;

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
        // Only a window that still has a state is marked: a window released in the 3 s (fewer
        // windows chosen) keeps its key with a null state.
        if (BaseApp.channelMap != null && BaseApp.channelMap.get(this.index) != null) {
            BaseApp.channelMap.get(this.index).decoderOpen = true;
        }
    }

}
