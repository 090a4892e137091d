/*
 * Stand-in for the app's web servers (find-password page, picture upload, update check, product
 * detail and images, map tiles and points): one small HTTP server on this machine, at the address
 * util.Config.baseUrl names. Each path is served by a handler that holds or makes its data.
 */
package com.cyvador.stubs;

import com.cyvador.util.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import javax.imageio.ImageIO;

public class WebServer {

    private static HttpServer server;

    /**
     * Starts the server once; later calls do nothing. Robolectric loads this class once per
     * sandbox (tests with other graphics modes run in another one in the same JVM): the server
     * of another sandbox holding the port, kept in the system properties, is stopped first.
     */
    public static synchronized void start() throws IOException {
        Object current = System.getProperties().get(WebServer.class.getName());
        if (server != null && current == server) {
            return;
        }
        if (current instanceof HttpServer) {
            ((HttpServer) current).stop(0);
        }
        URI base = URI.create(Config.baseUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        UploadHandler pictures = new UploadHandler();
        server.createContext("/upload", pictures);
        server.createContext("/images/chn/", pictures);
        server.createContext("/update", new UpdateHandler());
        server.createContext("/findpass/", new FindPassHandler());
        server.createContext("/images/prod/", new ProductImageHandler());
        server.createContext("/tilesrv/", new TileHandler());
        server.createContext("/mappoints", new PointHandler());
        server.start();
        System.getProperties().put(WebServer.class.getName(), server);
    }

    /** Answers status with body (no body when it is empty), of the given type when there is one. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (body.length != 0) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers 200 with the image as a PNG. */
    static void sendPng(HttpExchange exchange, BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }
}
