/*
 * Stand-in for the map-point server: GET <Config.baseUrl>mappoints?language=N (temp.MarkerThread)
 * answers the points it holds as {"ErrorCode":0, "Points":[{"OID", "Name", "ImageUrl",
 * "Location":{"latitude", "longitude"}}]}. It starts with no points; a test or the
 * start adds them with addPoint and removes them with clearPoints. A point's ImageUrl is
 * "prod/pointOID.png", relative to Config.imageBaseUrl, which ProductImageHandler serves.
 * Mount at "/mappoints" of WebServer.
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHandler implements HttpHandler {

    /** One held point. */
    static final class Point {
        int oid;
        String name;
        double latitude;
        double longitude;
    }

    private static final List<Point> points = new ArrayList<Point>();
    private static int nextOid = 1;

    /** Adds a point at latitude/longitude (degrees) named name; returns its OID. */
    public static synchronized int addPoint(String name, double latitude, double longitude) {
        Point p = new Point();
        p.oid = nextOid++;
        p.name = name;
        p.latitude = latitude;
        p.longitude = longitude;
        points.add(p);
        return p.oid;
    }

    /** Removes every point. */
    public static synchronized void clearPoints() {
        points.clear();
    }

    static synchronized JSONObject answer() throws JSONException {
        JSONArray list = new JSONArray();
        for (Point p : points) {
            JSONObject location = new JSONObject();
            location.put("latitude", p.latitude);
            location.put("longitude", p.longitude);
            JSONObject point = new JSONObject();
            point.put("OID", p.oid);
            point.put("Name", p.name);
            point.put("ImageUrl", "prod/point" + p.oid + ".png");
            point.put("Location", location);
            list.put(point);
        }
        JSONObject answer = new JSONObject();
        answer.put("ErrorCode", 0);
        answer.put("Points", list);
        return answer;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer().toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        WebServer.send(exchange, 200, "application/json; charset=utf-8", body);
    }
}
