/*
 * Pans the detail zoom image by the negated scroll distances so the image follows the finger. It
 * claims single taps but returns false for scroll events.
 */
package com.cyvador.temp;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final JVNPDetailActivity activity;

    ScrollGestureListener(JVNPDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        activity.zoomImageView.panAndCenter(-distanceX, -distanceY);

        return false;
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
