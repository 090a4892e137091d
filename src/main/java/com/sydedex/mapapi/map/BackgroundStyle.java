/*
 * Supplies the map background color and a shared 256x256 placeholder tile that is created lazily.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;

/**
 * 瓦片未到时的占位：地图底色和一张底色填满的 256x256 位图。
 */
final class BackgroundStyle {
    private static final int BACKGROUND_COLOR = 0xFFEFEFEF;
    private static Bitmap placeholder = null;

    static int getBackgroundColor() {
        return BACKGROUND_COLOR;
    }

    /**
     * synchronized so that two callers cannot build separate placeholders; a recycled placeholder
     * is rebuilt on the next call.
     */
    static synchronized Bitmap getPlaceholderBitmap() {
        if (placeholder == null || placeholder.isRecycled()) {
            placeholder = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
            placeholder.eraseColor(BACKGROUND_COLOR);
        }
        return placeholder;
    }
}
