/*
 * Mutable carrier of one gesture sample; set() overwrites every field at once and the getters read
 * them back. The scale fields start at 1 and rotation at 0, so a fresh instance describes no
 * transform.
 */
package com.sydedex.mapapi.map;

/**
 * 双指手势的焦点、缩放与旋转（弧度）。三个标志说明统一缩放、分轴缩放与旋转是否由手势给出。
 */
final class GestureInfo {
    private float focusX;
    private float focusY;
    /**
     * The flags are package-visible fields read directly, while the values go through getters;
     * each flag says whether the gesture supplied the matching value.
     */
    boolean scaleValid;
    private float scale = 1f;
    boolean scaleXYValid;
    private float scaleX = 1f;
    private float scaleY = 1f;
    boolean rotationValid;
    private float rotation;

    final void set(float focusX, float focusY, boolean scaleValid, float scale, boolean scaleXYValid,
            float scaleX, float scaleY, boolean rotationValid, float rotation) {
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleValid = scaleValid;
        this.scale = scale;
        this.scaleXYValid = scaleXYValid;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationValid = rotationValid;
        this.rotation = rotation;
    }

    final float getFocusX() {
        return focusX;
    }

    final float getFocusY() {
        return focusY;
    }

    final float getScale() {
        return scale;
    }

    final float getScaleX() {
        return scaleX;
    }

    final float getScaleY() {
        return scaleY;
    }

    final float getRotation() {
        return rotation;
    }
}
