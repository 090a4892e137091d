/*
 * A clickable image that changes the map zoom by its action code: 4097 zooms in and 4098 zooms
 * out.
 */
package com.sydedex.mapapi.map;

import android.view.View;
import android.widget.ImageView;

final class ZoomButton extends ImageView implements android.view.View.OnClickListener {
	
	private int action;
	
	final MapView mapView;
	
	public ZoomButton(MapView mapView, int action) {
		super(mapView.context);
		this.mapView = mapView;
		this.action = action;
		setClickable(true);
		setOnClickListener(this);
	}
	
	public final void setButtonVisible(boolean visible) {
		int visibility = visible ? VISIBLE : INVISIBLE;
        // Visibility is set only when it changes.
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
	}

	@Override
	public final void onClick(View view) {
		if(mapView.zoomEnabled) {
			// The counter is raised before the controller call and passed to it. startZoom runs
			// only if the controller is not already zooming.
			mapView.zoomCount = mapView.zoomCount + 1;
			if(4097 == action) {
				mapView.mapController.zoomIn(mapView.zoomCount);
				if(!mapView.mapController.isZooming()) {
					mapView.startZoom();
				}
			}
			if(4098 == action) {
				mapView.mapController.zoomOut(mapView.zoomCount);
				if(!mapView.mapController.isZooming()) {
					mapView.startZoom();
				}
			}
		}
	}	
}
