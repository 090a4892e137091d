/*
 * Draws the scale bar. dispatchDraw picks the longest METERS entry whose on-screen length fits
 * within viewport.getOffsetX()/4. It draws the label, a horizontal line and two end ticks, then
 * stores the drawn size in projection.barWidth and barHeight. When no entry fits, the bar size is
 * set to zero and false is returned. The Paint is built lazily and start() discards it.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 比例尺：在左上角画一段不超过地图宽度四分之一的整数距离（1、2、5 的倍数）及其文字，
 * 画出的大小记在 Projection 中。
 */
final class DefaultScreenOverlay extends BaseOverlay {

    /**
     * The entries ascend, so the loop can stop at the first one that is too long.
     */
    private static final int[] METERS = { 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            50000, 100000, 200000, 500000, 1000000, 2000000, 5000000 };

    private final MapBootstrap map;
    private Paint paint;

    DefaultScreenOverlay(MapBootstrap mapBootstrap) {
        this.map = mapBootstrap;
    }

    @Override
    public final void start() {
        paint = null;
    }

    @Override
    public final boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = map.projection;
        int maxWidth = map.viewport.getOffsetX() / 4;
        int meters = 0;
        float width = 0;
        // Example: if 100 m is 80 px, 200 m is 160 px and maxWidth is 120, the loop stops at 200
        // and keeps 100 m at 80 px.
        for (int i = 0; i < METERS.length; i++) {
            float pixels = projection.metersToPixels(METERS[i]);
            // A non-positive length also ends the search, leaving the last entry that fit, if any.
            if (pixels <= 0 || pixels > maxWidth) {
                break;
            }
            meters = METERS[i];
            width = pixels;
        }
        if (meters == 0) {
            projection.barWidth = 0;
            projection.barHeight = 0;
            return false;
        }
        // The text size depends on density, so the paint is rebuilt after start() clears it.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(60, 60, 60));
            paint.setTextSize(12 * mapView.density);
        }
        // Entries of 1000 or more divide evenly, so labels show whole kilometers; 2000 gives "2
        // km".
        String label = meters >= 1000 ? (meters / 1000) + " km" : meters + " m";
        float left = 10 * mapView.density;
        float top = 10 * mapView.density;
        float textHeight = paint.getTextSize();
        float lineY = top + textHeight + 4 * mapView.density;
        float tick = 4 * mapView.density;
        canvas.drawText(label, left, top + textHeight, paint);
        paint.setStrokeWidth(2 * mapView.density);
        canvas.drawLine(left, lineY, left + width, lineY, paint);
        canvas.drawLine(left, lineY - tick, left, lineY, paint);
        canvas.drawLine(left + width, lineY - tick, left + width, lineY, paint);
        projection.barWidth = (int) width;
        // barHeight runs from the top margin down to the line; at density 1 with a 12 px text size
        // it is 12 + 4 = 16.
        projection.barHeight = (int) (lineY - top);
        return true;
    }
}
