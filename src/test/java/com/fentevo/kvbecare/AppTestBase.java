/*
 * Gives each Robolectric test its own stub server, plus a device with mounted storage and a camera
 * app, and removes the server afterwards. Helpers let a test post form fields to the server
 * directly and sign in through the app's own preference parser. Other helpers pump the main looper
 * until the app's Volley requests have answered, since their listeners run only when the looper is
 * idled.
 */
package com.fentevo.kvbecare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;

import ecare.stub.ECareStubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test against a fresh ECare stand-in on a free port, with "ecare.api" pointing the
 * app's requests at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ECareStubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, which port() reads back for every URL.
        server = ECareStubServer.start(0);
        System.setProperty("ecare.api", "http://127.0.0.1:" + server.port());
    }

    /**
     * The device has a mounted card and a camera app. FileProvider caches its roots statically,
     * while each test has new external folders.
     */
    @Before
    public void prepareDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "test.camera";
        // With this entry, an ACTION_IMAGE_CAPTURE intent resolves to an activity, so code that
        // looks for a camera app finds one.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later test from aiming at a server that has stopped.
        System.clearProperty("ecare.api");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Volley answers on the main looper: idle it until the condition holds, 10 s at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before any wait, so one that already holds returns at once.
        // Otherwise the wait fails after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives Volley's own threads time to post their answers before the
            // looper runs them.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every request the app has sent is answered and its listener has run. */
    protected static void waitForReplies() throws InterruptedException {
        // Reads the queue's set of unfinished requests by reflection. The set is checked under its
        // own lock because other threads change it.
        Set<?> inFlight = ReflectionHelpers.getField(Application.getInstance().getRequestQueue(), "mCurrentRequests");
        waitUntil(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** Posts form fields to the stand-in directly, as a test's own call. */
    protected String post(String method, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST. The body is the form text exactly
        // as given, so callers must encode it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/ECareAPI/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failing call fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores the seeded employee's session through the app's own login parser. */
    protected void signInEmployee() throws Exception {
        // %40 is the form encoding of @, so the password sent is pass@123.
        String reply = post("Login", "EmpCode=E1001&Password=pass%40123");
        // The reply is a JSON array; only its first object is passed to the parser.
        new SharedPreferenceManager(context()).parseJsonResult(new JSONArray(reply).getJSONObject(0).toString());
    }
}
