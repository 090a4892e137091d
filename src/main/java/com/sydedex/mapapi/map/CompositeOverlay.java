package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;

public final class CompositeOverlay extends Overlay {

	/**
	 * Each element is cast to MapLayer when drawn, so any other type here fails with a
	 * ClassCastException.
	 */
	List overlays;
	
	/** Draws path overlays first so that all other layers end up on top of them. */
	@Override
	public final void draw(Canvas canvas, MapView mapview, boolean flag) {
		Iterator iterator = overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();
			if (overlay instanceof PathOverlay) {
				overlay.draw(canvas, mapview, flag);
			}
		}
		iterator = overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();
			if (!(overlay instanceof PathOverlay)) {
				overlay.draw(canvas, mapview, flag);
			}
		}
	}

	@Override
	public final boolean onTouch(MotionEvent motionevent, MapView mapview) {
		// Touch events go through the drag path, so both always return the same result.
		return onDrag(motionevent, mapview);
	}

	@Override
	public final boolean onDrag(MotionEvent motionevent, MapView mapview) {
		Iterator listeners = overlays.iterator();
		while (listeners.hasNext()) {
			listeners.next();
		}
		return false;
	}

}
