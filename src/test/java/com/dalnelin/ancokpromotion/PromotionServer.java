package com.dalnelin.ancokpromotion;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A local stand-in for the promotion server: the JVM's HTTP proxy points AdConfig's fixed URLs
 * here, and it answers each path with the body a test put for it (404 for others). Click posts are
 * kept in clicks.
 */
class PromotionServer {
    final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    final BlockingQueue<String> clicks = new LinkedBlockingQueue<>();
    private final HttpServer server;

    PromotionServer() throws IOException {
        // Port 0 picks a free port; the chosen one is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                // Each post is kept as "path body", for example "/api/clickpost.php key=...".
                clicks.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Click posts always get "ok", whatever was put for that path.
            byte[] body = path.equals("/api/clickpost.php") ? "ok".getBytes() : bodies.get(path);
            // A length of -1 sends no body; 0 would mean a chunked body in HttpServer.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // These properties cover http URLs only.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    void put(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves one of the library's own PNGs as the image at path. */
    void putImage(String path) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/com/dalnelin/ancokpromotion/resimage/ic_popok.png")) {
            bodies.put(path, in.readAllBytes());
        }
    }

    void stop() {
        server.stop(0);
        // Cleared so that the next test's server sets its own port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
