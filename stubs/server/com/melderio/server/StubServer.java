// Stand-in for the app's backend, which can't be had here: a small working server on loopback
// (the JDK's HttpServer and Gson) that keeps its data in memory, seeded from data.json beside it.
// Every call must carry a known user's token in the Authorization header, or it gets 401.
package com.melderio.server;

import com.google.gson.Gson;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class StubServer {

    /** The parts of the backend; each registers its routes. */
    private static final List<Consumer<StubServer>> AREAS = Arrays.asList(
            AccountApi::register,
            TeacherGridApi::register,
            StudyMaterialLiveClassApi::register,
            TestsApi::register,
            TeacherStoreApi::register,
            StudentStoreApi::register,
            TeacherHomeApi::register,
            StudentHomeApi::register);

    public static final Gson GSON = new Gson();

    /** The data, as seeded from data.json and changed by the calls since. */
    public final JsonObject db;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    /** Answers one call: returns what goes back as JSON, or throws Fail. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal with its HTTP status. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One call: the signed-in user, the path's {names}, the query and the body. */
    public static class Request {
        public JsonObject user;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, List<String>> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;

        /** A query or form value, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Request request) {
            if (!this.method.equals(method) || parts.length != path.length) return false;
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) values.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            request.path.putAll(values);
            return true;
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("data.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        for (Consumer<StubServer> area : AREAS) area.accept(this);
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The plain answer of a call that did its work. */
    public static JsonObject ok(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("status", status);
        return answer;
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** A top-level list of the data. */
    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The record of the list whose _id is id. */
    public JsonObject find(String list, String id) {
        for (JsonElement element : list(list)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has("_id") && record.get("_id").getAsString().equals(id)) return record;
        }
        throw new Fail(404, "No such record in " + list + ": " + id);
    }

    /** The user that the token belongs to, or null. */
    public JsonObject userOf(String token) {
        for (JsonElement element : list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (token != null && user.get("token").getAsString().equals(token.replaceFirst("^Bearer ", ""))) return user;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = read(exchange);
            request.user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (request.user == null) throw new Fail(401, "Unauthorized");
            answer = dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request);
        } catch (Fail fail) {
            status = fail.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", fail.status);
            error.addProperty("status", fail.getMessage());
            error.addProperty("message", fail.getMessage());
            answer = error;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = new JsonObject();
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String method, String path, Request request) throws Exception {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        synchronized (db) {
            for (Route route : routes) {
                if (route.matches(method, parts, request)) return route.handler.handle(request);
            }
        }
        throw new Fail(404, "No such call: " + method + " " + path);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        request.body = body.toByteArray();
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(request.body, StandardCharsets.UTF_8), request);
        else if (type != null && type.startsWith("multipart/form-data"))
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9));
        return request;
    }

    private static void parseForm(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            request.params.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>()).add(value);
        }
    }

    /** Form fields go to params, files (parts with a file name) to files. */
    private static void parseMultipart(Request request, String boundary) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else request.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
