package com.sylanex.hanson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sylanex.hanson.util.SharedValue;

import org.robolectric.RuntimeEnvironment;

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
}
