/*
 * Stand-in for the app's web servers (find-password page, picture upload, update check, product
 * detail and images, map tiles and points): one small HTTP server on this machine, at the address
 * util.Config.baseUrl names. Each path is served by a handler that holds or makes its data.
 */
package com.cyvador.stubs;

import com.cyvador.util.Config;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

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
}
