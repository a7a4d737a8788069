package hec.map.osm;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import tileserver.TileServer;

/** Starts the tile server stand-in once and points the JVM's HTTP proxy at it, as the start command does. */
final class TileServerStandIn {
    private static HttpServer server;

    static synchronized void serve() throws IOException {
        // Starts once per JVM, however many test classes call this, and the lock covers concurrent
        // callers.
        if (server == null) {
            // Port 0 takes any free port, which is then read back from the server's address.
            server = TileServer.start(0);
            // Only http addresses follow these proxy properties, not https.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        }
    }
}
