/*
 * Routes Overlay.draw, and through it dispatchDraw, into drawShape, which every concrete subclass
 * must implement.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;

/**
 * 画几何图形的覆盖物，绘制交给 drawShape。
 */
abstract class ShapeOverlay extends Overlay {

    public abstract void drawShape(Canvas canvas, MapView mapView, boolean shadow);

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        drawShape(canvas, mapView, shadow);
    }
}
