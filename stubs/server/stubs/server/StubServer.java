/*
 * Stand-in for the app's backend servers (gateway, message, auth, file and update hosts), which can't be had here.
 * One small HTTP server on 127.0.0.1 answers every base URL of the app (the "domain" setting points them all at it).
 * It keeps its state in memory, seeded from seed.json beside this file, and does the real work of each endpoint.
 * Replies use the envelope the app's callbacks read: {"status":200,"data":...,"msg":""}.
 * Run alone: mvn -Pserver test -Dserver.port=8080; in tests: StubServer.start(0).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: gets the request, returns the reply (an envelope from ok()/fail(), or a Reply). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A raw reply: HTTP status, content type and bytes. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Endpoints whose path has {name} segments, e.g. "GET /zqt/v2/user/{userId}". */
    private final Map<String, Handler> patterns = new ConcurrentHashMap<>();
    /** The server's state, seeded from seed.json; endpoints read and change it. */
    public final JsonObject state;
    /** Every request seen, as "METHOD path", for the log and for tests. */
    public final List<String> seen = new ArrayList<>();
    /** The last SMS code sent to each phone (the server logs it; a test reads it here). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Captcha key to the captcha's text (a test reads it here). */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Token issued at sign-in to the user's id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        Routes.install(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] stand-in server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint, e.g. on("POST", "/zqt/v2/login", h); a {name} segment matches any one segment. */
    public void on(String method, String path, Handler handler) {
        (path.contains("{") ? patterns : routes).put(method + " " + path, handler);
    }

    /** The endpoint of a path with {name} segments that matches the request, its values put in request.pathParams. */
    private Handler match(Request request) {
        String[] got = (request.method + " " + request.path).split("/", -1);
        for (Map.Entry<String, Handler> entry : patterns.entrySet()) {
            String[] want = entry.getKey().split("/", -1);
            boolean same = want.length == got.length;
            for (int i = 0; same && i < want.length; i++) {
                same = want[i].startsWith("{") ? !got[i].isEmpty() : want[i].equals(got[i]);
            }
            if (same) {
                for (int i = 0; i < want.length; i++) {
                    if (want[i].startsWith("{")) {
                        request.pathParams.put(want[i].substring(1, want[i].length() - 1), got[i]);
                    }
                }
                return entry.getValue();
            }
        }
        return null;
    }

    /** A list of the state, e.g. "users". */
    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object of a list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The signed-in user's id for the token a request carries (Authorization: Bearer, X-Access-Token or token). */
    public String userOf(Request request) {
        for (String name : new String[]{"Authorization", "X-Access-Token", "token"}) {
            String value = request.header(name);
            if (value != null) {
                String user = tokens.get(value.replaceFirst("^Bearer\\s+", "").trim());
                if (user != null) {
                    return user;
                }
            }
        }
        return null;
    }

    public static JsonObject ok(Object data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("status", 200);
        rsp.add("data", GSON.toJsonTree(data));
        rsp.addProperty("msg", "成功");
        return rsp;
    }

    public static JsonObject fail(int status, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("status", status);
        rsp.addProperty("msg", msg);
        return rsp;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String key = request.method + " " + request.path;
        synchronized (seen) {
            seen.add(key);
        }
        Handler handler = routes.containsKey(key) ? routes.get(key) : match(request);
        Object result;
        try {
            result = handler == null ? new Reply(404, "application/json",
                    GSON.toJson(fail(404, "no endpoint " + key)).getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Reply(500, "application/json",
                    GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = result instanceof Reply ? (Reply) result
                : new Reply(200, "application/json;charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        System.out.println("[server] " + key + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** What an endpoint sees of a request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Values of the {name} segments of the endpoint's path. */
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            headers = exchange.getRequestHeaders();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON (an empty object for an empty body). */
        public JsonObject json() {
            JsonElement element = body.length == 0 ? null : JsonParser.parseString(text());
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** A query parameter, else a form field of the body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            Map<String, String> form = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), form);
            }
            return form.get(name);
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }
}
