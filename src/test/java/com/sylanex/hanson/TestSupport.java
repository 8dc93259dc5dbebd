package com.sylanex.hanson;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Opens the home screen, taps its entry (as the list shows it) and checks that it starts the
     * screen; returns the intent that starts it.
     */
    public static Intent openFromHome(String entry, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = main.findViewById(R.id.mainList);
        int at = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) at = i;
        }
        assertTrue("no " + entry + " entry on the home screen", at >= 0);
        entries.performItemClick(entries.getChildAt(at), at, at);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Picks the vehicle in the VehicleList picker the activity has just started and hands the choice
     * back to it; returns the intent that started the picker.
     */
    public static Intent pickFromVehicleList(Activity caller, String serial) {
        ShadowActivity.IntentForResult picker = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(VehicleList.class.getName(), picker.intent.getComponent().getClassName());
        VehicleList list = Robolectric.buildActivity(VehicleList.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.vehicleList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (serial.equals(((HVI_VehiclesInv) rows.getAdapter().getItem(i)).getVehicleSerial())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                shadowOf(caller).receiveResult(picker.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
                return picker.intent;
            }
        }
        throw new AssertionError("no vehicle " + serial);
    }

    /** The items of a list dialog (a row's menu), as it shows them. */
    public static List<String> menuTitles(AlertDialog menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            out.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return out;
    }

    /**
     * The device's media provider, as far as starting the camera app needs it: an app targeting
     * SDK 27 hands the camera a file uri, which the system first has the provider scan.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
