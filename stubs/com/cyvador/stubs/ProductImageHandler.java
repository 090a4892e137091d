/*
 * Stand-in for the product server's pictures: GET <Config.imageBaseUrl>prod/NAME.png answers a
 * PNG it makes, one solid colour computed from NAME, so that each picture differs.
 * Mount at "/images/prod/" of WebServer.
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class ProductImageHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        WebServer.sendPng(exchange, image);
    }
}
