/*
 * Starts the app's launcher activity under Robolectric the way a tap on the app icon would and
 * follows the first screen change. It then prints every visible text on the resulting screen and
 * writes a PNG of it. The system property skipLogin picks the path. With it, the launcher must
 * hand over to MainActivity, which is then built and shown. Without it, the test clicks the
 * team-login button, checks that TeamLogin was started, and reports the launcher itself.
 */
package com.sylanex.hanson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sylanex.hanson.login.TeamLogin;
import com.sylanex.hanson.login.WelcomeActivity;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher as a user opens the app, prints what the screen shows and saves a
 * screenshot (target/screenshot.png). -DskipLogin=true starts as a user who is logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the JVM system property skipLogin is the string
        // "true" in any case, so an unset property means the login path.
        boolean skipLogin = Boolean.getBoolean("skipLogin");
        if (skipLogin) {
            // The flag is stored before the activity is built, so it is already in place when the
            // launcher's setup() runs.
            new SharedValue(context).setBoolean("skipLogin", true);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives the activity through create, start, resume and visible, so any activity
        // it starts is already queued when the next line reads it.
        Activity launcher = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Activity shown = launcher;
        // getNextStartedActivity removes the intent from the queue; in the login branch this
        // leaves the button click's intent as the next one.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (skipLogin) {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        } else {
            launcher.findViewById(R.id.btn_team_login).performClick();
            // shown stays the launcher on this path; TeamLogin is only checked by class name and
            // never built.
            assertEquals(TeamLogin.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
        // Runs the tasks posted to the main looper, so the shown activity's views are filled in
        // before they are read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder();
        collectText(shown.getWindow().getDecorView(), screen);
        System.out.println("Screen " + shown.getClass().getSimpleName() + ":\n" + screen);
        assertTrue(screen.length() > 0);

        View decor = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a width or height of 0 makes
        // createBitmap throw. NATIVE graphics mode is what lets draw() put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first in child order, adding one indented line per text.
     */
    private static void collectText(View view, StringBuilder screen) {
        // INVISIBLE and GONE views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are included; empty texts are left out so the
        // output has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
