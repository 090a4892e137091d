/*
 * Draws traffic segments onto a canvas as rounded polylines, with one color per speed level.
 * TileCache.put creates it with a list of TrafficSegment objects and renders it into a tile bitmap
 * through a BitmapRenderer. draw borrows the Paint and Path kept on that TileCache, creating them
 * on first use; each segment is traced into the shared path, stroked at width 5, and the path is
 * reset before the next.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

final class RouteDrawer implements CanvasDrawer {
    final List routes;
    final TileCache cache;

    RouteDrawer(TileCache cache, List route) {
        this.cache = cache;// 瓦片缓存
        this.routes = route;// 路况list
    }

    @Override
    public final void draw(Canvas canvas) {
        int j;
        int i;
        // The paint and path live on the TileCache, so they are created once and shared by every
        // RouteDrawer of that cache.
        if (this.cache.linePaint == null) {// 初始化画笔设置
            this.cache.linePaint = new Paint();
            this.cache.linePaint.setStyle(Paint.Style.STROKE);
            this.cache.linePaint.setDither(true);// 防抖动
            this.cache.linePaint.setAntiAlias(true);// 抗锯齿
            this.cache.linePaint.setStrokeJoin(Paint.Join.ROUND);// 画笔拐角
            this.cache.linePaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔的样式为圆形
        }
        if (this.cache.path == null) {
            this.cache.path = new Path();// 根据路径进行绘图
        }
        int segCount = this.routes.size();
        i = 0;
        while (i < segCount) {
            TrafficSegment segment = (TrafficSegment) this.routes.get(i);
            this.cache.linePaint.setStrokeWidth(5.0f);
            // Levels 1 to 3 pick fixed colors; any other level keeps whatever color the shared
            // paint last had, possibly from an earlier tile.
            if (segment.speedLevel == 1) {
                this.cache.linePaint.setColor(Color.rgb(206, 48, 41));
            } else if (segment.speedLevel == 2) {
                this.cache.linePaint.setColor(Color.rgb(222, 178, 8));
            } else if (segment.speedLevel == 3) {
                this.cache.linePaint.setColor(Color.rgb(41, 150, 8));
            }
            List segPoints = segment.points;
            int size = segPoints.size();
            boolean isOk = true;
            j = 0;
            while (j < size) {
                PointF point = (PointF) segPoints.get(j);
                // The first point starts the polyline and each later point extends it; a segment
                // with no points strokes an empty path.
                if (isOk) {
                    this.cache.path.moveTo(point.x, point.y);
                    isOk = false;
                } else {
                    this.cache.path.lineTo(point.x, point.y);
                }
                j++;
            }
            canvas.drawPath(this.cache.path, this.cache.linePaint);
            // Resetting after each segment keeps earlier segments, drawn in other colors, out of
            // the next path.
            this.cache.path.reset();
            i++;
        }
    }
}
