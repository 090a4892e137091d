/*
 * Places the shared bitmap through getAnchor, measured up from the viewport's bottom edge, and
 * drops its reference in start.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * 地图左下角的水印图片。图片是 ImageResources 共享的，移除时只放开引用，不回收。
 */
final class WatermarkOverlay extends BitmapOverlay {

    WatermarkOverlay(MapBootstrap mapBootstrap, Bitmap bitmap) {
        super(mapBootstrap, bitmap);
    }

    @Override
    public final void start() {
        this.bitmap = null;
    }

    /**
     * 左边与下边各留 5 像素。
     */
    @Override
    protected final Point getAnchor() {
        int height = this.bitmap == null ? 0 : this.bitmap.getHeight();
        // A viewport height of 800 and a 40 px image give (5, 755); with no bitmap the anchor is
        // (5, 795).
        return new Point(5, this.map.viewport.getOffsetY() - height - 5);
    }
}
