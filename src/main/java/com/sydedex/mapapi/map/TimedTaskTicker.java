/*
 * Reposts itself on task.handler, so one instance drives the whole run, and onFinish is called
 * once, when running is seen as false.
 */
package com.sydedex.mapapi.map;

/**
 * 一次计时：执行任务的 onTick；任务仍在运行时推进计时并在 step 毫秒后再来一次，否则结束任务。
 */
final class TimedTaskTicker implements Runnable {
    final TimedTask task;

    TimedTaskTicker(TimedTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onTick();
        if (task.running) {
            task.advance();
            task.handler.postDelayed(this, task.step);
        } else {
            // The handler may be null here, so the removal is guarded, while onFinish still runs.
            if (task.handler != null) {
                task.handler.removeCallbacks(this);
            }
            task.onFinish();
        }
    }
}
