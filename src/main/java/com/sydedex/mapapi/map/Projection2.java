package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Converts between screen pixel coordinates and geographic points on the map.
 */
public interface Projection2 {
	GeoPoint fromPixels(int i, int j);
	float metersToPixels(float f);
	Point toPixels(GeoPoint geopoint);
}
