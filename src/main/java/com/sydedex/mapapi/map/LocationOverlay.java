/*
 * Draws the last reported location fix as a blue accuracy circle, with an optional marker on top,
 * and draws a compass from sensor headings. The location and sensor callbacks only store state
 * (the last fix, the heading and the provider flag) and ask for a redraw. dispatchDraw reads that
 * state later, in the map's drawing pass. A fix becomes a GeoPoint in E6 form and then pixels
 * through the holder's projection.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.sydedex.mapapi.core.CoreUtil;
import com.sydedex.mapapi.core.GeoPoint;

import java.util.Iterator;
import java.util.LinkedList;

public final class LocationOverlay extends Overlay implements SensorEventListener, LocationListener {

	/**
	 * Runnables waiting for the next fix; each non-null entry starts on its own new thread, and
	 * then the list is emptied.
	 */
	private LinkedList pendingTasks;
	private CompassMarker compass;
	/**
	 * Replaced only by non-null fixes, so it keeps the last fix even after the provider is
	 * disabled.
	 */
	private Location lastLocation;
	private FrameAnimation marker;
	private MapBootstrap mapHolder;
	private float heading;
	/**
	 * Gates both drawing and the tap test; the provider callbacks set it, and they never touch
	 * lastLocation.
	 */
	private boolean providerEnabled;
	/**
	 * When true, dispatchDraw uses compass without a null check, so a compass has to be set before
	 * this flag is.
	 */
	private boolean sensorEnabled;

	/**
	 * Takes the map's holder from the map view it draws on; the fix and sensor callbacks reach
	 * the map through it.
	 */
	public LocationOverlay(MapView mapView) {
		mapHolder = mapView.getMapBootstrap();
	}

	/**
	 * Converts degrees through CoreUtil.toE6; a null location yields null, so callers need only
	 * one check.
	 */
	private static GeoPoint toGeoPoint(Location l) {
		if (l != null) {
			return new GeoPoint(CoreUtil.toE6(l.getLatitude()),
	                                CoreUtil.toE6(l.getLongitude()));
		} else {
			return null;
		}
	}

	final void refreshCompass() {
		if(compass != null) {
			compass.start();
		}
	}

	@Override
	public final boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
		// Draws only in the non-shadow pass. The marker, when one is set, comes after the circle
		// so it sits on top.
		if(!shadow) {
			// Nothing is drawn until the provider is enabled and at least one fix has arrived.
			if(providerEnabled && lastLocation != null) {
				final MapView mv = mapHolder.viewport.getMapView();
				GeoPoint gp = toGeoPoint(lastLocation);
				Point point = mapHolder.projection.toPixels(gp);
				drawCircle(point, mv, canvas, lastLocation);

				if (marker != null) {
					marker.drawAt(canvas, point.x, point.y);
				}
			}
			if(sensorEnabled) {
				// The heading is pushed at draw time, so the compass shows the latest sensor
				// value.
				compass.updateHeading(heading);
				compass.dispatchDraw(canvas, mapHolder.viewport.getMapView(), false);
			}
		}
		return false;
	}
	
	/**
	 * Radius is 500 m unless an "lbs" fix reports a positive accuracy. That accuracy is then
	 * scaled by the live pinch scale in mode 1, or by MapAnimation.zoomScale otherwise. The
	 * circle is drawn twice: an alpha-40 fill, then an opaque anti-aliased outline.
	 */
	private void drawCircle(Point point, final MapView mv, final Canvas canvas,
			Location lastLocation) {
		float accuracy = 500.0F;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAlpha(40);

		if (lastLocation.getProvider().equals("lbs") && lastLocation.hasAccuracy()
				&& lastLocation.getAccuracy() > 0.0F) {
			// Example: an "lbs" fix with 40 m accuracy and a live scaleX of 1.5 gives 60 m, which
			// metersToPixels then turns into a pixel radius.
			if (mv.getMapBootstrap().projection.scaleMode == 1) {
				accuracy = mv.getMapBootstrap().projection.scaleX * lastLocation.getAccuracy();
			} else {
				accuracy = MapAnimation.zoomScale * lastLocation.getAccuracy();
			}
		}

		canvas.drawCircle(point.x, point.y,
				(int)mv.getProjection().metersToPixels(accuracy), paint);

		// The same Paint is reused, so alpha, style and anti-aliasing are changed here to turn the
		// second pass into an outline.
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		canvas.drawCircle(point.x, point.y,
				(int)mv.getProjection().metersToPixels(accuracy), paint);
	}

	@Override
	public final boolean onSingleTap(final GeoPoint g, MapView mapView) {
		// Builds a marker-sized box around the fix and tests the tapped point against it. It
		// returns false in every case, so MapRotateView's overlay loop goes on to the next
		// overlay.
		if (providerEnabled) {
			Rect rect = null;
			GeoPoint gp = toGeoPoint(lastLocation);

			if (gp != null && marker != null) {
				// Example: getWidth2() 40 and getHeight2() 30 at pixel (100,200) give a box from
				// (80,185) to (120,215).
				int widthTH = marker.getWidth2() / 2;
				int widthLV = marker.getHeight2() / 2;
				Point point = mapHolder.projection.toPixels(gp);
				rect = new Rect(point.x - widthTH, point.y - widthLV,
						point.x + widthTH, point.y + widthLV);
			}

			if (rect != null) {
				Point point = mapHolder.projection.toPixels(g);
				rect.contains(point.x, point.y);
			}
		}
		return false;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int i) {
	}
	
	//定位改变
	@Override
	public final void onLocationChanged(Location loc) {
		if (loc != null) {
			lastLocation = loc;
			
			if(mapHolder.layerManager != null) {
				mapHolder.layerManager.invalidateView();
			}
			
			if (pendingTasks != null && pendingTasks.size() > 0) {
				for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
					Runnable task = (Runnable) iterator.next();
					if (task != null) {
						new Thread(task).start();
					}
				}

			// Cleared after the threads start, so each queued task runs once per fix.
			pendingTasks.clear();
			
			}
		}
	}
	
	@Override
	public final void onProviderDisabled(String s) {
		providerEnabled = false;
    }
	
	@Override
	public final void onProviderEnabled(String s) {
		providerEnabled = true;
	}
	
	@Override
	public final void onSensorChanged(SensorEvent sensorevent) {
		// values[0] is taken as the heading; postInvalidate lets this redraw request come from a
		// thread other than the UI thread.
		heading = sensorevent.values[0];
		if (mapHolder.layerManager != null) {
			mapHolder.viewport.getMapView().postInvalidate();
		}
	}
	
	@Override
	public final void onStatusChanged(String s, int i, Bundle bundle) {
	}
}
