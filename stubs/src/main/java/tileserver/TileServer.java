package tileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the web tile servers: answers every request on 127.0.0.1, also as an HTTP proxy for
 * absolute addresses, with a 256-pixel PNG drawn from the request. Its colour comes from the whole
 * address, its label from the host and the tile's z/x/y, bbox or path. Start the map program with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT to send it the real tile addresses.
 */
public final class TileServer {
    private static final Pattern ZXY = Pattern.compile("(?:^|&)([xyz])=(\\d+)");
    private static final Pattern BBOX = Pattern.compile("(?:^|&)bbox=([^&]*)");

    private TileServer() {
    }

    /** Starts a server on 127.0.0.1 at the port (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", TileServer::answer);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(Color.getHSBColor((uri.toString().hashCode() & 0xFFFF) / 65536f, 0.45f, 0.95f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, 255, 255);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        g.drawString(uri.getHost() == null ? "" : uri.getHost(), 8, 120);
        g.drawString(label(uri), 8, 140);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(tile, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        // Every request gets a 200 PNG, even where a real tile server would answer with an error
        // or send JPEG.
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream body = exchange.getResponseBody()) {
            png.writeTo(body);
        }
    }

    /** "z/x/y" from query parameters, else the bbox, else the path. */
    private static String label(URI uri) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String[] zxy = new String[3];
        Matcher m = ZXY.matcher(query);
        while (m.find()) {
            zxy["zxy".indexOf(m.group(1))] = m.group(2);
        }
        if (zxy[0] != null && zxy[1] != null && zxy[2] != null) {
            return String.join("/", zxy);
        }
        m = BBOX.matcher(query);
        return m.find() ? "bbox " + m.group(1).replace("%2C", ",") : uri.getPath();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Tile server on 127.0.0.1:" + port);
    }
}
