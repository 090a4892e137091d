/*
 * Paints the marker screen's points. The superclass draws and hit-tests the pins, and this class
 * adds each point's picture in the non-shadow pass, after the pins are drawn.
 */
package com.cyvador.temp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.map.ClickableOverlay;
import com.sydedex.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图打点覆盖物
 *
 * One marker per overlay item: the pin drawable at the item's point (ClickableOverlay draws it
 * and takes the taps in its bounds), and above the pin the point's picture (entry i of markers
 * belongs to item i; a null picture failed to download and is left out).
 */
final class MarkerOverlay extends ClickableOverlay {

	private final Drawable marker;
	private final ArrayList overlayItems;
	private final ArrayList markers;

	MarkerOverlay(Drawable marker, JVMarkerActivity activity, ArrayList overlayItems, List markerList,
			ArrayList markers) {
		super(marker);
		this.marker = marker;
		this.overlayItems = overlayItems;
		this.markers = markers;
	}

	@Override
	public int size() {
		return overlayItems.size();
	}

	@Override
	protected OverlayItem getItem(int index) {
		return (OverlayItem) overlayItems.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (shadow) {
			return;
		}
		int w = marker.getBounds().width();
		// The loop stops at the shorter list, so while pictures are still arriving (markers
		// shorter than the items) the later points get only their pin.
		for (int i = 0, n = Math.min(size(), markers.size()); i < n; i++) {
			Bitmap bitmap = (Bitmap) markers.get(i);
			if (bitmap != null && !bitmap.isRecycled()) {
				Point point = mapView.getProjection().toPixels(getItem(i).getPoint());
				// The pin's bounds width gives the side of a square whose bottom-left corner is
				// the point: width 40 at pixel (100, 200) fills (100, 160) to (140, 200).
				canvas.drawBitmap(bitmap, null, new Rect(point.x, point.y - w, point.x + w, point.y), null);
			}
		}
	}
}
