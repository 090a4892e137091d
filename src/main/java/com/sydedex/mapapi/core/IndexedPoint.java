/*
 * Pairs a screen point with its index so that the points PathSimplifier keeps can be traced back
 * to the original sequence.
 */
package com.sydedex.mapapi.core;

import android.graphics.Point;

/**
 * 屏幕点及其在原始点序列中的下标。
 */
public final class IndexedPoint {
    public int index;
    public Point point;

    public IndexedPoint(int index, Point point) {
        this.index = index;
        this.point = point;
    }
}
