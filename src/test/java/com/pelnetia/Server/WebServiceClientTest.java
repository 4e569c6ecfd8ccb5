/*
 * Runs WebServiceClient under Robolectric against a local JDK HTTP server and checks what reaches
 * the server and how the answer comes back. The client is pointed at that server through the
 * pelnetia.server system property. Each test registers a listener, starts a request, then pumps
 * the main looper in a polling loop of at most 10 seconds until the listener has fired, because
 * the answer is expected on the main thread. tearDown clears the property and stops the server so
 * that one test's address does not leak into the next.
 */
package com.pelnetia.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("pelnetia.server");
        // Only the first test starts a server; JUnit makes a fresh instance for each test, so in
        // the failure test this is still null.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsTheRawBodyToTheConfiguredServerAndAnswersOnTheMainThread() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // Method, URI and body are joined into one string so that a single assertion checks
            // all three.
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + body.toString(StandardCharsets.UTF_8));
            byte[] reply = "{\"statusCode\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Set before the client is created and used. The request URL below names another host, yet
        // the first assertion expects the request to arrive here with its path and query kept.
        System.setProperty("pelnetia.server", "http://127.0.0.1:" + server.getAddress().getPort());

        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<Thread> answerThread = new AtomicReference<>();
        WebServiceClient client = new WebServiceClient(null, new HashMap<>());
        client.registerListener(response -> {
            answer.set(response);
            answerThread.set(Thread.currentThread());
        });
        // The body holds a quote and a space, so the assertion shows whether it went out unchanged
        // rather than encoded.
        client.getRowService(1, "https://booking.example/travel/startBooking?x=1", "{\"token\":\"a b\"}");

        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        // idleMainLooper runs work the client posted to the main looper; without it a listener
        // posted there would not run while this thread waits. The deadline keeps a stalled client
        // from hanging the test, and a timeout leaves answer null for the assertions.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("POST /travel/startBooking?x=1 {\"token\":\"a b\"}", received.get());
        assertEquals("{\"statusCode\":\"ok\"}", answer.get());
        // The identity comparison shows that the listener ran on the main looper's thread rather
        // than on a worker.
        assertTrue(answerThread.get() == Looper.getMainLooper().getThread());
    }

    @Test
    public void aFailedRequestStillAnswersWithAnErrorStatus() throws Exception {
        // Port 1 on loopback is expected to refuse the connection, so the request fails without
        // any reply.
        System.setProperty("pelnetia.server", "http://127.0.0.1:1");
        AtomicReference<String> answer = new AtomicReference<>();
        WebServiceClient client = new WebServiceClient(null, new HashMap<>());
        client.registerListener(answer::set);
        client.getWebService(0, "https://booking.example/auth/appCoupons");
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (answer.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The answer is also the failure message, so a mismatch shows what came back; a timeout
        // leaves it null and fails with a NullPointerException instead.
        assertTrue(answer.get(), answer.get().contains("\"statusCode\":\"error\""));
    }
}
