// Stand-in for the seller backend, written for this app: a small HTTP server on this machine that
// serves the Constant.URL_* endpoints from in-memory state seeded from stubs/server/data/*.json.
package com.velmenia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Start alone with {@code main [port]} (or the seller.port setting), with the chat server; tests call {@link #start(int)} with 0 for a free port.
 * Every answer is computed from the request and the state; {@link #reset()} reloads the seed.
 */
public final class Backend {

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: path variables, query, form or JSON body, multipart files, and the caller. */
    public static final class Call {
        public final Backend backend;
        public final String method;
        public final String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        /** The account of the bearer token; null on public routes. */
        public String account;

        Call(Backend backend, String method, String path) {
            this.backend = backend;
            this.method = method;
            this.path = path;
        }

        /** A parameter from the path, the query, or a form field. */
        public String param(String name) {
            if (vars.containsKey(name)) return vars.get(name);
            if (query.containsKey(name)) return query.get(name);
            return form.get(name);
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            return Integer.parseInt(param(name, String.valueOf(fallback)));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            return body.length == 0 ? new JSONObject() : JSON.parseObject(text());
        }

        public JSONArray jsonArray() {
            return JSON.parseArray(text());
        }
    }

    /** An answer other than a 200 JSON body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object json) {
            return new Reply(status, "application/json;charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
        }

        /** The error body the app reads: {error, error_description}. */
        public static Reply error(int status, String error, String description) {
            JSONObject json = new JSONObject();
            json.put("error", error);
            json.put("error_description", description);
            return json(status, json);
        }
    }

    /** A business failure inside a 200 answer: {recode, msg}. */
    public static final class Failure extends RuntimeException {
        final int recode;

        public Failure(int recode, String msg) {
            super(msg);
            this.recode = recode;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.open = open;
            this.handler = handler;
        }

        int literals() {
            int n = 0;
            for (String part : parts) if (!part.startsWith("{")) n++;
            return n;
        }

        boolean match(String method, String[] path, Map<String, String> vars) {
            if (!this.method.equals(method) || parts.length != path.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final class Session {
        final String account;
        final long expires;

        Session(String account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final File dataDir;
    private HttpServer server;
    /** Seconds an access token lives; the app refreshes it on 40102. */
    public long tokenSeconds = Long.getLong("seller.token.seconds", 7200);
    /** The state: one JSON document per seed file, by file name (account, orders, members, ...). */
    public JSONObject state;

    public Backend(File dataDir) {
        this.dataDir = dataDir;
        reset();
        AccountApi.register(this);
        OrderApi.register(this);
        DeliveryApi.register(this);
        MemberApi.register(this);
        LiveApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(new File(System.getProperty("seller.seed.dir", "stubs/server/data")));
        backend.listen(port);
        return backend;
    }

    /** Starts the backend and, beside it, the chat server whose rooms the live calls count. */
    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("seller.port", 8080));
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
        CimServer.start(Integer.getInteger("seller.cim.port", 8081));
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed files and forgets every login. */
    public synchronized void reset() {
        JSONObject fresh = new JSONObject();
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no seed data in " + dataDir.getAbsolutePath());
        for (File file : files) {
            try {
                fresh.put(file.getName().replace(".json", ""), JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        relativeTimes(fresh, System.currentTimeMillis());
        state = fresh;
        accessTokens.clear();
        refreshTokens.clear();
    }

    /**
     * Seed times are written relative to the start: a number of zero or below under a key ending
     * in "TimeStamp" becomes now plus that many milliseconds, and one under a key ending in "Time"
     * becomes that moment as "yyyy-MM-dd HH:mm:ss".
     */
    private static void relativeTimes(Object node, long now) {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) relativeTimes(item, now);
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Number && ((Number) value).longValue() <= 0) {
                    long at = now + ((Number) value).longValue();
                    if (entry.getKey().endsWith("TimeStamp")) {
                        entry.setValue(at);
                    } else if (entry.getKey().endsWith("Time")) {
                        entry.setValue(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(at)));
                    }
                } else {
                    relativeTimes(value, now);
                }
            }
        }
    }

    /** A route that needs a valid bearer token. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
        routes.sort(Comparator.comparingInt(Route::literals).reversed());
    }

    /** A route that anyone may call. */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
        routes.sort(Comparator.comparingInt(Route::literals).reversed());
    }

    // ---- tokens --------------------------------------------------------------------------

    public JSONObject issueTokens(String account) {
        return issueTokens(account, UUID.randomUUID().toString());
    }

    /** A new access token beside the given refresh token, which stays good until logout. */
    public JSONObject issueTokens(String account, String refresh) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Session(account, System.currentTimeMillis() + tokenSeconds * 1000));
        refreshTokens.put(refresh, account);
        JSONObject json = new JSONObject();
        json.put("access_token", access);
        json.put("refresh_token", refresh);
        json.put("token_type", "bearer");
        json.put("expires_in", tokenSeconds);
        return json;
    }

    /** The account a refresh token was given to; null when unknown or revoked. */
    public String refreshAccount(String refresh) {
        return refresh == null ? null : refreshTokens.get(refresh);
    }

    /** Ends every session of the account (logout, cancellation). */
    public void revoke(String account) {
        accessTokens.values().removeIf(session -> session.account.equals(account));
        refreshTokens.values().removeIf(account::equals);
    }

    /** Lets the access tokens run out now, as time would. */
    public void expireAccessTokens() {
        accessTokens.replaceAll((token, session) -> new Session(session.account, 0));
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers for the area handlers ---------------------------------------------------

    public static JSONObject ok() {
        JSONObject json = new JSONObject(true);
        json.put("recode", 200);
        json.put("msg", "success");
        return json;
    }

    public static JSONObject ok(String key, Object value) {
        JSONObject json = ok();
        json.put(key, value);
        return json;
    }

    /** The object of a list whose field has the value, or a 404-style failure. */
    public static JSONObject find(JSONArray list, String field, String value) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (value != null && value.equals(item.getString(field))) return item;
        }
        throw new Failure(404, "未找到: " + value);
    }

    /** A deep copy, so an answer never shares objects with the state. */
    public static JSONObject copy(JSONObject json) {
        return JSON.parseObject(json.toJSONString());
    }

    // ---- serving ---------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Failure failure) {
            JSONObject json = new JSONObject(true);
            json.put("recode", failure.recode);
            json.put("msg", failure.getMessage());
            reply = Reply.json(200, json);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "50000", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Call call = new Call(this, method, path);
        exchange.getRequestHeaders().forEach((key, values) -> call.headers.put(key.toLowerCase(), values.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), call.query);
        call.body = readAll(exchange.getRequestBody());
        String type = call.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(call.text(), call.form);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(call, type.substring(type.indexOf("boundary=") + 9));
        }
        String[] parts = path.substring(1).split("/");
        for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
        for (Route route : routes) {
            call.vars.clear();
            if (!route.match(method, parts, call.vars)) continue;
            if (!route.open) {
                Reply refused = authorize(call);
                if (refused != null) return refused;
            }
            Object result = route.handler.handle(call);
            if (result instanceof Reply) return (Reply) result;
            return Reply.json(200, result);
        }
        return Reply.error(404, "40400", "no such endpoint: " + method + " " + path);
    }

    private Reply authorize(Call call) {
        String header = call.headers.getOrDefault("authorization", "");
        Session session = header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (session == null) return Reply.error(401, "40101", "登录失效");
        if (session.expires < System.currentTimeMillis()) return Reply.error(401, "40102", "access token expired");
        call.account = session.account;
        return null;
    }

    /** The account and MD5 password of a Basic header, or null. */
    public static String[] basicCredentials(Call call) {
        String header = call.headers.getOrDefault("authorization", "");
        if (!header.startsWith("Basic ")) return null;
        String decoded = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: text parts go to form, file parts (with a filename) to files. */
    private static void parseMultipart(Call call, String boundary) {
        byte[] body = call.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    call.files.put(name, content);
                } else {
                    call.form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
