/*
 * Draws a polyline through the overlay's geo points. Each point is projected to screen pixels and
 * tagged with its index. PathSimplifier then thins the points, with a tolerance of 2.0 when
 * fineTolerance is set and 10.0 otherwise. The result is stroked as one Path with the overlay's
 * paint. Nothing is drawn in the shadow pass, and the Path object is reused from one draw to the
 * next.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.IndexedPoint;
import com.sydedex.mapapi.core.PathSimplifier;

import java.util.ArrayList;

final class PathOverlay extends ShapeOverlay {
    private Paint paint;
    private GeoPoint[] points;
    private Path path;
    private boolean fineTolerance;

    /**
     * The first point starts the path with moveTo and each later point adds a segment, so a single
     * point gives a path with no segments.
     */
    private void drawPolyline(Canvas canvas, ArrayList screenPoints) {
        boolean first = true;
        if (this.path == null) {
            this.path = new Path();
        }
        int size = screenPoints.size();
        for (int i = 0; i < size; i++) {
            IndexedPoint indexedPoint = (IndexedPoint) screenPoints.get(i);
            if (first) {
                this.path.moveTo((float) indexedPoint.point.x, (float) indexedPoint.point.y);
                first = false;
            } else {
                this.path.lineTo((float) indexedPoint.point.x, (float) indexedPoint.point.y);
            }
        }
        canvas.drawPath(this.path, this.paint);
        // Resetting stops the reused Path from carrying this frame's segments into the next draw.
        this.path.reset();
    }

    @Override
    public final void drawShape(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow) {
            int length = this.points.length;
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < length; i++) {
                GeoPoint geoPoint = this.points[i];
                arrayList.add(new IndexedPoint(i, mapView.getProjection().toPixels(geoPoint)));
            }
            ArrayList simplified = (this.fineTolerance ? new PathSimplifier(arrayList, 2.0d) : new PathSimplifier(arrayList, 10.0d)).simplify();
            // An empty result skips drawing; a non-empty list is cleared once it has been drawn.
            if (simplified.size() > 0) {
                drawPolyline(canvas, simplified);
                simplified.clear();
            }
        }
    }
}
