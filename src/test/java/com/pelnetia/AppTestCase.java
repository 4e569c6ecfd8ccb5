/*
 * Base for the app's Robolectric tests. Each test gets its own StandInServer, and the
 * pelnetia.server property sends every WebServiceClient request to it until @After clears the
 * property and stops the server. Helpers drive the app as a user does: each started activity is
 * built from the intent the previous one fired, and the main looper is pumped while replies come
 * back from pool threads. A session can be made straight through the server and stored where the
 * app reads it.
 */
package com.pelnetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.SplashActivity;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.Utils.SPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() {
        // The port in use is read back from server.port(), here and in call, so nothing depends on
        // the number passed to start.
        server = StandInServer.start(0);
        System.setProperty("pelnetia.server", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so calling and location features are not held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so a later test in the same JVM never reaches a closed
        // port.
        System.clearProperty("pelnetia.server");
        server.stop();
    }

    /** Opens the app as a user does and returns the Home it reaches. */
    protected Home openApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Focus is signalled by hand and the looper runs five seconds ahead, so work the splash
        // starts on focus or after a delay is done before Home is looked for.
        splash.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Home home = next(splash.get(), Home.class);
        assertTrue("the splash stays behind Home", splash.get().isFinishing());
        return home;
    }

    /** Logs the number in at the stand-in as the OTP screens do, and stores the session as they do. */
    protected JSONObject loggedIn(String mobileNo) throws Exception {
        call("/auth/sendOtpUserApp1", "{\"mobileNo\":\"" + mobileNo + "\"}");
        // lastOtp gives the code the server issued to this number, so sendOtpUserApp1 must come
        // first.
        JSONObject login = call("/auth/userLoginUserApp1", "{\"mobileNo\":\"" + mobileNo + "\",\"otp\":\""
                + server.lastOtp(mobileNo) + "\",\"deviceId\":\"d\",\"referralCode\":\"\"}");
        // The same preferences the app reads, such as the token that SuggestedIssuesActivity puts
        // in its request body.
        SPreferences.getinstance().setToken(app, login.getString("token"));
        SPreferences.getinstance().setUserId(app, login.getJSONObject("userdetail").getString("loginId"));
        SPreferences.getinstance().setMobileno(app, mobileNo);
        return login;
    }

    /** Lets the main looper run until the condition holds: replies arrive from the server's threads. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass runs what is already posted, then sleeps 20 ms so pool threads can finish
            // and post; after 15 s the assert fails.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle, so work posted by the reply that met the condition also runs before the
        // test checks.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + expected.getSimpleName(),
                intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName()));
        // Built from the captured intent, so the new activity gets the app's extras; setup takes
        // it to resumed.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts a user sees on the screen. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, so text under a GONE or INVISIBLE parent is
        // not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Calls the stand-in directly, as a second device would. */
    protected JSONObject call(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // getInputStream throws on a 4xx or 5xx reply, so a failed call fails the test instead
            // of returning an error body.
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString(StandardCharsets.UTF_8));
    }
}
