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

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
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
    }
}
