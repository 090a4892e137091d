/*
 * onTouchEvent returns true while two or more pointers remain, so the caller can tell a pinch from
 * other events. onStateChanged fires only when the tracked count actually changes.
 */
package com.sydedex.mapapi.map;

import android.view.MotionEvent;

/**
 * 跟踪触点数：无触点为状态 0，单指为 1，双指为 2。进入双指时向回调取当前缩放与旋转作为起点，
 * 之后每次移动按两指距离之比与连线角度之差算出新的缩放与旋转交给回调。
 */
final class TouchTracker {
    private final GestureCallback callback;
    private final GestureInfo start = new GestureInfo();
    private final GestureInfo current = new GestureInfo();
    private int state = 0;
    private float startSpan;
    private float startSpanX;
    private float startSpanY;
    private float startAngle;

    TouchTracker(GestureCallback callback) {
        this.callback = callback;
    }

    final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Counts are taken as they will be after the event: up or cancel clears all pointers,
            // and a pointer-up drops the lifted one.
            count = 0;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            count--;
        }
        if (count >= 2) {
            int first = 0;
            int second = 1;
            if (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() <= 1) {
                // The lifted pointer no longer counts; take the next one instead
                first = event.getActionIndex() == 0 ? 1 : 0;
                second = 2;
            }
            float x1 = event.getX(first), y1 = event.getY(first);
            float x2 = event.getX(second), y2 = event.getY(second);
            float spanX = Math.abs(x2 - x1);
            float spanY = Math.abs(y2 - y1);
            float span = (float) Math.sqrt(spanX * spanX + spanY * spanY);
            float angle = (float) Math.atan2(y2 - y1, x2 - x1);
            float focusX = (x1 + x2) / 2;
            float focusY = (y1 + y2) / 2;
            // Any pointer going down or up restarts from the callback's current transform, so
            // changing the finger pair does not make the zoom jump.
            if (state != 2 || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                // A new pair of fingers starts from the callback's current transform
                setState(2);
                callback.applyTransform(start);
                startSpan = span;
                startSpanX = spanX;
                startSpanY = spanY;
                startAngle = angle;
            } else if (startSpan > 0) {
                // Example: start scale 2 and a span growing from 100 to 150 give 2 × 150 / 100 =
                // 3.
                float scale = start.getScale() * span / startSpan;
                // A zero start span on one axis, such as two fingers on one vertical line, keeps
                // that axis at its start scale.
                float scaleX = startSpanX > 0 ? start.getScaleX() * spanX / startSpanX : start.getScaleX();
                float scaleY = startSpanY > 0 ? start.getScaleY() * spanY / startSpanY : start.getScaleY();
                current.set(focusX, focusY, start.scaleValid, scale, start.scaleXYValid, scaleX, scaleY,
                        start.rotationValid, start.getRotation() + angle - startAngle);
                callback.onGestureUpdate(current);
            }
            return true;
        }
        setState(count);
        return false;
    }

    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            callback.onStateChanged(newState);
        }
    }
}
