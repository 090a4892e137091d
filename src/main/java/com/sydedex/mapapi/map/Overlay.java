/*
 * Supplies default hooks that a subclass overrides as needed. dispatchDraw always calls draw and
 * then reports false, so painting only needs draw to be overridden.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Base overlay. Every handler returns false (not consumed), so callers go on offering the event to
 * other overlays.
 */
public class Overlay {

	/**
	 * 绘制图层到指定的画布上
	 * @param canvas 画布
	 * @param mapView 地图视图
	 * @param shadow 是否为阴影模式
	 * @hide
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

	}
	
	/**
	 * 处理触屏事件
	 * @param event 触屏事件信息
	 * @param mapView 相应触屏事件的地图视图
	 * @hide
	 */
	public boolean onTouch(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * 处理长按事件
	 * @param p 长按的点的坐标
	 * @param mapView 相应触屏事件的地图视图
	 * @hide
	 */
	public boolean onLongPress(GeoPoint p, MapView mapView) {
		return false;
	}


	/**
	 * @hide
	 */
	public boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
		// Subclasses such as ShapeOverlay are reached through this call to draw.
		draw(canvas, mapView, shadow);
		// The false return is fixed even after drawing; a subclass must override dispatchDraw
		// itself to report true.
		return false;
	}

	/**
	 * 处理拖动事件
	 * @param event 触屏事件信息
	 * @param mapView 相应触屏事件的地图视图
	 * @hide
	 */
	public boolean onDrag(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * 处理单击事件
	 * @param p 单击的点的坐标
	 * @param mapView 相应触屏事件的地图视图
	 * @hide
	 */
	public boolean onSingleTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
