/*
 * wake and cancel only set a flag and notify under the thread's own monitor. run waits on that
 * monitor but calls the task outside it, so wake never blocks on a running task.
 */
package com.sydedex.mapapi.map;

/**
 * 后台线程：等待唤醒，每次唤醒执行一次任务。运行中收到的唤醒会保留，任务结束后立即再执行一次。
 */
final class WorkerThread extends Thread {
    private final TickListener task;
    private boolean woken = false;
    private boolean cancelled = false;

    WorkerThread(int id, TickListener task) {
        super("MapWorker-" + id);
        this.task = task;
        // A daemon thread does not keep the process alive.
        setDaemon(true);
    }

    final void begin() {
        start();
    }

    final synchronized void wake() {
        woken = true;
        notifyAll();
    }

    final synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    @Override
    public final void run() {
        while (true) {
            synchronized (this) {
                while (!woken && !cancelled) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Cancel wins over a pending wake, so the task never runs again once cancel is
                // seen.
                if (cancelled) {
                    return;
                }
                woken = false;
            }
            task.onTick();
        }
    }
}
