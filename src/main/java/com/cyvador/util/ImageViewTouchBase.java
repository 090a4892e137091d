/*
 * Abstract ImageView that places its bitmap under the MATRIX scale type using two matrices.
 * baseMatrix is rebuilt in onLayout to fit the bitmap to the view width and centre it, and
 * suppMatrix accumulates zoom and pan. Every change composes base and then supp into displayMatrix
 * and passes it to setImageMatrix. zoomTo scales suppMatrix and re-centres, while panBy translates
 * it without re-centring. center snaps the mapped image so it is centred when smaller than the
 * view, or leaves no gap at an edge when larger.
 */
package com.cyvador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

abstract class ImageViewTouchBase extends ImageView {
    /**
     * Static, so it holds the result of the latest translate call made by any instance.
     */
    public static boolean translated = true;
    protected Matrix baseMatrix = new Matrix();
    protected final DisplayedBitmap bitmapDisplayed = new DisplayedBitmap();
    /**
     * Smallest fit scale. It is set only while it still equals 1.0, so the first layout that has
     * to shrink the bitmap fixes it.
     */
    float minZoom = 1.0f;
    private Runnable onLayoutRunnable = null;
    protected Handler handler = new Handler();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Both sizes are set in onLayout and stay -1 until the first layout.
     */
    int thisHeight = -1;
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so no array is allocated on each call.
     */
    private final float[] matrixValues = new float[9];
    int thisWidth = -1;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Returns the shared displayMatrix, which is overwritten on each call, so callers must not
     * keep it across calls.
     */
    private Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * Reads entry 0 of suppMatrix, its x scale, which is the user zoom on top of the base fit.
     */
    public float getScale() {
        this.suppMatrix.getValues(this.matrixValues);
        return this.matrixValues[0];
    }

    public void zoomTo(float scale) {
        float centerX = ((float) getWidth()) / 2.0f;
        float centerY = ((float) getHeight()) / 2.0f;
        // Targets above 4 are capped to 4. Targets of 0.9 or less are ignored entirely and leave
        // the matrix unchanged.
        if (scale > 4.0f) {
            scale = 4.0f;
        }
        if (!(scale <= 0.9)) {
            // The target is absolute, so the matrix is scaled around the view centre by its ratio
            // to the current zoom; going from 2.0 to 3.0 posts a factor of 1.5.
            float deltaScale = scale / getScale();
            this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
            setImageMatrix(getImageViewMatrix());
            center(true, true);
        }
    }

    protected final void translate(float deltaX, float deltaY) {
        translated = this.suppMatrix.postTranslate(deltaX, deltaY);
    }

    protected final void center(boolean horizontal, boolean vertical) {
        if (this.bitmapDisplayed.getBitmap() != null) {
            // Maps the bitmap's bounds through base and supp to find where it is drawn on screen.
            Matrix m = getImageViewMatrix();
            RectF rect = new RectF(0.0f, 0.0f, (float) this.bitmapDisplayed.getBitmap().getWidth(), (float) this.bitmapDisplayed.getBitmap().getHeight());
            m.mapRect(rect);
            float deltaX = 0.0f;
            float deltaY = 0.0f;
            float height = rect.height();
            float width = rect.width();
            if (vertical) {
                int viewHeight = getHeight();
                // A smaller image is centred; a height of 600 in an 800 view with top at 50 gives
                // deltaY = 100 - 50 = 50. A larger image moves only to close a gap at the top or
                // bottom edge.
                if (height < ((float) viewHeight)) {
                    deltaY = ((((float) viewHeight) - height) / 2.0f) - rect.top;
                } else if (rect.top > 0.0f) {
                    deltaY = -rect.top;
                } else if (rect.bottom < ((float) viewHeight)) {
                    deltaY = ((float) getHeight()) - rect.bottom;
                }
            }
            // The same rules apply horizontally, using the left and right edges.
            if (horizontal) {
                int viewWidth = getWidth();
                if (width < ((float) viewWidth)) {
                    deltaX = ((((float) viewWidth) - width) / 2.0f) - rect.left;
                } else if (rect.left > 0.0f) {
                    deltaX = -rect.left;
                } else if (rect.right < ((float) viewWidth)) {
                    deltaX = ((float) viewWidth) - rect.right;
                }
            }
            // Both deltas go into suppMatrix, so the correction carries into later zooms and pans.
            translate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    protected final void panBy(float dx, float dy) {
        // Unlike zoomTo, this does not call center, so the image can be moved past the view edges.
        translate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.thisWidth = right - left;
        this.thisHeight = bottom - top;
        Runnable r = this.onLayoutRunnable;
        if (r != null) {
            // Cleared before it runs, so the runnable fires only once even if it triggers another
            // layout.
            this.onLayoutRunnable = null;
            r.run();
        }
        if (this.bitmapDisplayed.getBitmap() != null) {
            DisplayedBitmap d = this.bitmapDisplayed;
            Matrix m = this.baseMatrix;
            float viewWidth = (float) getWidth();
            float viewHeight = (float) getHeight();
            float width = d.getWidth();
            float height = d.getHeight();
            // baseMatrix is rebuilt from scratch on each layout that has a bitmap, while
            // suppMatrix keeps the user zoom.
            m.reset();
            float widthScale = 1.0f;
            float heightScale = 1.0f;
            // Each scale only ever shrinks: it stays 1 unless the bitmap is larger than the view
            // on that axis.
            if (width > viewWidth) {
                widthScale = viewWidth / width;
            }
            if (height > viewHeight) {
                heightScale = viewHeight / height;
            }
            if (this.minZoom == 1.0f) {
                this.minZoom = Math.min(widthScale, heightScale);
            }
            // The displayed bitmap's own matrix is applied first, then widthScale on both axes,
            // which keeps the aspect ratio; heightScale only feeds minZoom.
            m.postConcat(d.getMatrix());
            m.postScale(widthScale, widthScale);
            // Vertical centring happens only when the scaled height fits; otherwise the top stays
            // at 0. For example, 2000x1000 in a 1000x800 view gives widthScale 0.5, a size of
            // 1000x500 and an offset of (0, 150).
            if (height * widthScale > viewHeight) {
                m.postTranslate((viewWidth - (width * widthScale)) / 2.0f, 0.0f);
            } else {
                m.postTranslate((viewWidth - (width * widthScale)) / 2.0f, (viewHeight - (height * widthScale)) / 2.0f);
            }
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        this.bitmapDisplayed.getBitmap();
        // No matrix is recomputed here; baseMatrix fits the new bitmap only at the next onLayout.
        this.bitmapDisplayed.setBitmap(bitmap);
        this.bitmapDisplayed.update();
    }
}
