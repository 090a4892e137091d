/*
 * TileSource supplies two of these, one for its load thread and one for its download thread.
 */
package com.sydedex.mapapi.map;

/**
 * WorkerThread 每次被唤醒后执行的任务。
 */
interface TickListener {
    void onTick();
}
