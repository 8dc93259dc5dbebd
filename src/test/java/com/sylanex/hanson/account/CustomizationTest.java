/*
 * Tests the customization request form, a dialog opened from the Customization screen, and its
 * insert into the backend's HVI_Customization table. A valid send closes the dialog once the
 * request completes, thanks the user by toast and clears the form. An invalid send leaves the
 * dialog open with an error on the offending field's TextInputLayout. Backend rows are found by
 * the address typed into the form.
 */
package com.sylanex.hanson.account;

import static com.sylanex.hanson.account.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The customization request form and its insert into the backend's HVI_Customization table. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {

    private Context context;
    /**
     * The address typed into the form; the logged-in user gets a different fresh address, so rows
     * found by this one come only from the form.
     */
    private String email;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
    }

    private static AlertDialog openForm(Customization screen) {
        screen.findViewById(R.id.customization).performClick();
        idle();
        // Takes the newest alert dialog as the form, so the tap must be what just opened it.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        return form;
    }

    private static void fill(View form, String name, String mail, String contact, String country, String requirement) {
        ((TextView) form.findViewById(R.id.etcustomizeName)).setText(name);
        ((TextView) form.findViewById(R.id.etcustomizeEmail)).setText(mail);
        ((TextView) form.findViewById(R.id.etcustomizeContact)).setText(contact);
        ((TextView) form.findViewById(R.id.etCountry)).setText(country);
        ((TextView) form.findViewById(R.id.etcustomizeRequirment)).setText(requirement);
    }

    /**
     * Null when the layout shows no error, so assertions can compare with null directly.
     */
    private static String error(View form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void requestLandsInTheBackendTable() throws Exception {
        Customization screen = Screens.open(Customization.class, R.string.customization);
        AlertDialog dialog = openForm(screen);
        View form = shadowOf(dialog).getView();
        fill(form, "Pat Driver", email, "+1 555 0100", "Canada", "A tyre-tread field on the daily check");
        form.findViewById(R.id.btcustomizeSend).performClick();

        // The dialog closes only after the send completes, so it is polled instead of checked at
        // once.
        TestSupport.waitFor(() -> !dialog.isShowing(), 20000);
        assertEquals(context.getString(R.string.thankugetbacktoyou), ShadowToast.getTextOfLatestToast());
        // The form's views stay readable after dismissal and are expected to be cleared.
        assertEquals("", ((TextView) form.findViewById(R.id.etcustomizeName)).getText().toString());

        JsonArray rows = Backend.find("HVI_Customization", "email", email);
        // Exactly one row, as the address is new to the backend in this test.
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals("Pat Driver", row.get("name").getAsString());
        assertEquals("+1 555 0100", row.get("contact").getAsString());
        assertEquals("Canada", row.get("country").getAsString());
        assertEquals("A tyre-tread field on the daily check", row.get("requirement").getAsString());
    }

    @Test
    public void anEmptyOrInvalidFieldIsRefused() throws Exception {
        Customization screen = Screens.open(Customization.class, R.string.customization);
        AlertDialog dialog = openForm(screen);
        View form = shadowOf(dialog).getView();
        View send = form.findViewById(R.id.btcustomizeSend);

        // A name of spaces alone counts as empty.
        fill(form, "  ", email, "5550100", "Canada", "");
        send.performClick();
        idle();
        assertEquals(context.getString(R.string.required), error(form, R.id.tiletcustomizeName));

        fill(form, "Pat", "pat-at-fleet", "5550100", "Canada", "");
        send.performClick();
        idle();
        // The earlier name error clears once the name is valid, and an address without an @ is
        // refused next.
        assertEquals(null, error(form, R.id.tiletcustomizeName));
        assertEquals(context.getString(R.string.invalidemail), error(form, R.id.tiletcustomizeEmail));

        fill(form, "Pat", email, "", "Canada", "");
        send.performClick();
        idle();
        assertEquals(context.getString(R.string.required), error(form, R.id.tiletcustomizeContact));

        fill(form, "Pat", email, "5550100", "", "");
        send.performClick();
        idle();
        assertEquals(context.getString(R.string.required), error(form, R.id.tiCountry));

        // After four refusals the dialog is still open.
        assertTrue(dialog.isShowing());
        // The pause lets any request sent during the refusals reach the backend before it is
        // checked for rows.
        Thread.sleep(500);
        idle();
        assertEquals(0, Backend.find("HVI_Customization", "email", email).size());
        // The thank-you toast never appeared.
        assertFalse(context.getString(R.string.thankugetbacktoyou).equals(ShadowToast.getTextOfLatestToast()));
    }
}
