/*
 * Keeps the map's pixel offset, rotation and a list of refreshable overlays, and reads the zoom
 * level and its limits from owner.projector. setZoomLevel and setOffset write the new state and
 * then call refreshOverlays, which passes a flag to each overlay in the order they were added.
 * layoutOverlays places every MapView child that has MapView.LayoutParams, either at a geo point
 * projected through owner.projection or at fixed pixels, and then lays out the map controls.
 * invalidateMap asks for a redraw and can be called from any thread.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地图控制类：缩放级别、偏移量、覆盖物布局与重绘
 */
public final class MapController {

	boolean flagged;

	boolean dirty;

	public boolean enabled;

	/**
	 * 地图位移X坐标
	 */
	private int offsetX;
	/**
	 * 地图位移Y坐标
	 */
	private int offsetY;
	int rotation;
	private ZoomListener callback;

	boolean animating;
	private ArrayList overlays;
	/*
	 * map
	 */
	MapView mapView;

	final MapBootstrap owner;

	/**
	 * 构造方法
	 */
	public MapController(MapBootstrap mapBootstrap, MapView mapView) {
		owner = mapBootstrap;

		enabled = true;
		offsetX = 0;
		offsetY = 0;
		rotation = 0;
		animating = false;
		dirty = false;
		flagged = false;
		this.mapView = mapView;
		overlays = new ArrayList();
	}

	/**
	 * 添加覆盖图
	 * 
	 * @param o
	 *            覆盖图对象
	 */
	public final void addOverlay(RefreshableOverlay o) {
		overlays.add(o);
	}

	/**
	 * 删除覆盖图
	 * 
	 * @param o
	 *            覆盖图对象
	 */
	public final void removeOverlay(RefreshableOverlay o) {
		overlays.remove(o);
	}

	/**
	 * 获取X轴偏移量
	 */
	public final int getOffsetX() {
		return offsetX;
	}

	/**
	 * 获取Y轴偏移量
	 */
	public final int getOffsetY() {
		return offsetY;
	}

	/**
	 * 获得中心点
	 */
	public final GeoPoint getCenter() {
		return
		MapProjector.unprojectGeo(owner.projector.center);
	}

	/**
	 * 获得当前级别
	 * 
	 * @return
	 */
	public final int getZoomLevel() {
		return owner.projector.zoomStep;
	}

	/**
	 * 获得地图view
	 * 
	 * @return 地图view
	 */
	public final MapView getMapView() {
		return mapView;
	}

	/**
	 * 获得最大级别
	 * 
	 * @return 最大级别
	 */
	public final int getMaxZoom() {
		return owner.projector.maxZoom;
	}

	/**
	 * 获得最小级别
	 * 
	 * @return 最小级别
	 */
	public final int getMinZoom() {
		return owner.projector.minZoom;
	}

	/**
	 * 设置地图级别
	 */
	public final void setZoomLevel(int newZoomLevel) {
		// The level is not checked against getMinZoom or getMaxZoom here. Overlays are refreshed
		// even when the level is unchanged, unlike setOffset, which refreshes only on a real
		// change.
		if (newZoomLevel != owner.projector.zoomStep) {
			owner.projector.zoomStep = newZoomLevel;
		}
		refreshOverlays(false);
	}

	/**
	 * 设置地图偏移量
	 * 
	 * @param proposedOffsetX
	 *            地图X坐标偏移量
	 * @param proposedOffsetY
	 *            地图Y坐标偏移量
	 */
	public final void setOffset(int proposedOffsetX, int proposedOffsetY) {
		if (proposedOffsetX != offsetX || proposedOffsetY != offsetY) {
			offsetX = proposedOffsetX;
			offsetY = proposedOffsetY;
			refreshOverlays(false);
		}
	}

	/**
	 * 刷新所有覆盖图
	 * 
	 * @param recompute
	 *            传给覆盖图的刷新参数
	 */
	public final void refreshOverlays(boolean recompute) {
		// An overlay must not add or remove overlays while it refreshes, because the ArrayList
		// iterator would then throw ConcurrentModificationException.
		for (Iterator<RefreshableOverlay> i = overlays.iterator(); i.hasNext();) {
			RefreshableOverlay o = (RefreshableOverlay) i.next();
			o.refresh(recompute);
		}
		if (mapView != null && mapView.renderer != null) {
			MapRendererBase mr = mapView.renderer;
		}
	}

	/**
	 * 更新所有子视图的布局
	 */
	public final void layoutOverlays() {
		if (mapView == null) {
			return;
		}
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mapView.getChildAt(i);
			if (view == null) {
				continue;
			}
			ViewGroup.LayoutParams vlp = view.getLayoutParams();
			if (vlp instanceof MapView.LayoutParams) {
				MapView.LayoutParams lp = (MapView.LayoutParams) vlp;
				// Mode 0 anchors the child to a geo point, converts it to screen pixels and adds
				// lp.x and lp.y as a pixel offset; if the point is null the child is not laid out.
				// Any other mode uses lp.x and lp.y as absolute pixels. Children without
				// MapView.LayoutParams are left alone.
				if (lp.mode == 0) {
					if (lp.point != null) {
						Point point = owner.projection.toPixels(lp.point);
						point.x += lp.x;
						point.y += lp.y;
						layoutChild(view, lp.width, lp.height, point.x, point.y, lp.alignment);
					}
				} else {
					layoutChild(view, lp.width, lp.height, lp.x, lp.y, lp.alignment);
				}
			}
		}
		owner.viewport.mapView.layoutControls();
	}

	/**
	 * Resolves the size first: WRAP_CONTENT uses the child's measured size, FILL_PARENT uses the
	 * map view's measured size, and any other value is taken as pixels. Gravity then moves the
	 * anchor. For a 40-pixel-wide child at x 100, CENTER_HORIZONTAL gives a left edge of 80, RIGHT
	 * gives 60, and any other horizontal gravity keeps 100. Vertical gravity works the same way on
	 * y.
	 */
	private void layoutChild(View child, int width, int height, int x, int y, int gravity) {
		child.measure(width, height);
		int childWidth;
		int childHeight;
		if (width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
			childWidth = child.getMeasuredWidth();
		} else if (width == android.view.ViewGroup.LayoutParams.FILL_PARENT) {
			childWidth = mapView.getMeasuredWidth();
		} else {
			childWidth = width;
		}
		if (height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
			childHeight = child.getMeasuredHeight();
		} else if (height == android.view.ViewGroup.LayoutParams.FILL_PARENT) {
			childHeight = mapView.getMeasuredHeight();
		} else {
			childHeight = height;
		}
		int gravityIndex = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		switch (gravityIndex) {
		case Gravity.CENTER_HORIZONTAL:
			x -= childWidth / 2;
			break;
		case Gravity.RIGHT:
			x -= childWidth;
			break;
		}
		switch (verticalGravity) {
		case Gravity.CENTER_VERTICAL:
			y -= childHeight / 2;
			break;
		case Gravity.BOTTOM:
			y -= childHeight;
			break;
		}
		child.layout(x, y, x + childWidth, y + childHeight);
	}

	/**
	 * 重绘地图
	 */
	public final void invalidateMap() {
		if (mapView != null) {
			// invalidate is only allowed on the main thread. Other threads must use
			// postInvalidate, which queues the redraw on the UI thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				mapView.invalidate();
			} else {
				mapView.postInvalidate();
			}
		}
		if (callback != null) {
			ZoomListener listener = callback;
		}
	}

}
