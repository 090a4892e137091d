/*
 * Stand-in for the map library's tile server: GET <ServerConfig url>/tilesrv/maptile?v=..&z=&x=&y=
 * (map.DefaultTileUrlProvider) answers a 256x256 PNG it makes from z/x/y: one solid colour whose
 * hue follows z and whose shade alternates with x and y (a checkerboard), with a grid line along
 * the tile's edges, so that zooming and panning show. It answers every z/x/y, also those out of
 * the map's range, because the library asks again at once for a tile that failed.
 * Mount at "/tilesrv/" of WebServer.
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class TileHandler implements HttpHandler {

    static final int SIZE = 256;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Integer z = param(query, "z"), x = param(query, "x"), y = param(query, "y");
        if (z == null || x == null || y == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (z % 12) / 12f;
        boolean even = ((x + y) & 1) == 0;
        g.setColor(Color.getHSBColor(hue, 0.35f, even ? 0.95f : 0.82f));
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.45f));
        g.drawRect(0, 0, SIZE - 1, SIZE - 1);
        g.dispose();
        WebServer.sendPng(exchange, image);
    }

    /** The integer value of name in the query, or null when it is absent or no integer. */
    static Integer param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return Integer.valueOf(pair.substring(name.length() + 1));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
