/*
 * Stand-in for the app's backend, which cannot be had: the JSON gateway (/gateway/s6|m1|m3|m6|m7|m8|m9/...),
 * the FengMai mall form API (/gateway/m5/mall/*.do) and the wallet plug-in form API (/*.do, with its web pages), plus BI and
 * advert uploads (/bi/..., /adv/...), and the audio content API of the Ximalaya SDK's stand-in (GET /xmly/...). It answers from in-memory state seeded from stubs/server/data.json
 * (SMS codes, users and tokens, orders, coupons, coins, addresses, inbox, cards, post-pay trips, albums and tracks).
 * Payment and charge calls are billing: they answer unpaid/cancelled unless a test calls setPaid(true).
 * Start: StubServer.start(port) / stop(), or `java stubs.server.StubServer [port]` (default 8818,
 * or -Dstubserver.port); seed file: -Dstubserver.data (default stubs/server/data.json).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 8818;

    /** One request as the handlers see it: its parameters, the caller's token and the answer's headers. */
    public static class Call {
        public final String path;
        public final JsonObject p;
        public final JsonObject baseInfo;
        public final String token;
        final Map<String, String> outHeaders = new HashMap<>();

        Call(String path, JsonObject p, JsonObject baseInfo, String token) {
            this.path = path;
            this.p = p;
            this.baseInfo = baseInfo;
            this.token = token;
        }

        public String s(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The first non-empty of several parameter names. */
        public String any(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return s(k);
                }
            }
            return "";
        }

        public int i(String key, int def) {
            try {
                return s(key).isEmpty() ? def : (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JsonArray a(String key) {
            JsonElement e = p.get(key);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    e = JsonParser.parseString(e.getAsString());
                } catch (RuntimeException ignored) {
                    e = null;
                }
            }
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        public JsonObject o(String key) {
            JsonElement e = p.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public void header(String name, String value) {
            outHeaders.put(name, value);
        }
    }

    /** A business error: its code and message go into the answer's envelope. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        JsonObject handle(Call c);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile boolean paid;
    static State state;

    /** Billing switch: only tests set it; while false every charge answers unpaid/cancelled. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    static boolean isPaid() {
        return paid;
    }

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        String file = System.getProperty("stubserver.data", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            state = new State(JsonParser.parseReader(r).getAsJsonObject());
        }
        if (ROUTES.isEmpty()) {
            GatewayRoutes.register();
            FormRoutes.register();
            XmlyRoutes.register();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        state.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
        paid = false;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        System.out.println("stub server on http://127.0.0.1:" + start(port) + "/");
    }

    static void on(String route, Handler h) {
        ROUTES.put(route, h);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        // the app's map downloader asks for a pack by POST
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/") || path.startsWith("/metromap/")) {
            serveFile(ex, path);
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String token = String.valueOf(ex.getRequestHeaders().getFirst("token")).replace("null", "");
        JsonObject answer;
        Call call = null;
        int status = 200;
        synchronized (StubServer.class) {
            try {
                if (path.startsWith("/gateway/m5/mall/")) {
                    call = formCall(path, ex.getRequestURI().getRawQuery(), body, contentType, token);
                    answer = mall(call, ROUTES.get("mall:" + path.substring("/gateway/m5/mall/".length())));
                } else if (path.startsWith("/gateway/")) {
                    call = body.trim().startsWith("{") ? jsonCall(path, body, token)
                            : formCall(path, ex.getRequestURI().getRawQuery(), body, contentType, token);
                    answer = gateway(call, ROUTES.get(path.substring("/gateway/".length())));
                    if (answer != null && "401".equals(answer.get("retCode").getAsString())) {
                        // no or an expired token: the app takes HTTP 401 as the end of the session
                        status = 401;
                    }
                } else if (path.startsWith("/xmly/")) {
                    call = formCall(path, ex.getRequestURI().getRawQuery(), body, contentType, token);
                    answer = xmly(call, ROUTES.get("xmly:" + path.substring("/xmly/".length())));
                    status = answer != null && answer.has("error_no") ? 400 : 200;
                } else if (path.startsWith("/bi/") || path.startsWith("/adv/")) {
                    call = jsonCall(path, body, token);
                    answer = gateway(call, ROUTES.get(path.substring(1, path.indexOf('/', 1) + 1)));
                } else {
                    call = formCall(path, ex.getRequestURI().getRawQuery(), body, contentType, token);
                    answer = plugin(call, ROUTES.get("plugin:" + path.substring(1)));
                }
                if (answer == null) {
                    status = 404;
                    answer = new JsonObject();
                    answer.addProperty("message", "no such path: " + path);
                }
            } catch (RuntimeException e) {
                status = 500;
                answer = new JsonObject();
                answer.addProperty("message", String.valueOf(e));
            }
        }
        // a web page the app's web views load, or the JSON answer
        boolean page = answer.has("_page");
        byte[] out = (page ? answer.get("_page").getAsString() : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", page ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        if (call != null) {
            for (Map.Entry<String, String> h : call.outHeaders.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /img/<name>.png: a placeholder image; GET /metromap/<city>-<version>.zip: the city's map pack. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] out;
        int status = 200;
        try {
            synchronized (StubServer.class) {
                out = path.startsWith("/img/") ? MoreRoutes.placeholder(path) : MoreRoutes.mapPack(path.replaceAll(".*/([^/-]+)-.*", "$1"));
            }
        } catch (RuntimeException e) {
            status = 404;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/zip");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The last SMS code sent to a phone (the stand-in sends no SMS; tests read the code here). */
    public static synchronized String lastSmsCode(String phone) {
        String[] sent = state == null ? null : state.smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** The BI, advert, feedback and crash reports received so far, oldest first (a test checks an upload here). */
    public static synchronized List<JsonObject> reports() {
        return state == null ? new ArrayList<JsonObject>() : new ArrayList<>(state.reports);
    }

    /** Audio content answer (the SDK model's JSON as it is), or error_no/error_desc with HTTP 400. */
    private static JsonObject xmly(Call c, Handler h) {
        if (h == null) {
            return null;
        }
        try {
            JsonObject rs = h.handle(c);
            return rs == null ? new JsonObject() : rs;
        } catch (Fail f) {
            return obj("error_no", f.code, "error_desc", f.getMessage());
        }
    }

    /** Gateway envelope: retCode/retMsg for BaseResponse beans, result{code,message} for Response beans. */
    private static JsonObject gateway(Call c, Handler h) {
        if (h == null) {
            return null;
        }
        JsonObject rs;
        try {
            rs = h.handle(c);
            if (rs == null) {
                rs = new JsonObject();
            }
            rs.addProperty("retCode", "0");
            rs.addProperty("retMsg", "success");
            if (!rs.has("result") && !c.path.contains("/m8/")) {
                rs.add("result", result(0, "success"));
            }
        } catch (Fail f) {
            rs = new JsonObject();
            rs.addProperty("retCode", String.valueOf(f.code));
            rs.addProperty("retMsg", f.getMessage());
            if (!c.path.contains("/m8/")) {
                // m8 beans are all BaseResponse ones whose "result" is their payload (a list in getEventByTypeId)
                rs.add("result", result(f.code, f.getMessage()));
            }
        }
        return rs;
    }

    private static JsonObject result(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    /** Mall envelope (ApiResponse): retCode "0", the payload in data. */
    private static JsonObject mall(Call c, Handler h) {
        if (h == null) {
            return null;
        }
        JsonObject rs = new JsonObject();
        try {
            JsonObject r = h.handle(c);
            rs.addProperty("retCode", "0");
            rs.addProperty("retMsg", "success");
            rs.addProperty("statusMessage", "success");
            if (r != null && r.has("_raw")) {
                // a bean read straight from the body (UserInfoPO): its fields at top level
                r.remove("_raw");
                r.addProperty("retCode", "0");
                r.addProperty("resCode", 0);
                return r;
            }
            rs.add("data", r == null ? null : r.has("data") ? r.get("data") : r);
        } catch (Fail f) {
            rs.addProperty("retCode", f.code < 1000 ? String.valueOf(f.code) : "M5" + f.code);
            rs.addProperty("retMsg", f.getMessage());
            rs.addProperty("statusMessage", f.getMessage());
            // and as the beans read straight from the body (UserInfoPO) take it
            rs.addProperty("resCode", f.code);
            rs.addProperty("resMsg", f.getMessage());
        }
        return rs;
    }

    /** Wallet plug-in envelope: resCode 0 with the fields beside it, or resCode/resMsg on failure. */
    private static JsonObject plugin(Call c, Handler h) {
        if (h == null) {
            return null;
        }
        JsonObject rs;
        try {
            rs = h.handle(c);
            if (rs == null) {
                rs = new JsonObject();
            }
            rs.addProperty("resCode", 0);
            rs.addProperty("resMsg", "success");
        } catch (Fail f) {
            rs = new JsonObject();
            rs.addProperty("resCode", f.code);
            rs.addProperty("resMsg", f.getMessage());
        }
        return rs;
    }

    /**
     * JSON gateway body: {"XxxRq":{...}} (s6, with baseInfo inside) or {"XxxRq":{...},"baseInfo":{...}}
     * (m1/m3/m6/m7/m8/m9), or a bare object. The handler sees the inner object.
     */
    private static Call jsonCall(String path, String body, String token) {
        JsonObject top = new JsonObject();
        try {
            JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            if (e != null && e.isJsonObject()) {
                top = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // a multipart upload or other non-JSON body: no parameters
        }
        JsonObject baseInfo = top.has("baseInfo") && top.get("baseInfo").isJsonObject() ? top.getAsJsonObject("baseInfo") : null;
        JsonObject p = top;
        if (top.entrySet().size() == (baseInfo == null ? 1 : 2)) {
            for (Map.Entry<String, JsonElement> en : top.entrySet()) {
                if (!en.getKey().equals("baseInfo") && en.getValue().isJsonObject() && Character.isUpperCase(en.getKey().charAt(0))) {
                    p = en.getValue().getAsJsonObject();
                }
            }
        }
        if (baseInfo == null && p.has("baseInfo") && p.get("baseInfo").isJsonObject()) {
            baseInfo = p.getAsJsonObject("baseInfo");
        }
        return new Call(path, p, baseInfo == null ? new JsonObject() : baseInfo, token);
    }

    /** Form body (url-encoded or the text parts of a multipart body) merged with the query string. */
    private static Call formCall(String path, String query, String body, String contentType, String token) {
        JsonObject p = new JsonObject();
        parseQuery(query, p);
        if (contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (sep > 0 && m.find() && !part.substring(0, sep).contains("filename=")) {
                    p.addProperty(m.group(1), part.substring(sep + 4).replaceAll("\r\n$", ""));
                }
            }
        } else if (body.trim().startsWith("{")) {
            p = jsonCall(path, body, token).p;
        } else {
            parseQuery(body, p);
        }
        String t = token.isEmpty() && p.has("token") ? p.get("token").getAsString() : token;
        return new Call(path, p, new JsonObject(), t);
    }

    private static void parseQuery(String q, JsonObject into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- small JSON helpers shared by the route tables ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(tree(x));
            }
            return a;
        }
        return GSON.toJsonTree(v);
    }
}
