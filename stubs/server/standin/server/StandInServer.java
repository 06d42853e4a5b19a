package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the project talks to, on 127.0.0.1 (JDK HTTP server only): the own ad
 * SDK's ad server and the mediation's report receiver. It answers from its data file (ads.json
 * beside this file, "{base}" in it stands for {@link #baseUrl()}) and from the request:
 * <ul>
 * <li>{@code adplan/ads?sourceKey=<unit>}: {"code":100,"ads":[...]} with the unit's materials, or
 * {"code":103,"message":"no ad"} for a unit the data file does not have;</li>
 * <li>{@code adplan/keys?sourceKey=<code>}: {"code":100,"adpKey":[unit ids]} (the preload list),
 * or code 103;</li>
 * <li>{@code media/<name>}: placeholder bytes (no JSON);</li>
 * <li>{@code track/...}, {@code trace/...}, {@code report...}: {"code":100};</li>
 * <li>{@code redirect/<path>}: 302 to {@code <base><path>}.</li>
 * </ul>
 * Every request is recorded (see {@link #hits}) and printed as one line.
 * By hand, from the project root: {@code java stubs/server/standin/server/StandInServer.java [port]}.
 */
public final class StandInServer {
    private static final String DATA = "stubs/server/standin/server/ads.json";

    private final HttpServer server;
    private final String data;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();

    /**
     * A recorded request: method, path relative to the base URL (with its query) and body.
     */
    public static final class Hit {
        public final String method;
        public final String path;
        public final String body;

        Hit(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private StandInServer(int port) throws IOException {
        data = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * @param port 0 for a free port.
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8399);
        System.out.println("stand-in server at " + standIn.baseUrl()
                + " (run the SDK with -Dm4399ad.server=" + standIn.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * @return the recorded requests whose path starts with the prefix (a leading '/' is ignored).
     */
    public List<Hit> hits(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix.substring(1) : pathPrefix;
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(prefix)) {
                found.add(hit);
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Hit hit = new Hit(exchange.getRequestMethod(), query == null ? path : path + "?" + query,
                new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        hits.add(hit);
        System.out.println("stand-in server: " + hit);

        String key = param(query, "sourceKey");
        if (path.equals("adplan/ads")) {
            String ads = member(member(data, "units"), key);
            send(exchange, 200, ads == null ? "{\"code\":103,\"message\":\"no ad\"}"
                    : "{\"code\":100,\"ads\":" + ads.replace("{base}", baseUrl()) + "}");
        } else if (path.equals("adplan/keys")) {
            String keys = member(member(data, "preload"), key);
            send(exchange, 200, keys == null ? "{\"code\":103,\"message\":\"no preload list\"}"
                    : "{\"code\":100,\"adpKey\":" + keys + "}");
        } else if (path.startsWith("media/")) {
            send(exchange, 200, "stand-in media " + path.substring(6));
        } else if (path.startsWith("track/") || path.startsWith("trace/") || path.startsWith("report")) {
            send(exchange, 200, "{\"code\":100}");
        } else if (path.startsWith("redirect/")) {
            exchange.getResponseHeaders().set("Location", baseUrl() + path.substring(9)
                    + (query == null ? "" : "?" + query));
            send(exchange, 302, "");
        } else {
            send(exchange, 404, "{\"code\":404,\"message\":\"unknown path\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /**
     * @return the raw JSON text of the object's member, or null (also for a null object or key).
     */
    static String member(String object, String key) {
        if (object == null || key == null || !object.trim().startsWith("{")) {
            return null;
        }
        int i = object.indexOf('{') + 1;
        while (true) {
            int open = object.indexOf('"', i);
            if (open < 0) {
                return null;
            }
            int close = endOfString(object, open);
            int start = object.indexOf(':', close) + 1;
            int end = endOfValue(object, start);
            if (object.substring(open + 1, close).equals(key)) {
                return object.substring(start, end).trim();
            }
            if (end >= object.length() || object.charAt(end) != ',') {
                return null;
            }
            i = end + 1;
        }
    }

    /**
     * @return the index of the quote that closes the string opened at i.
     */
    private static int endOfString(String s, int i) {
        for (i++; s.charAt(i) != '"'; i++) {
            if (s.charAt(i) == '\\') {
                i++;
            }
        }
        return i;
    }

    /**
     * @return the index of the ',' or closing bracket that ends the value starting at i.
     */
    private static int endOfValue(String s, int i) {
        int depth = 0;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                i = endOfString(s, i);
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth-- == 0) {
                    return i;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return i;
    }
}
