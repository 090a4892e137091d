package com.cyvador.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The bitmap an ImageViewTouchBase shows, with its size. The picture is never rotated, so its
 * matrix is the identity.
 */
public class DisplayedBitmap {
    private Bitmap bitmap;
    private float width;
    private float height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads the size of the current bitmap (0 x 0 when there is none). */
    public void update() {
        width = bitmap == null ? 0 : bitmap.getWidth();
        height = bitmap == null ? 0 : bitmap.getHeight();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return new Matrix();
    }
}
