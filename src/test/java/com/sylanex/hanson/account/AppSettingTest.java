package com.sylanex.hanson.account;

import static com.sylanex.hanson.account.Screens.idle;
import static com.sylanex.hanson.account.Screens.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Numbering (AppSetting): the report, work-order and schedule prefixes and start numbers. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    private Context context;
    /**
     * Key of the settings row in the backend; new for each test.
     */
    private String email;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
    }

    private static String text(AppSetting screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row, types into its edit dialog and presses Done; gives the dialog's input. */
    private static EditText edit(AppSetting screen, int row, String value) {
        screen.findViewById(row).performClick();
        idle();
        // The latest dialog is taken as this row's editor, so no other dialog may open between the
        // tap and the read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = input(dialog.getWindow().getDecorView());
        input.setText(value);
        // Done applies the value; callers read the row's text only after the idle that follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return input;
    }

    @Test
    public void numberingIsEditedSavedAndSyncedToTheBackend() throws Exception {
        AppSetting screen = Screens.open(AppSetting.class, R.string.numbering_settings);
        // Defaults when nothing is stored: prefixes HVI, WO and SCH, and 1000 for each start
        // number.
        assertEquals("HVI", text(screen, R.id.tv1));
        assertEquals("1000", text(screen, R.id.tv2));
        assertEquals("WO", text(screen, R.id.tv3));
        assertEquals("1000", text(screen, R.id.tv4));
        assertEquals("SCH", text(screen, R.id.tv5));
        assertEquals("1000", text(screen, R.id.tv6));

        // Spaces around the entry are trimmed, so "  INSP " shows as INSP.
        edit(screen, R.id.layout1, "  INSP ");
        assertEquals("INSP", text(screen, R.id.tv1));
        EditText number = edit(screen, R.id.layout2, "500");
        // Start-number rows open a digits-only input.
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
        edit(screen, R.id.layout3, "JOB");
        // layout6 is the schedule start number: it shows in tv6 and is saved as sc_start_no.
        edit(screen, R.id.layout6, "70");

        screen.findViewById(R.id.btSave).performClick();
        idle();
        // Save confirms with a dialog carrying business_saved, not with a toast.
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        assertEquals(context.getString(R.string.business_saved),
                ((TextView) saved.findViewById(android.R.id.message)).getText().toString());

        SharedValue shared = new SharedValue(context);
        assertEquals("INSP", shared.getValue("report_prefix", null));
        assertEquals("500", shared.getValue("report_start_no", null));
        assertEquals("JOB", shared.getValue("wo_prefix", null));
        assertEquals("70", shared.getValue("sc_start_no", null));
        List<HVI_Settings> rows = new SettingDB(context).getSettings();
        // A single row for the user, which also carries the default logo address, although the
        // logo was never edited.
        assertEquals(1, rows.size());
        assertEquals("INSP", rows.get(0).getReport_prefix());
        assertEquals("https://portal-home.example/upload/logo/defaultlogo.png", rows.get(0).getLogo());

        // The backend copy arrives later, so it is polled for up to 20 seconds.
        TestSupport.waitFor(() -> Backend.get("HVI_Settings", email) != null, 20000);
        JsonObject backend = Backend.get("HVI_Settings", email);
        assertEquals("INSP", backend.get("report_prefix").getAsString());
        assertEquals("500", backend.get("report_start_no").getAsString());
        assertEquals("JOB", backend.get("wo_prefix").getAsString());
        // Unedited values are synced too, with their defaults.
        assertEquals("SCH", backend.get("sc_prefix").getAsString());

        // A newly opened screen reads back the saved values.
        AppSetting again = Screens.open(AppSetting.class, R.string.numbering_settings);
        assertEquals("INSP", text(again, R.id.tv1));
        assertEquals("70", text(again, R.id.tv6));
    }

    @Test
    public void theStoredRowIsShownWhenTheSharedValuesAreStale() throws Exception {
        HVI_Settings row = new HVI_Settings();
        row.setmId(email);
        row.setReport_prefix("FLT");
        row.setReport_start_no("1");
        row.setWo_prefix("W");
        row.setWo_start_no("2");
        row.setSc_prefix("S");
        row.setSc_start_no("3");
        new SettingDB(context).update(row);
        SharedValue shared = new SharedValue(context);
        // Storing the row also fills the SharedValue keys, but not at once, hence the wait until
        // report_prefix reads FLT.
        TestSupport.waitFor(() -> "FLT".equals(shared.getValue("report_prefix", null)), 20000);
        // Makes the shared value stale; the screen must still show the row's FLT.
        shared.setValue("report_prefix", "OLD");

        AppSetting screen = Screens.open(AppSetting.class, R.string.numbering_settings);
        assertEquals("FLT", text(screen, R.id.tv1));
        assertEquals("3", text(screen, R.id.tv6));
    }

    @Test
    public void emptyEntryIsRefusedAndResetShowsTheDefaultsWithoutSaving() {
        AppSetting screen = Screens.open(AppSetting.class, R.string.numbering_settings);
        // An empty entry is refused with a toast, and the row keeps its previous text.
        edit(screen, R.id.layout3, "");
        assertEquals(context.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
        assertEquals("WO", text(screen, R.id.tv3));

        edit(screen, R.id.layout1, "INSP");
        edit(screen, R.id.layout4, "9");
        // Reset after two edits: the screen returns to HVI and 1000. Neither the database nor the
        // shared keys were written; the "none" fallback shows that report_prefix is absent.
        shadowOf(screen).clickMenuItem(R.id.reset);
        assertEquals("HVI", text(screen, R.id.tv1));
        assertEquals("1000", text(screen, R.id.tv4));
        assertTrue(new SettingDB(context).getSettings().isEmpty());
        assertEquals("none", new SharedValue(context).getValue("report_prefix", "none"));
    }
}
