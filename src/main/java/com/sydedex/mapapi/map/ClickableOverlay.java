/*
 * Draws one marker per item, taking the items from the subclass's size() and getItem(), and passes
 * taps to OverlayItemIndex to find the item that was hit. Each marker is drawn after translating
 * the canvas to its item's screen point. Marker bounds are therefore read relative to that point,
 * and hitMarker tests taps in the same offset coordinates.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;

/**
 * 可点击的标记覆盖物。子类给出各项；每项的标记图（没有时用默认标记）以它的 bounds 画在该项的屏幕点上，
 * 点击落在某个标记的 bounds 内时调用 onTap。
 */
public abstract class ClickableOverlay extends Overlay {

    Drawable defaultMarker;
    /**
     * Nothing in this class reads focusedItem; it is stored only by setFocus.
     */
    OverlayItem focusedItem;

    public ClickableOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    public abstract int size();

    protected abstract OverlayItem getItem(int index);

    /**
     * 第 index 项被点中，返回 true 表示已处理。
     */
    protected boolean onTap(int index) {
        return false;
    }

    public void setFocus(OverlayItem item) {
        focusedItem = item;
    }

    /**
     * (dx, dy) 是点击点相对该项屏幕点的偏移。
     */
    static boolean hitMarker(Drawable marker, int dx, int dy) {
        // A null marker never counts as a hit. Example: bounds (-10,-20,10,0) accept a tap 5 px
        // left of and 5 px above the point, where dx=-5 and dy=-5.
        return marker != null && marker.getBounds().contains(dx, dy);
    }

    /**
     * 只在非阴影一遍中画标记。
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection projection = mapView.getProjection();
        for (int i = 0, n = size(); i < n; i++) {
            OverlayItem item = getItem(i);
            Drawable marker = item.getMarker();
            if (marker == null) {
                marker = defaultMarker;
            }
            if (marker != null) {
                Point point = projection.toPixels(item.getPoint());
                // save and restore undo the translate, so each marker starts from untranslated
                // canvas coordinates.
                canvas.save();
                canvas.translate(point.x, point.y);
                marker.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onSingleTap(GeoPoint p, MapView mapView) {
        // A new OverlayItemIndex is built for every tap.
        return new OverlayItemIndex(this).handleTap(p, mapView);
    }
}
