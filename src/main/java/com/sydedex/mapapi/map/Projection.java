/*
 * Converts between geo points and screen pixels using owner.projector's center, center pixel and
 * per-zoom resolutions. Screen rotation from the viewport is undone in fromPixels and applied in
 * toPixels, and toPixels then scales around the center pixel by scaleX or by the animation zoom
 * scale, chosen by scaleMode. metersToPixels keeps a per-zoom cache built from a 10-pixel distance
 * sample. The viewport's zoom level indexes the resolutions array, so it must stay within the
 * array.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.HashMap;

/**
 * 定义了地理点与屏幕像素点的转换。
 */
public final class Projection implements PixelProjection {
	private HashMap scaleCache;
	private int zoomCache;
	int scaleMode; // 为1时按 scaleX 缩放，否则按 MapAnimation.zoomScale 缩放
	float scaleX;
	float scaleY;
	int barWidth; // 比例尺上次画出的宽度，未画时为0
	int barHeight;

	final MapBootstrap owner;

	public Projection(MapBootstrap mapBootstrap) {
		owner = mapBootstrap;
		scaleX = 1;
		scaleY = 1;
		scaleMode = -1;
		zoomCache = 0;
		scaleCache = new HashMap();
	}

	/**
	 * Uses the viewport offsets as the width and height. It unprojects the opposite corners (0,h)
	 * and (w,0) and returns the absolute difference in projected x or y, truncated to int.
	 */
	private int measureSpan(boolean horizontal) {
		int w = owner.viewport.getOffsetX();
		int h = owner.viewport.getOffsetY();
		GeoPoint g1 = fromPixels(0, h);
		GeoPoint g2 = fromPixels(w, 0);
		return (int) (horizontal ? Math.abs(g1.getX() - g2.getX()) : Math.abs(g1.getY() - g2.getY()));
	}

	/*
	 * 将指定的距离，以米为单位转换成像素点
	 * 
	 * @param meters 要转换的距离（米）
	 * @return 转换得到的像素值
	 */
	@Override
	public final float metersToPixels(float meters) {
		float result = 0f;
		int level = owner.viewport.getZoomLevel();
		// The cache is cleared when the zoom changes or when it grows past 30 entries. Keys are
		// boxed floats, so only exactly equal meter values hit the cache.
		if (scaleCache.size() > 30 || level != zoomCache) {
			zoomCache = level;
			scaleCache.clear();
		}
		if (!scaleCache.containsKey(meters)) {
			// Measures how many meters a 10-pixel vertical step covers. If 10 pixels span 20 m,
			// then 50 m gives 10*(50/20)=25 pixels. A distance of zero or less returns 0 and
			// caches nothing.
			float factor = 10;
			GeoPoint tp1 = fromPixels(0, 0);
			GeoPoint tp2 = fromPixels(0, (int) factor);
			float value = owner.projector.distance(tp1, tp2);
			if (value <= 0) {
				return result;
			}
			scaleCache.put(meters, factor * (meters / value));
		}
		result = (Float) scaleCache.get(meters);
		return result;
	}

	/**
	 * 获得Y轴宽度
	 */
	public final int getSpanY() {
		return measureSpan(false);
	}

	/**
	 * 经纬度坐标转换为屏幕坐标
	 */
	@Override
	public final Point toPixels(GeoPoint gp) {
		int zl = owner.viewport.getZoomLevel();
		GeoPoint center = owner.projector.center;
		Point centerPixel = owner.projector.centerPixel;
		double resolution = owner.projector.resolutions[zl];
		PointF xy = MapProjector.geoToScreen(MapProjector.projectGeo(gp), center, centerPixel, resolution);
		Point origin = owner.projector.centerPixel;
		// The rotation is applied as negative degrees converted to radians; fromPixels uses the
		// positive angle to undo it.
		if (owner.viewport.rotation != 0) {
			MapView.rotatePoint((int) xy.x, (int) xy.y, xy,
					origin,
					-Math.PI * owner.viewport.rotation / 180);
		}
		int x;
		int y;
		// 以中心像素点为基准缩放
		if (scaleMode == 1) {
			x = Math.round(scaleX * (xy.x - origin.x) + origin.x);
			y = Math.round(origin.y + scaleX * (xy.y - origin.y));
		} else {
			x = Math.round(MapAnimation.zoomScale * (xy.x - origin.x) + origin.x);
			y = Math.round(origin.y + MapAnimation.zoomScale * (xy.y - origin.y));
		}
		return new Point(x, y);
	}

	/**
	 * 屏幕坐标转换为经纬度坐标
	 */
	@Override
	public final GeoPoint fromPixels(int screenX, int screenY) {
		int zl = owner.viewport.getZoomLevel();
		PointF screen = new PointF(screenX, screenY);
		if (owner.viewport.rotation != 0) {
			MapView.rotatePoint(screenX, screenY, screen,
					owner.projector.centerPixel,
					Math.PI * owner.viewport.rotation / 180);
		}
		return
		MapProjector.screenToGeo(screen, owner.projector.center, owner.projector.centerPixel, owner.projector.resolutions[zl], owner.projector.bounds);
	}

	public final int getSpanX() {
		return measureSpan(true);
	}

	public final int getBarWidth() {
		return barWidth;
	}

	public final int getBarHeight() {
		return barHeight;
	}
}
