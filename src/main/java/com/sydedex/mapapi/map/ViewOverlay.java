/*
 * An overlay that shows a View on the MapView; the static field current marks the one overlay
 * shown at a time. dismiss acts only when this overlay is current and has a map attached. It then
 * clears current, removes the view and stops receiving gesture callbacks. Every gesture method
 * does nothing and reports the gesture as not handled.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ViewOverlay extends Overlay implements GestureDetector.OnGestureListener {
    /**
     * Shared by all instances, so calling dismiss on any overlay other than this one does nothing.
     */
    public static ViewOverlay current = null;
    public static Drawable background = null;
    public static Bitmap image = null;
    protected MapView mapView;
    protected View view;

    public final void dismiss() {
        // The check uses identity, not equals, so only this exact instance counts as current.
        boolean isCurrent = this == current;
        if (isCurrent && this.mapView != null) {
            current = null;
            this.mapView.removeView(this.view);
            this.mapView.getGestureHandler().removeListener(this);
        }
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
