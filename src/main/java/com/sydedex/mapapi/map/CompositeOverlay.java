/*
 * Draws a list of child overlays in two passes: PathOverlay children first, then all others
 * painted over them. Within each pass the list order holds. overlays is a package-visible field
 * that is assigned from outside; draw and onDrag iterate it directly.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;

public final class CompositeOverlay extends Overlay {

	/**
	 * Each element is cast to Overlay when drawn, so any other type here fails with a
	 * ClassCastException.
	 */
	List overlays;
	
	/** Draws path overlays first so that all other layers end up on top of them. */
	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Iterator iterator = overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();
			if (overlay instanceof PathOverlay) {
				overlay.draw(canvas, mapView, shadow);
			}
		}
		// The second pass needs a new iterator because the first one is exhausted.
		iterator = overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();
			if (!(overlay instanceof PathOverlay)) {
				overlay.draw(canvas, mapView, shadow);
			}
		}
	}

	@Override
	public final boolean onTouch(MotionEvent event, MapView mapView) {
		// Touch events go through the drag path, so both always return the same result.
		return onDrag(event, mapView);
	}

	@Override
	public final boolean onDrag(MotionEvent event, MapView mapView) {
		// The children are walked without being acted on, and the event is always reported as
		// unhandled.
		Iterator iterator = overlays.iterator();
		while (iterator.hasNext()) {
			iterator.next();
		}
		return false;
	}

}
