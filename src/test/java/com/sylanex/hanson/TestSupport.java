package com.sylanex.hanson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sylanex.hanson.util.SharedValue;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * What the tests share: a logged-in user, granted permissions, and waiting for the app's
 * background work (Volley, sync) while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A new address each call, so the tests' data never meets on the shared stand-in server. */
    public static String uniqueEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@fleet.example";
    }

    /** Logs in as the app does after a successful login: admin is "admin" or "employee". */
    public static SharedValue logIn(String email, String admin) {
        SharedValue shared = new SharedValue(RuntimeEnvironment.getApplication());
        shared.setValue("userEmail", email);
        shared.setValue("admin", admin);
        shared.setBoolean("skipLogin", true);
        return shared;
    }

    public static void grant(String... permissions) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(permissions);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Sends a request to the stand-in server as another party would (the backend's admin, a test
     * setting an account paid) and returns the reply's body.
     */
    public static String send(String method, String url, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        return reply.toString("UTF-8");
    }
}
