/*
 * Runs each HTTP call on a shared thread pool and posts the reply body back to the main looper,
 * where the registered Response receives it. getWebService sends a GET and getRowService a POST
 * with a JSON body. Both go through call, which binds a Handler to the main looper before handing
 * request to the pool. request turns every failure into a fixed error body, so the listener gets a
 * string in every case, and target lets the pelnetia.server property move every request to another
 * base.
 */
package com.pelnetia.Server;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the web services off the main thread and hands each reply body to the registered Response on the
 * main thread. When the system property "pelnetia.server" is set (e.g. http://127.0.0.1:8080), every request
 * goes to that base with the URL's own path and query.
 */
public class WebServiceClient {
    /**
     * Shared by all clients: a cached pool reuses idle threads and adds more as needed, so
     * overlapping calls, such as one per keystroke, do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Map<String, String> headers;
    /**
     * Read only when the reply is delivered on the main thread, so the listener set at that moment
     * is the one called.
     */
    private Response listener;

    public WebServiceClient(Activity activity, Map<String, String> headers) {
        this.headers = headers;
    }

    public void registerListener(Response listener) {
        this.listener = listener;
    }

    public void getWebService(int requestId, String url) {
        call(url, null);
    }

    public void getRowService(int requestId, String url, String body) {
        call(url, body);
    }

    private void call(String url, String body) {
        // Bound to the main looper whatever thread calls, so gotoGetResponse always runs on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String result = request(url, body);
            main.post(() -> {
                if (listener != null) {
                    listener.gotoGetResponse(result);
                }
            });
        });
    }

    private String request(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For codes of 400 and up, the server's error body reaches the listener instead of an
            // exception; a null error stream leaves the reply empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                in.close();
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Covers every failure, including the 15 s connect and 30 s read timeouts; the issue
            // screen reads statusCode and message from this body.
            return "{\"statusCode\":\"error\",\"message\":\"Network error\"}";
        }
    }

    static String target(String url) throws Exception {
        String base = System.getProperty("pelnetia.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        // getFile keeps the path and the query, so a request for /auth/raiseTripIssue on any host
        // goes to the base followed by /auth/raiseTripIssue.
        return base + new URL(url).getFile();
    }
}
