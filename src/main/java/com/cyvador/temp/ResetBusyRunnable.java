/*
 * Runnable that clears the isRefreshing flag on the activity it reaches through its
 * PlayMessageHandler, the flag a double tap sets when it switches windows.
 */
package com.cyvador.temp;

/**
 * 重置刷新状态任务.
 */
final class ResetBusyRunnable implements Runnable {

    /**
     * 消息处理类.
     */
    final PlayMessageHandler owner;

    /**
     * 构造函数.
     *
     * @param handler 消息处理类
     */
    ResetBusyRunnable(final PlayMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        this.owner.activity.isRefreshing = false;
    }

}
