/*
 * Owns a target bitmap and lets a CanvasDrawer paint into it. createBitmap reuses the bitmap when
 * the size matches, and render skips drawing when there is no usable bitmap.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 把 CanvasDrawer 的内容画进一张位图。
 */
final class BitmapRenderer {
    private Bitmap bitmap;

    BitmapRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 尺寸相同时清空原位图重用，否则新建一张。
     */
    final void createBitmap(int width, int height) {
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            // Reusing the bitmap avoids a new allocation; clearing to transparent removes the
            // previous content first.
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // A size change or a recycled bitmap gets a new ARGB_8888 bitmap, which keeps an alpha
            // channel for the transparent background.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    final void render(CanvasDrawer drawer) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A new Canvas wraps the bitmap on each call, so canvas state from earlier renders
            // does not carry over.
            drawer.draw(new Canvas(bitmap));
        }
    }
}
