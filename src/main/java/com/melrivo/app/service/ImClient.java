package com.melrivo.app.service;

import android.content.Context;
import android.content.Intent;

import com.zhy.http.okhttp.OkHttpUtils2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's one websocket to the live-question server. The screens that poll it hand in their callback; every
 * message also goes to MyService, which hands the pushes on.
 */
public class ImClient {
    /**
     * These fields are guarded by the ImClient class lock. The Listener's calls arrive on OkHttp's
     * threads.
     */
    private static String url;
    private static WebSocket socket;
    private static boolean open;
    private static ConnectCallback callback;
    /** MyService, while it runs. */
    static ConnectCallback service;

    public interface ConnectCallback {
        void onError(String msg);

        void onSuccess(String msg);

        void onTokenIncorrect();

        void onMessage(String msg);
    }

    /** Sets the server's address (a new one closes the old socket) and makes sure MyService runs. */
    public static synchronized void init(Context context, String wsUrl) {
        // Only a changed address drops the socket. The same address keeps the socket as it is.
        // Code 1000 is a normal closure.
        if (!wsUrl.equals(url) && socket != null) {
            socket.close(1000, null);
            socket = null;
            open = false;
        }
        url = wsUrl;
        context.startService(new Intent(context, MyService.class));
    }

    public static synchronized boolean isCloseConnectionWebsocket() {
        return !open;
    }

    /** Opens a new socket to the address of init, in place of the old one. */
    public static synchronized void reConnectionWebsoket() {
        if (socket != null) {
            socket.close(1000, null);
        }
        // open stays false until this socket's own onOpen arrives.
        open = false;
        // url must be set by init first; with no address this call throws, and MyService catches
        // that.
        socket = OkHttpUtils2.getInstance().getOkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    /** Takes the caller's callback, and opens the socket unless it is open or opening. */
    public static synchronized void connect(ConnectCallback connectCallback) {
        callback = connectCallback;
        // socket is set from the moment of opening until it closes, so a second connect while it
        // opens does not start another.
        if (socket == null) {
            reConnectionWebsoket();
        }
    }

    public static synchronized void sendMessage(String message) {
        if (socket != null) {
            socket.send(message);
        }
    }

    private static class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (ImClient.class) {
                // Only the current socket counts. An older one that opens late after a reconnect
                // leaves open false.
                open = webSocket == socket;
            }
            if (callback != null) {
                callback.onSuccess(url);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // callback and service are read here without the lock, on OkHttp's thread.
            if (callback != null) {
                callback.onMessage(text);
            }
            if (service != null) {
                service.onMessage(text);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed(webSocket);
            if (callback != null) {
                callback.onError(String.valueOf(t.getMessage()));
            }
        }

        private void closed(WebSocket webSocket) {
            synchronized (ImClient.class) {
                // A stale socket that closes after a reconnect must not clear the new one.
                if (webSocket == socket) {
                    socket = null;
                    open = false;
                }
            }
        }
    }
}
