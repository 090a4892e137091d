/*
 * Stand-in for the app's update server: it holds the newest version of the app (its version code
 * and release notes) and answers GET update?version=N with it as JSON, {"version":..,"content":..}.
 * It starts with version 0 (nothing published, so every app is the newest); a test or the start
 * publishes a version with UpdateHandler.publish(code, notes). Mount at "/update" of WebServer
 * (util.Config.baseUrl + "update").
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHandler implements HttpHandler {

    private static int version = 0;
    private static String content = "";

    /** Makes the given version the newest one the server offers. */
    public static synchronized void publish(int versionCode, String notes) {
        version = versionCode;
        content = notes;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = new byte[0];
        } else {
            JSONObject newest = new JSONObject();
            try {
                synchronized (UpdateHandler.class) {
                    newest.put("version", version);
                    newest.put("content", content);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            body = newest.toString().getBytes("UTF-8");
        }
        WebServer.send(exchange, status, "application/json; charset=utf-8", body);
    }
}
