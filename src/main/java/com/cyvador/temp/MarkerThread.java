/*
 * Loads the marker screen's points on a background thread and reports the outcome to
 * JVMarkerActivity's handler as a single message code. Parsed data is stored in the activity's
 * fields before the message is sent, so the handler can read it when it runs. The point bounds are
 * tracked while parsing to give the map centre.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.Config;
import com.cyvador.util.HttpUtil;
import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载地图打点列表
 *
 * Asks the point server (GET Config.baseUrl + "mappoints?language=" + languageType) for the
 * points. The answer is {"ErrorCode", "Points":[{"OID", "Name", "ImageUrl",
 * "Location":{"latitude", "longitude"}}]}. Fills markerJson (the Points array), markerList (one
 * JSONObject per point), overlayItems (one OverlayItem per point, its image path is ImageUrl) and
 * centerPoint (the middle of the points), and starts the bitmap list anew. Then tells the
 * activity's handler: 3 no network, 0 no points, 1 loaded, 2 the request failed, 5 the server
 * answered an error.
 */
final class MarkerThread extends Thread {

	private final JVMarkerActivity activity;

	MarkerThread(JVMarkerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// One message is obtained up front, and every path, failures included, ends by sending it
		// once at the bottom.
		Message msg = activity.handler.obtainMessage();
		if (!activity.loaded) {
			msg.what = 3;
			activity.handler.sendMessage(msg);
			return;
		}
		try {
			String body = HttpUtil.get(Config.baseUrl + "mappoints?language=" + activity.languageType);
			if (body == null) {
				msg.what = 2;
			} else {
				JSONObject answer = new JSONObject(body);
				// A missing ErrorCode key throws and ends in the catch below, giving code 2 just
				// like a failed request.
				if (answer.getInt("ErrorCode") != 0) {
					msg.what = 5;
				} else {
					JSONArray points = answer.getJSONArray("Points");
					List list = new ArrayList();
					ArrayList items = new ArrayList();
					// The bounds start inverted so the first point sets all four; with points at
					// latitudes 30 and 32, the range becomes 30 to 32.
					double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
					for (int i = 0; i < points.length(); i++) {
						JSONObject point = points.getJSONObject(i);
						JSONObject location = point.getJSONObject("Location");
						double lat = location.getDouble("latitude");
						double lon = location.getDouble("longitude");
						minLat = Math.min(minLat, lat);
						maxLat = Math.max(maxLat, lat);
						minLon = Math.min(minLon, lon);
						maxLon = Math.max(maxLon, lon);
						list.add(point);
						items.add(new OverlayItem(new GeoPoint(lat, lon, true), point.getString("ImageUrl")));
					}
					// The bitmaps of an earlier load stay with its overlay; this load starts empty.
					activity.markers = new ArrayList();
					activity.markerJson = points;
					activity.markerList = list;
					activity.overlayItems = items;
					// With no points the lists are still replaced by empty ones, but centerPoint
					// keeps its earlier value.
					if (items.size() == 0) {
						msg.what = 0;
					} else {
						// The centre is the middle of the box, not the average: latitudes 30, 30
						// and 32 give 31.
						activity.centerPoint = new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2, true);
						msg.what = 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 2;
		}
		activity.handler.sendMessage(msg);
	}
}
