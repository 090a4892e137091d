/*
 * Lets TouchTracker report changes in the number of touches and exchange gesture scale and
 * rotation with the map.
 */
package com.sydedex.mapapi.map;

/**
 * TouchTracker 的回调。状态 0 无触点，1 单指，2 双指；applyTransform 填入当前的缩放与旋转作为
 * 双指手势的起点，onGestureUpdate 收到手势的新缩放与旋转。
 */
interface GestureCallback {
    void onStateChanged(int state);

    void applyTransform(GestureInfo info);

    boolean onGestureUpdate(GestureInfo info);
}
