/*
 * Draws one bitmap on the map canvas, with its top-left corner at the point the subclass returns
 * from getAnchor. If no bitmap was given, or the one given has been recycled, the overlay first
 * swaps in the image that NetConfig.imageResources returns for ImageType.ewatermark. This way
 * dispatchDraw always has a bitmap to draw, and it always returns true.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.sydedex.mapapi.core.ImageType;
import com.sydedex.mapapi.core.NetConfig;

abstract class BitmapOverlay extends BaseOverlay {
    protected MapBootstrap map;
    protected Bitmap bitmap;

    protected abstract Point getAnchor();

    public BitmapOverlay(MapBootstrap mapBootstrap, Bitmap bitmap) {
        this.map = mapBootstrap;
        this.bitmap = bitmap;
    }

    /**
     * The bounds run from the anchor across the bitmap's own width and height. Because of the null
     * check here, getBounds also works when it is called on its own.
     */
    private Rect getBounds() {
        Point anchor = getAnchor();
        if (this.bitmap == null) {
            this.bitmap = NetConfig.imageResources.getBitmap(ImageType.ewatermark.ordinal());
        }
        return new Rect(anchor.x, anchor.y, anchor.x + this.bitmap.getWidth(), anchor.y + this.bitmap.getHeight());
    }

    @Override
    public final boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
        // A recycled bitmap cannot be drawn, so it is replaced before getBounds reads its size.
        if (this.bitmap != null && this.bitmap.isRecycled()) {
            this.bitmap = NetConfig.imageResources.getBitmap(ImageType.ewatermark.ordinal());
        }
        if (this.bitmap == null) {
            this.bitmap = NetConfig.imageResources.getBitmap(ImageType.ewatermark.ordinal());
        }
        canvas.drawBitmap(this.bitmap, (float) getBounds().left, (float) getBounds().top, null);
        return true;
    }
}
