/*
 * Robolectric tests for the CaptureSignature activity. They run with native graphics so that
 * strokes drawn on the pad end up as real pixels in the saved file. A small helper sends
 * single-pointer touch events to the pad. One test draws a line, saves it, and checks both the
 * result intent and the decoded image. The other test checks that a pad cleared after drawing
 * refuses to save.
 */
package com.sylanex.hanson.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.hanson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, so the pixel checks on the saved
 * bitmap can tell ink from background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureSignatureTest {

    /**
     * Sets down time and event time to the same instant and dispatches the event through the
     * view's normal touch path. The event is then recycled, because MotionEvent.obtain took it
     * from the shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnSignatureIsSavedAndItsPathReturned() {
        CaptureSignature activity = Robolectric.buildActivity(CaptureSignature.class).setup().get();
        // The drawing surface is the first child added inside the sig_pad container, not the
        // container itself.
        View pad = ((ViewGroup) activity.findViewById(R.id.sig_pad)).getChildAt(0);
        // The pad must be laid out larger than 100 px on each side, or the touch points and the
        // pixels checked below would fall outside it.
        assertTrue(pad.getWidth() > 100 && pad.getHeight() > 100);

        // Draws a horizontal stroke along y = 50 from x = 20 to x = 100, so (60, 50) lies on the
        // ink and (60, 90) lies 40 px below it.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 50);
        touch(pad, MotionEvent.ACTION_UP, 100, 50);
        activity.findViewById(R.id.sig_save).performClick();
        // Runs any work that saving posted to the main looper before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        File file = new File(result.getStringExtra("image"));
        assertTrue(file.isAbsolute() && file.exists());
        assertTrue(file.getParent().endsWith("Heavy Vehicle Inspection/Signatures"));

        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Equal widths show the bitmap is saved at the pad's own size, so pad coordinates map
        // straight onto image pixels.
        assertEquals(pad.getWidth(), saved.getWidth());
        assertEquals(Color.BLACK, saved.getPixel(60, 50));
        assertEquals(Color.WHITE, saved.getPixel(60, 90));
    }

    @Test
    public void emptyOrClearedPadIsNotSaved() {
        CaptureSignature activity = Robolectric.buildActivity(CaptureSignature.class).setup().get();
        View pad = ((ViewGroup) activity.findViewById(R.id.sig_pad)).getChildAt(0);
        // Ink is put down before clearing, so this shows that clear empties the pad and does not
        // merely skip a pad that was never touched.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 50);
        touch(pad, MotionEvent.ACTION_UP, 40, 50);
        activity.findViewById(R.id.sig_clear).performClick();

        activity.findViewById(R.id.sig_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A refused save leaves the activity open and shows the sign_first message as a toast.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.sign_first), ShadowToast.getTextOfLatestToast());
    }
}
