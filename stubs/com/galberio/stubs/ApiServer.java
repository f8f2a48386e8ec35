/*
 * Listens on a system-chosen loopback port that getUrlBase reports, and routes /api/v1/user to
 * handleUser, which checks the method before the key, then merges the body into the user's stored
 * object under that object's lock and appends a copy to updates; unparsable bodies or missing
 * fields get 400.
 */
package com.galberio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, on loopback. PATCH /api/v1/user stores lastSeen and timeZone
 * for the user that X-API-KEY names and answers that user as JSON; an empty key gets 401.
 */
public final class ApiServer {
    /** The stored users by their id. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Every update in the order it came. */
    public final List<JSONObject> updates = new CopyOnWriteArrayList<>();

    private final HttpServer httpServer;

    public ApiServer() throws IOException {
        this.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.httpServer.createContext("/api/v1/user", this::handleUser);
        this.httpServer.start();
    }

    public String getUrlBase() {
        return "http://127.0.0.1:" + this.httpServer.getAddress().getPort();
    }

    private void handleUser(HttpExchange exchange) throws IOException {
        String userId = exchange.getRequestHeaders().getFirst("X-API-KEY");

        try {
            if (!"PATCH".equals(exchange.getRequestMethod())) {
                this.answer(exchange, 405, new JSONObject().put("error", "method not allowed"));
            } else if (userId == null || userId.isEmpty()) {
                this.answer(exchange, 401, new JSONObject().put("error", "unauthorized"));
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject user = this.users.computeIfAbsent(userId, id -> new JSONObject());

                synchronized (user) {
                    user.put("id", userId)
                            .put("lastSeen", body.getString("lastSeen"))
                            .put("timeZone", body.getString("timeZone"));
                    this.updates.add(new JSONObject(user.toString()));
                    System.out.println("API: updated user " + user);
                    this.answer(exchange, 200, user);
                }
            }
        } catch (JSONException error) {
            this.answer(exchange, 400, new JSONObject());
        }
    }

    private void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }
}
