// Stand-in for the app's backend (which cannot be had): a small in-memory HTTP server on
// 127.0.0.1. Its answers are computed from the requests and its own state (StubState), never
// fixed payloads. start() serves on a free port and points the app at it through the
// "money.api.base" setting. Each area of the API registers its routes in its *Routes class.
package com.seltalia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** One request as a route sees it. */
    public static class Call {
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        public final String token;
        final StubState state;

        Call(String path, Map<String, String> query, JsonObject body, String token, StubState state) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
            this.state = state;
        }

        /** The user of the request's token, or null. */
        public StubState.User user() {
            return token == null ? null : state.usersByToken.get(token);
        }

        /** The user of the request's token; without one the request is answered 401. */
        public StubState.User requireUser() {
            StubState.User user = user();
            if (user == null) {
                throw new Answer(401, "请先登录", null);
            }
            return user;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String key, int def) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        }
    }

    /** An answer of a status other than 200, or a whole answer; thrown by a route. */
    public static class Answer extends RuntimeException {
        final int status;
        final Object data;

        public Answer(int status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** A route's answer that is a web page (text/html) instead of the JSON envelope. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public interface Route {
        /** The data of a 200 answer; throw an Answer for any other. */
        Object handle(Call call);
    }

    private static StubServer shared;

    public final StubState state = new StubState();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Answer> nextAnswers = new HashMap<>();
    private final java.util.Set<String> nextFailures = new java.util.HashSet<>();
    private final List<String> received = new ArrayList<>();
    private final HttpServer http;

    private StubServer() throws IOException {
        UserRoutes.register(this);
        AdRoutes.register(this);
        AccountRoutes.register(this);
        MoneyRoutes.register(this);
        CpdRoutes.register(this);
        EarnRoutes.register(this);
        HomeRoutes.register(this);
        MyRoutes.register(this);
        WelfareRoutes.register(this);
        TasksRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /**
     * Starts the server once per class loader and points the app's base URL at it. Each Robolectric
     * sandbox (a test with other @Config) loads its own copy, so every call points the URL again.
     */
    public static synchronized StubServer start() {
        // The app in this process sends each request from the thread that subscribes to it (its
        // io scheduler becomes the immediate one); answers still reach the app through its main
        // looper, so a run of the looper sees every answer of the requests sent before it.
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> rx.schedulers.Schedulers.immediate());
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("money.api.base", shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void register(String path, Route route) {
        routes.put(path, route);
    }

    /** Forgets every user, record and request: a fresh backend. */
    public synchronized void reset() {
        state.clear();
        EarnRoutes.clock = java.time.Clock.systemDefaultZone();
        nextAnswers.clear();
        nextFailures.clear();
        received.clear();
    }

    /** The next request of this path gets this status and message with no data (a test's call). */
    public synchronized void answerNext(String path, int status, String message) {
        nextAnswers.put(path, new Answer(status, message, null));
    }

    /** The next request of this path fails with HTTP 500 and no body (a test's call). */
    public synchronized void failNext(String path) {
        nextFailures.add(path);
    }

    /** The paths received so far, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = new JsonObject();
        if (!text.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        int httpStatus = 200;
        JsonObject answer = new JsonObject();
        Page page = null;
        synchronized (this) {
            received.add(path);
            Route route = routes.get(path);
            Answer forced = nextAnswers.remove(path);
            if (nextFailures.remove(path)) {
                httpStatus = 500;
            } else if (route == null) {
                httpStatus = 404;
                answer.addProperty("status", 404);
                answer.addProperty("message", "no such route: " + path);
            } else if (forced != null) {
                answer.addProperty("status", forced.status);
                answer.addProperty("message", forced.getMessage());
                answer.add("data", JsonNull.INSTANCE);
            } else {
                try {
                    Object data = route.handle(new Call(path, query, body, token, state));
                    page = data instanceof Page ? (Page) data : null;
                    answer.addProperty("status", 200);
                    answer.addProperty("message", "成功");
                    answer.add("data", gson.toJsonTree(data));
                } catch (Answer a) {
                    answer.addProperty("status", a.status);
                    answer.addProperty("message", a.getMessage());
                    answer.add("data", gson.toJsonTree(a.data));
                }
            }
        }
        byte[] bytes = (page != null ? page.html : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
