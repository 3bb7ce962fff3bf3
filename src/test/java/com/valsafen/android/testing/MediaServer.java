/*
 * Starts an HTTP server on a free loopback port at construction and answers every path from the
 * classpath directory /valsafen/media, with 404 for missing files, single byte ranges and a
 * content type picked by file extension. Each answered request bumps a shared counter that
 * requestCount reads, url builds addresses against the bound port, and close stops it.
 */
package com.valsafen.android.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the test media under src/test/resources/valsafen/media on a free port of the loopback
 * address, with byte ranges, and counts the requests it answered.
 */
public final class MediaServer implements AutoCloseable {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public MediaServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the lookup, so 404 answers count too.
            requests.incrementAndGet();
            // Dropping the leading slash maps "/a/seg.ts" to resource "/valsafen/media/a/seg.ts".
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            try (InputStream in = MediaServer.class.getResourceAsStream("/valsafen/media/" + name)) {
                body = in == null ? null : in.readAllBytes();
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int start = 0;
            int end = body.length - 1;
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Limit -1 keeps the trailing empty part, so "bytes=100-" gives ["100", ""] and
                // end stays at the last byte.
                String[] bounds = range.substring(6).split("-", -1);
                start = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty()) {
                    // For a 1000-byte body, "bytes=100-1500" clamps end to 999 and sends "bytes
                    // 100-999/1000".
                    end = Math.min(end, Integer.parseInt(bounds[1]));
                }
                status = 206;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            }
            exchange.getResponseHeaders().add("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : "video/mp4");
            // The declared length must equal the bytes written below.
            exchange.sendResponseHeaders(status, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, start, end - start + 1);
            }
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public int requestCount() {
        return requests.get();
    }

    @Override
    public void close() {
        // Delay 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
