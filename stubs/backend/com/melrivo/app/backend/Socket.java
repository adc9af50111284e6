/*
 * Stand-in for the live-question websocket of the product's server (wss://ws.tutoring.example/ws and
 * wss://im.service.example/ws, which stubs/backend/hosts points at 127.0.0.2:443), which can't be had. A message
 * carrying a signed-in token ties the connection to that student. Type 11, the online-teacher poll, is answered with
 * code 4 and the online teachers of its subject_id whose state is its region_id (the app fills that from its
 * status filter: "0" free, "1" busy). Every second the teachers' rules of data.json run (Backend.tick), and a
 * student whose question a teacher takes gets code 2 with {q: question, cs: student, tid: teacher}.
 */
package com.melrivo.app.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

final class Socket extends WebSocketServer {
    private static final Gson GSON = new Gson();

    Socket(SSLContext ssl) {
        super(new InetSocketAddress("127.0.0.2", 443));
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "teachers");
            thread.setDaemon(true);
            return thread;
        }).scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    private void tick() {
        synchronized (Backend.class) {
            for (JsonObject question : Backend.tick(System.currentTimeMillis())) {
                JsonObject taken = new JsonObject();
                taken.add("q", question.get("question_id"));
                taken.add("cs", question.get("student_id"));
                taken.add("tid", question.get("teacher_id"));
                JsonArray d = new JsonArray();
                d.add(taken);
                JsonObject push = new JsonObject();
                push.addProperty("code", 2);
                push.addProperty("msg", "老师已接单");
                push.add("d", d);
                for (WebSocket connection : getConnections()) {
                    if (question.get("student_id").getAsString().equals(connection.getAttachment())) {
                        connection.send(GSON.toJson(push));
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        JsonObject sent = GSON.fromJson(message, JsonObject.class);
        synchronized (Backend.class) {
            JsonObject user = Backend.user(sent.has("token") ? sent.get("token").getAsString() : null);
            if (user == null) {
                return;
            }
            connection.setAttachment(user.get("user_id").getAsString());
            if (sent.get("type").getAsInt() == 11) {
                JsonArray d = new JsonArray();
                for (JsonObject row : Backend.online(field(sent, "subject_id"), field(sent, "region_id"))) {
                    d.add(row);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 4);
                reply.addProperty("msg", "");
                reply.add("d", d);
                connection.send(GSON.toJson(reply));
            }
        }
    }

    private static String field(JsonObject sent, String name) {
        return sent.has(name) ? sent.get(name).getAsString() : "";
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        e.printStackTrace();
    }
}
