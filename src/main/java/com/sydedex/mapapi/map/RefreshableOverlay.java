/*
 * TileSource implements this interface and registers itself through viewport.addOverlay to receive
 * these calls.
 */
package com.sydedex.mapapi.map;

/**
 * 地图中心、级别或大小变化时由 MapController 通知刷新。
 */
interface RefreshableOverlay {
    void refresh(boolean recompute);
}
