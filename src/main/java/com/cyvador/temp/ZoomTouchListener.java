/*
 * Runs a three-state touch machine on the detail activity's fields: one finger down means drag, a
 * second pointer means zoom, and any finger lift returns to none. Every event goes to the gesture
 * detector first. In drag mode, move events are fed to it again; in zoom mode, moves compare the
 * two-finger distance with lastDistance and step zoomImage by 1 or -1.
 */
package com.cyvador.temp;

import android.view.MotionEvent;
import android.view.View;

final class ZoomTouchListener implements View.OnTouchListener {
    final JVNPDetailActivity activity;

    ZoomTouchListener(JVNPDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {

        activity.gestureDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                activity.touchMode = activity.modeDrag;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                activity.touchMode = activity.modeNone;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // lastDistance is taken for every extra pointer, but zoom mode starts only at
                // exactly two pointers; a third finger updates the baseline without changing mode.
                activity.lastDistance = JVNPDetailActivity.getDistance(event);
                if (pointerCount == 2) {
                    activity.touchMode = activity.modeZoom;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activity.touchMode == activity.modeDrag) {
                    activity.gestureDetector.onTouchEvent(event);
                } else if (activity.touchMode == activity.modeZoom) {
                    float currentDistance = JVNPDetailActivity.getDistance(event);
                    // lastDistance is not updated on moves. From a 100-pixel start, each move
                    // beyond 105 zooms in and each below 95 zooms out, again and again while the
                    // fingers stay there; spans of 10 or less are ignored.
                    if (activity.lastDistance != 0 && currentDistance != 0
                            && currentDistance > 10f
                            && Math.abs(currentDistance - activity.lastDistance) > 5f) { // 两指间距变化明显时缩放
                        if (currentDistance > activity.lastDistance) {
                            activity.zoomImage(1);
                        } else if (currentDistance < activity.lastDistance) {
                            activity.zoomImage(-1);
                        }
                    }
                }
                break;
        }

        // Consumes every event so the rest of the gesture keeps coming to this listener.
        return true;
    }
}
