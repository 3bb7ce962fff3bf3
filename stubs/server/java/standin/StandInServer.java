// Stand-in for the app's content and user servers (TVOD API, platform API, subscriber API, TV
// provider sign-in): serves the content set in stubs/server/content and keeps its own users.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1. Paths:
 * <ul>
 * <li>/content/... files of the content set (feed, lists, articles, media); "{{BASE}}" in text
 * files becomes this server's URL; the feed is served from memory with its guide timed from now</li>
 * <li>/tvod/... the TVOD content and user API</li>
 * <li>/user_sync/..., /search, /analytics/..., /print_subscriptions, /orders: the platform API</li>
 * <li>/bconnect/... the publisher subscriber API; /adobe/... the TV provider sign-in</li>
 * <li>/activate: the web page where a device code is confirmed with e-mail and password</li>
 * </ul>
 * Start it with {@link #start(int, File)} (tests) or {@link #main(String[])}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    final String base;
    final Content content;
    final Store store;

    private StandInServer(int port, File contentDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        content = new Content(contentDir, base);
        store = new Store(content);
        new TvodApi(this).register();
        new PlatformApi(this).register();
        new SubscriberApi(this).register();
        route("GET", "/content/feed\\.json", r -> Reply.json(content.servedFeed()));
        route("GET", "/content/menus/([^/]+)\\.json", r -> {
            com.google.gson.JsonArray list = content.menuList(r.group(1));
            return list == null ? Reply.error(404, "No menu " + r.group(1)) : Reply.json(list);
        });
        route("GET", "/content/(.+)", this::contentFile);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on the port (0 picks a free one) serving the given content folder. */
    public static StandInServer start(int port, File contentDir) throws IOException {
        StandInServer standIn = new StandInServer(port, contentDir);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return base;
    }

    /**
     * Publishes an item in a menu of the feed (as the content team would): the app gets it with
     * its next feed load. The item is JSON; "{{BASE}}" stands for this server's URL.
     */
    public void publish(String parentId, String itemJson) {
        content.publish(parentId, itemJson);
    }

    /** Takes a published item out of the feed. */
    public void withdraw(String id) {
        content.withdraw(id);
    }

    /** Usage: StandInServer [port] [content folder]; defaults 18080 and stubs/server/content. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/content");
        StandInServer standIn = start(port, dir);
        System.out.println("Stand-in server at " + standIn.getBaseUrl() + " serving " + dir.getAbsolutePath());
    }

    // ---- routing ----

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(request.path);
                if (!matcher.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(request.method)) continue;
                request.groups = matcher;
                reply = route.handler.handle(request);
                break;
            }
            if (reply == null) {
                reply = pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found: " + request.path);
            }
        } catch (RuntimeException e) {
            reply = Reply.error(400, "Bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply contentFile(Request request) throws IOException {
        File file = content.file(request.group(1));
        if (file == null) {
            return Reply.error(404, "Not found: " + request.path);
        }
        String type = contentType(file.getName());
        if (type.startsWith("text/") || type.equals("application/json") || type.equals("application/vnd.apple.mpegurl")) {
            return new Reply(200, type, content.text(file).getBytes(StandardCharsets.UTF_8));
        }
        return ranged(request, type, Files.readAllBytes(file.toPath()));
    }

    /**
     * A media file as a CDN serves it: whole (200), or the byte range a "Range: bytes=first-last"
     * header asks for (206 with Content-Range; 416 when the range lies beyond the end).
     */
    private static Reply ranged(Request request, String type, byte[] bytes) {
        Matcher range = RANGE.matcher(String.valueOf(request.header("Range")));
        Reply reply;
        if (!range.matches() || (range.group(1).isEmpty() && range.group(2).isEmpty())) {
            reply = new Reply(200, type, bytes);
        } else {
            long first = range.group(1).isEmpty() ? Math.max(0, bytes.length - Long.parseLong(range.group(2))) : Long.parseLong(range.group(1));
            long last = range.group(1).isEmpty() || range.group(2).isEmpty() ? bytes.length - 1
                    : Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
            if (first >= bytes.length || first > last) {
                reply = Reply.error(416, "Range not satisfiable");
                reply.headers.put("Content-Range", "bytes */" + bytes.length);
                return reply;
            }
            reply = new Reply(206, type, java.util.Arrays.copyOfRange(bytes, (int) first, (int) last + 1));
            reply.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".vtt")) return "text/vtt";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // ---- request and reply ----

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers = new HashMap<>();
        final String body;
        Matcher groups;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            path = exchange.getRequestURI().getRawPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                if (!header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
        }

        String group(int index) {
            return URLDecoder.decode(groups.group(index), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        JsonElement json() {
            return body.isEmpty() ? null : JsonParser.parseString(body);
        }

        Map<String, String> form() {
            return parseForm(body);
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> values = new HashMap<>();
            if (raw == null || raw.isEmpty()) return values;
            for (String pair : raw.split("[&?]")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.putIfAbsent(key, value);
            }
            return values;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply noContent() {
            return new Reply(204, "application/json", null);
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** An error answer as the app's callbacks read it: {"error": message}. */
        static Reply error(int status, String message) {
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.addProperty("error", message);
            return json(status, body);
        }
    }
}
