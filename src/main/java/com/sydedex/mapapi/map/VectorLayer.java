/*
 * Overrides every Layer hook with an empty body except two. destroy marks the layer destroyed and
 * drops the engine, and applyBackground paints the view's background.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * 矢量底图图层（地图模式不为 2 时使用）。树中没有矢量网格数据的解码与绘制，所以这一层不加载也不绘制
 * 任何内容，只处理底色与销毁。
 */
final class VectorLayer extends Layer {
    boolean offline = false;

    @Override
    protected final void loadLocalTile() {
    }

    @Override
    protected final void draw(Canvas canvas) {
    }

    @Override
    protected final void updateTiles(ArrayList arrayList, boolean z) {
    }

    @Override
    protected final void downloadTile() {
    }

    @Override
    protected final void destroy() {
        this.destroyed = true;
        this.map = null;
    }

    @Override
    protected final void applyBackground() {
        // The map null check makes this a no-op after destroy, and showPlaceholder must also be
        // set.
        if (this.showPlaceholder && this.map != null && this.map.viewport.getMapView() != null) {
            this.map.viewport.getMapView().setBackgroundColor(BackgroundStyle.getBackgroundColor());
        }
    }
}
