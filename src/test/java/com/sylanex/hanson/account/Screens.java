package com.sylanex.hanson.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;

import org.robolectric.Robolectric;

/** What the account tests share: opening a screen from the home screen as a user taps it. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home screen's entry with this title and starts the screen it opens. */
    static <T extends Activity> T open(Class<T> screen, int title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.mainList);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(main.getString(title) + " is on the home screen", position >= 0);
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The first EditText in a view tree (the input of an edit dialog). */
    static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
