/*
 * Robolectric tests that drive the new-inspection wizard through InspectionFixture's helpers and
 * then check what ends up in DraftDB, TransactionalDB and the generated PDF. Each test builds a
 * fresh fixture (a logged-in user, the "Truck check" checklist and two vehicles) and taps its way
 * through the wizard and the screens it opens. The report tests wait for the completed inspection
 * row to appear before they read the PDF through the fixture's text, image and tick readers.
 */
package com.sylanex.hanson.new_inspection;

import static com.sylanex.hanson.new_inspection.InspectionFixture.click;
import static com.sylanex.hanson.new_inspection.InspectionFixture.itemRow;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickChecklist;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickVehicle;
import static com.sylanex.hanson.new_inspection.InspectionFixture.rate;
import static com.sylanex.hanson.new_inspection.InspectionFixture.settle;
import static com.sylanex.hanson.new_inspection.InspectionFixture.sign;
import static com.sylanex.hanson.new_inspection.InspectionFixture.step;
import static com.sylanex.hanson.new_inspection.InspectionFixture.stepper;
import static com.sylanex.hanson.new_inspection.InspectionFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.dashboard.HVI_Dashboard;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.DraftDashboard;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.util.Details_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drafts: a saved step 1 is listed and resumed. The detailed inspection: notes (typed and spoken)
 * and a photo per item, and the Template3 report holding them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class DetailedInspectionTest {

    @Test
    public void draftsListTheSavedDraftAndResumeIt() {
        // A fresh fixture per test gives a new user email, so the draft list below is expected to
        // hold only this test's single draft.
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "VAN-200");
        // Moving past step 1 is what stores the draft, and the lookups below take entry 0 because
        // it is the only one.
        stepper(wizard, "next");
        String id = new DraftDB(f.app).getDraftInspectionAll().get(0).getInspection_id();
        // a draft's title ("Draft - <time>") is kept in its report number
        String title = new DraftDB(f.app).getDraftInspectionAll().get(0).getReport_no();
        assertTrue(title.startsWith(wizard.getString(R.string.draft1) + " - "));

        // The drafts screen is reached through the home list entry, so its intent carries whatever
        // MainActivity puts in it.
        Intent drafts = InspectionFixture.home(R.string.drafts);
        DraftDashboard list = Robolectric.buildActivity(DraftDashboard.class, drafts).setup().get();
        settle();
        // The row view is built straight from the adapter with no convert view; tv2 is expected to
        // show the vehicle name ("Courier" was set up for VAN-200) and tv3 the serial.
        ListView rows = (ListView) list.findViewById(R.id.draftListView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(title, ((android.widget.TextView) row.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Courier", ((android.widget.TextView) row.findViewById(R.id.tv2)).getText().toString());
        assertEquals("VAN-200", ((android.widget.TextView) row.findViewById(R.id.tv3)).getText().toString());

        // Clicking the row restarts the wizard with origin "draft" and the saved inspection id
        // instead of starting a new inspection.
        rows.performItemClick(row, 0, 0);
        Intent resume = shadowOf(list).getNextStartedActivity();
        assertEquals("draft", resume.getStringExtra("origin"));
        assertEquals(id, resume.getStringExtra("inspection_id"));

        // The resumed wizard refills step 1 from the draft: the meter field holds 800 from the
        // van's "800 Hours" reading, radio2 is expected to be checked, and the vehicle pick and
        // barcode buttons are hidden.
        NewInspectionActivity resumed = InspectionFixture.open(resume);
        assertEquals(title, text(resumed, R.id.etReportNo));
        assertEquals("Truck check", text(resumed, R.id.etChecklist));
        assertEquals("VAN-200", text(resumed, R.id.etVehicleNo));
        assertEquals("800", text(resumed, R.id.etMeterReading));
        assertTrue(((android.widget.RadioButton) resumed.findViewById(R.id.radio2)).isChecked());
        assertEquals(View.GONE, resumed.findViewById(R.id.btnPickVehicle).getVisibility());
        assertEquals(View.GONE, resumed.findViewById(R.id.btn_barcode).getVisibility());

        // going on updates the same draft
        ((EditText) resumed.findViewById(R.id.etLocation)).setText("South yard");
        // Step position 1 is the item list, because positions are counted from zero.
        stepper(resumed, "next");
        assertEquals(1, step(resumed));
        // A second save of the resumed inspection still leaves one draft row, and the new location
        // is stored under the original id.
        assertEquals(1, new DraftDB(f.app).getDraftInspectionAll().size());
        assertEquals("South yard", new DraftDB(f.app).getDraftByInspectionID(id).get(0).getLocation());
    }

    @Test
    public void detailedInspectionMakesTheTemplate3ReportWithNotesAndPhoto() throws Exception {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "TRK-100");
        stepper(wizard, "next");
        // The report number is read here so that it can be searched for in the PDF text at the
        // end.
        String reportNo = text(wizard, R.id.etReportNo);

        // a note and a photo need a rating first
        itemRow(wizard, "Pads").findViewById(R.id.note).performClick();
        settle();
        // The refusal is read as the latest dialog, so it has to be checked and dismissed before
        // the note dialog opens.
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(R.string.please_select_condition_first), shadowOf(refused).getMessage().toString());
        refused.dismiss();

        // Pads is rated 1 (good) and Headlamps 4 (n/a), so the PDF's ticks must later read [1, 4]
        // in this order and nothing counts as repair or replace.
        rate(wizard, "Pads", 1);
        rate(wizard, "Headlamps", 4);

        // the note: typed, then spoken
        itemRow(wizard, "Pads").findViewById(R.id.note).performClick();
        settle();
        AlertDialog note = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) note.findViewById(R.id.note);
        field.setText("Wear ");
        // The mic starts speech recognition for a result with request code 222. Two candidates are
        // fed back and only the first is added to the typed text: "Wear " + "within limits".
        note.findViewById(R.id.mic).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(222, speech.requestCode);
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("within limits", "with in limits")));
        shadowOf(wizard).receiveResult(speech.intent, Activity.RESULT_OK, spoken);
        settle();
        assertEquals("Wear within limits", field.getText().toString());
        // The positive button saves the note and closes the dialog.
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(note.isShowing());

        // the photo
        itemRow(wizard, "Pads").findViewById(R.id.camera).performClick();
        // The camera button opens Details_Activity for a result with request code 888, and that
        // screen in turn starts an image capture whose EXTRA_OUTPUT names the file the photo has
        // to be written to.
        ShadowActivity.IntentForResult details = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(Details_Activity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(888, details.requestCode);
        Details_Activity photoScreen = Robolectric.buildActivity(Details_Activity.class, details.intent).setup().get();
        click(photoScreen, R.id.details_camera);
        Intent camera = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A null code writes a plain grey 640x480 JPEG to that file before the capture result is
        // delivered, as a camera app would.
        InspectionFixture.writePicture(photo, null);
        shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK, null);
        click(photoScreen, R.id.details_save);
        // Robolectric only records the activities that are started, so the photo screen's result
        // code and intent are handed back to the wizard by hand.
        shadowOf(wizard).receiveResult(details.intent, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());
        settle();

        // The note and the photo path are stored on the item's row in DraftDB, keyed by the
        // wizard's inspection id and the checklist item's id.
        InspectionChkModel pads = new DraftDB(f.app).getInspectionModel(Step1.INSPECTION_ID, itemId(f, "Pads")).get(0);
        assertEquals("Wear within limits", pads.getNote());
        assertEquals(photo.getPath(), pads.getUrl());

        stepper(wizard, "next");
        assertEquals(2, step(wizard));
        sign(wizard, R.id.imgSignature);
        stepper(wizard, "complete");

        // The report row appears some time after "complete", so the test polls for up to 20000 ms
        // until exactly one row exists.
        TestSupport.waitFor(() -> new TransactionalDB(f.app).getTransactionalList().size() == 1, 20000);
        HVI_Dashboard report = new TransactionalDB(f.app).getTransactionalList().get(0);
        // Repair and replace stay empty because no item was rated 2 or 3.
        assertEquals("", report.getRepair());
        assertEquals("", report.getReplace());
        File pdf = new File(report.getPdf_file_path());
        String text = InspectionFixture.pdfText(pdf);
        for (String expected : new String[]{reportNo, "Truck check", "TRK-100", "Pads", "Headlamps",
                "Wear within limits", "1. Pads", "Inspection item Note"}) {
            assertTrue(expected + " in the report", text.contains(expected));
        }
        assertEquals(Arrays.asList(1, 4), InspectionFixture.ticks(pdf));
        // the photo, decoded at a quarter of its 640 px width
        boolean photoShown = false;
        for (InspectionFixture.PdfImage image : InspectionFixture.pdfImages(pdf)) {
            // Any embedded image whose stored pixel width is 160 counts as the photo: 640 / 4 =
            // 160.
            photoShown |= image.pixelWidth == 160;
        }
        assertTrue(photoShown);

        // nothing needs repair or replacement: no alert
        Thread.sleep(1500);
        assertNull(NewInspectionTest.alert(f.email, report.getReport_no()));
    }

    @Test
    public void detailedReportIsMadeWhenAnItemsPhotoIsGone() throws Exception {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "TRK-100");
        stepper(wizard, "next");
        String reportNo = text(wizard, R.id.etReportNo);
        rate(wizard, "Pads", 1);

        // The photo is attached in the same way as in the previous test, without a note.
        itemRow(wizard, "Pads").findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult details = shadowOf(wizard).getNextStartedActivityForResult();
        Details_Activity photoScreen = Robolectric.buildActivity(Details_Activity.class, details.intent).setup().get();
        click(photoScreen, R.id.details_camera);
        Intent camera = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        InspectionFixture.writePicture(photo, null);
        shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK, null);
        click(photoScreen, R.id.details_save);
        shadowOf(wizard).receiveResult(details.intent, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());
        settle();
        // the photo is removed from the device before the report is made
        assertTrue(photo.delete());

        stepper(wizard, "next");
        sign(wizard, R.id.imgSignature);
        stepper(wizard, "complete");

        TestSupport.waitFor(() -> new TransactionalDB(f.app).getTransactionalList().size() == 1, 20000);
        HVI_Dashboard report = new TransactionalDB(f.app).getTransactionalList().get(0);
        String text = InspectionFixture.pdfText(new File(report.getPdf_file_path()));
        // The report is still written and still holds the item's row, even though the photo file
        // it refers to no longer exists.
        assertTrue(text.contains(reportNo) && text.contains("1. Pads"));
    }

    /**
     * Finds a checklist item's id by its text, walking every area of the fixture's checklist and
     * every row under it. It returns the first match when names repeat and throws when no row has
     * that text.
     */
    private static String itemId(InspectionFixture f, String item) {
        for (com.sylanex.hanson.checklist_new.HVI_Checklist2 area : new com.sylanex.hanson.checklist_new.ChecklistDB2(f.app).getSubGroup(f.checklist.getmId())) {
            for (com.sylanex.hanson.checklist_new.HVI_Checklist3 row : new com.sylanex.hanson.checklist_new.ChecklistDB3(f.app).getChecklist(f.checklist.getmId(), area.getmId())) {
                if (item.equals(row.getChecklist())) {
                    return row.getmId();
                }
            }
        }
        throw new AssertionError("no item " + item);
    }
}
