/*
 * Pairs fromPixels with toPixels as opposite conversions, and adds metersToPixels to scale a
 * distance in meters to a pixel length.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Converts between screen pixel coordinates and geographic points on the map.
 */
public interface PixelProjection {
	GeoPoint fromPixels(int x, int y);
	float metersToPixels(float meters);
	Point toPixels(GeoPoint point);
}
