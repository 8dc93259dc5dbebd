package com.sylanex.hanson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.userprofile.UserProfile;
import com.sylanex.hanson.userprofile.UserProfileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The profile, from the home screen: view it, edit it (every field required), its sync to the
 * backend, and a fresh install pulling it back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private Context context;
    /**
     * The logged-in user's address, new for each test; it is the key of the profile row both in
     * the local table (id) and in the backend.
     */
    private String email;
    /**
     * Set by openEntry to the intent that started the form, so receiveResult can answer that exact
     * request on the profile screen.
     */
    private Intent entryIntent;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh address keeps this test's rows apart from other tests on the shared server;
        // logIn marks the user an admin with the login screen skipped.
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
    }

    /** Opens Profile from MainActivity's list, as a user taps it. */
    private UserProfile openProfileFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.mainList);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the label the list shows; the loop does not stop at a match, so a label
            // shown twice would resolve to its last position.
            if (context.getString(R.string.profile).equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue("Profile is on the home screen", position >= 0);
        shadowOf(list).performItemClick(position);
        // The tap only records the start; the profile activity is then built from that same
        // intent, so it gets whatever extras MainActivity put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserProfile.class, intent).setup().get();
    }

    /** Taps edit on the profile screen and opens the form it asks for. */
    private UserProfileEntry openEntry(UserProfile profile) {
        // Edit starts the form for a result, so its intent comes from the for-result queue, not
        // from getNextStartedActivity.
        shadowOf(profile).clickMenuItem(R.id.edit);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UserProfileEntry.class.getName(), started.intent.getComponent().getClassName());
        entryIntent = started.intent;
        return Robolectric.buildActivity(UserProfileEntry.class, started.intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Selects by equality with the shown item; if the item is absent it fails instead of
        // leaving the default selection in place.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills every required field; number and country code are entered apart, and the profile
     * screen and backend show them joined as "+44 7700900123".
     */
    private static void fillForm(UserProfileEntry entry) {
        type(entry, R.id.et2, "Depot North");
        type(entry, R.id.et3, "Pat Inspector");
        type(entry, R.id.et4, "Acme Haulage");
        type(entry, R.id.et5, "1 Yard Road, Leeds");
        type(entry, R.id.et7, "United Kingdom");
        choose(entry, R.id.countrycode, "+44");
        type(entry, R.id.et6, "7700900123");
        choose(entry, R.id.currency, "GBP");
    }

    private void assertShowsProfile(UserProfile profile) {
        assertEquals("Depot North", text(profile, R.id.settingLocationValue));
        assertEquals("Pat Inspector", text(profile, R.id.settingInspectorValue));
        assertEquals("Acme Haulage", text(profile, R.id.companyNameValue));
        assertEquals("1 Yard Road, Leeds", text(profile, R.id.companyAddValue));
        assertEquals("+44 7700900123", text(profile, R.id.contactValue));
        assertEquals("GBP", text(profile, R.id.currencyValue));
    }

    /** The local row's version: set once the push has brought the server's copy back. */
    private String localVersion() {
        // Opened read-only, so the file must already exist; the name is used exactly as written,
        // leading space included.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(" HVI_UserProfile").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT version FROM HVI_UserProfile WHERE id = ?", new String[]{email});
            try {
                // Null both when no row exists yet and when the row's version is still null.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    @Test
    public void savedProfileIsShownSyncedAndPulledBackOnAFreshInstall() throws Exception {
        UserProfile profile = openProfileFromHome();
        // Before any save the profile's fields are empty strings.
        assertEquals("", text(profile, R.id.settingLocationValue));

        UserProfileEntry entry = openEntry(profile);
        assertEquals("", text(entry, R.id.et2));
        fillForm(entry);
        shadowOf(entry).clickMenuItem(R.id.save);
        // A good save is confirmed by an "Update" toast and the form finishing.
        assertEquals("Update", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // The form's real result is never read: a cancelled result with no data is delivered, and
        // the profile is still expected to show the saved values.
        shadowOf(profile).receiveResult(entryIntent, Activity.RESULT_CANCELED, null);
        assertShowsProfile(profile);

        // Editing again starts from the saved values.
        UserProfileEntry again = openEntry(profile);
        assertEquals("Depot North", text(again, R.id.et2));
        assertEquals("United Kingdom", text(again, R.id.et7));
        assertEquals("7700900123", text(again, R.id.et6));
        // The backend keeps the contact joined, yet the form comes back with code and number apart
        // and both spinners on the saved items.
        assertEquals("+44", ((Spinner) again.findViewById(R.id.countrycode)).getSelectedItem());
        assertEquals("GBP", ((Spinner) again.findViewById(R.id.currency)).getSelectedItem());

        // UserDB's background sync puts the row in the backend.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for both halves of the push, the backend row and the version written back
                // locally; either one alone could still be in flight.
                return Backend.get("HVI_UserProfile", email) != null && localVersion() != null;
            }
        }, 20000);
        JsonObject row = Backend.get("HVI_UserProfile", email);
        assertEquals(email, row.get("user_email").getAsString());
        assertEquals("Depot North", row.get("location").getAsString());
        assertEquals("Pat Inspector", row.get("inspector_name").getAsString());
        assertEquals("Acme Haulage", row.get("company_name").getAsString());
        assertEquals("1 Yard Road, Leeds", row.get("company_address").getAsString());
        assertEquals("United Kingdom", row.get("country").getAsString());
        assertEquals("+44 7700900123", row.get("contact").getAsString());
        // The chosen currency travels in the backend's custom1 column.
        assertEquals("GBP", row.get("custom1").getAsString());

        // A fresh install: no local store. The profile screen is empty until a sync pulls the row.
        context.deleteDatabase(" HVI_UserProfile");
        // With the database deleted, the home screen still opens the profile, now with empty
        // fields.
        assertEquals("", text(openProfileFromHome(), R.id.settingLocationValue));
        final UserDB db = new UserDB(context);
        assertEquals(0, db.getUserProfileCount());
        // Only this explicit sync pulls the row back; the count is polled because the pull
        // completes while waitFor idles the looper.
        db.userProfileSync();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getUserProfileCount() == 1;
            }
        }, 20000);
        // A newly built screen reads the pulled row, so every field matches the first save.
        assertShowsProfile(openProfileFromHome());
    }

    @Test
    public void aPhoneNumberWithSpacesIsShownWholeWhenEditedAgain() {
        UserProfile profile = openProfileFromHome();
        UserProfileEntry entry = openEntry(profile);
        fillForm(entry);
        // Overwrites only the number after the standard fill, so the spaced number is the sole
        // difference.
        type(entry, R.id.et6, "7700 900 123");
        shadowOf(entry).clickMenuItem(R.id.save);
        assertTrue(entry.isFinishing());

        UserProfileEntry again = openEntry(profile);
        // Expected back exactly as typed, inner spaces included, with +44 still selected.
        assertEquals("7700 900 123", text(again, R.id.et6));
        assertEquals("+44", ((Spinner) again.findViewById(R.id.countrycode)).getSelectedItem());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        UserProfile profile = openProfileFromHome();
        UserProfileEntry entry = openEntry(profile);
        // One field per pass: fillForm restores every field, then a single field is set to spaces,
        // so whitespace alone must count as empty. The spinners are never blanked.
        for (int field : Arrays.asList(R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et7, R.id.et6)) {
            fillForm(entry);
            type(entry, field, "   ");
            shadowOf(entry).clickMenuItem(R.id.save);

            // A refused save keeps the form open and moves focus to the blank field.
            assertFalse(entry.isFinishing());
            EditText empty = (EditText) entry.findViewById(field);
            assertTrue(empty.hasFocus());
            // The EditText's grandparent, as TextInputLayout wraps its field in an inner frame.
            TextInputLayout layout = (TextInputLayout) empty.getParent().getParent();
            assertEquals("Required", String.valueOf(layout.getError()));
        }
        // None of the six refusals showed a toast, saved a local row or reached the backend.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, new UserDB(context).getUserProfileCount());
        assertNull(Backend.get("HVI_UserProfile", email));

        // With the field filled in, the error goes and the profile is saved.
        fillForm(entry);
        shadowOf(entry).clickMenuItem(R.id.save);
        assertTrue(entry.isFinishing());
        // The loop ended on et6, so til6 held the last error; the good save must clear it.
        assertNull(((TextInputLayout) entry.findViewById(R.id.til6)).getError());
        assertEquals("Update", ShadowToast.getTextOfLatestToast());
        // Exactly one row, even though the form was submitted seven times.
        List<HVI_UserProfile> saved = new UserDB(context).getUserProfileList();
        assertEquals(1, saved.size());
        assertEquals("Pat Inspector", saved.get(0).getInspector_name());
    }
}
