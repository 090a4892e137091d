package com.cyvador.temp;

/**
 * 重置刷新状态任务.
 */
final class ResetBusyTaskRunnable implements Runnable {

    /**
     * 消息处理类.
     */
    final PlayMessageHandler owner;

    /**
     * 构造函数.
     *
     * @param handler 消息处理类
     */
    ResetBusyTaskRunnable(final PlayMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        // Same effect as ResetBusyRunnable: clears isRefreshing, set by ChannelTouchListener
        // before it sends message 107.
        this.owner.activity.isRefreshing = false;
    }

}
