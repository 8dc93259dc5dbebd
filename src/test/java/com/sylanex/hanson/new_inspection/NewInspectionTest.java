/*
 * Drives the inspection wizard under Robolectric through InspectionFixture helpers that open the
 * activity, pick spinner entries, rate checklist items, sign and press the stepper. It then checks
 * the results in the local databases, the generated PDF and the HTTP endpoints the tests read
 * back. Each test builds a fresh fixture whose account owns a "Truck check" checklist and the
 * vehicles TRK-100 and VAN-200. The full-run test follows one report from draft to upload, alert
 * and counter, and the others check refusals at each step, scheduled starts, duplicate area names,
 * serial scanning and the type guide. The helpers alert and post read what the wizard sent to the
 * server.
 */
package com.sylanex.hanson.new_inspection;

import static com.sylanex.hanson.new_inspection.InspectionFixture.click;
import static com.sylanex.hanson.new_inspection.InspectionFixture.get;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickChecklist;
import static com.sylanex.hanson.new_inspection.InspectionFixture.pickVehicle;
import static com.sylanex.hanson.new_inspection.InspectionFixture.rate;
import static com.sylanex.hanson.new_inspection.InspectionFixture.sign;
import static com.sylanex.hanson.new_inspection.InspectionFixture.step;
import static com.sylanex.hanson.new_inspection.InspectionFixture.stepper;
import static com.sylanex.hanson.new_inspection.InspectionFixture.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.dashboard.HVI_Dashboard;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.DraftModel;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The inspection wizard from the home screen: step 1 saves a draft, step 2 rates the checklist,
 * step 3 signs and generates the quick report (Template1), which is kept, uploaded, alerted and
 * recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class NewInspectionTest {

    @Test
    public void quickInspectionMakesTheTemplate1Report() throws Exception {
        InspectionFixture f = new InspectionFixture();
        // the account's report counter on the server: 7 reports so far
        InspectionFixture.post("https://webapi.example/hvi.asmx/inserthvi_index",
                "email=" + f.email.replace("@", "%40") + "&inspection=7&daily=0&workorder=0&schedule=0");

        NewInspectionActivity wizard = f.startNew();
        // Step 1 fills location and inspector from the fixture's account before anything is typed.
        assertEquals("North depot", text(wizard, R.id.etLocation));
        assertEquals("Sam Rivera", text(wizard, R.id.etInspectorName));
        // The report number appears only once the counter request answers, so the test polls for
        // up to 10 seconds; with the counter seeded at 7 the wizard shows HVI1008, and after
        // completion the counter reads 8.
        TestSupport.waitFor(() -> "HVI1008".equals(text(wizard, R.id.etReportNo)), 10000);

        // radio1 picks the inspection type that the saved draft later records as "1".
        click(wizard, R.id.radio1);
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "TRK-100");
        // Picking the vehicle copies its name and stored meter into step 1; the meter is then
        // overwritten with 12500, so the asserts below show that the typed value, not the stored
        // one, is kept.
        assertEquals("Tipper", text(wizard, R.id.etVehicleName));
        assertEquals("12000", text(wizard, R.id.etMeterReading));
        ((EditText) wizard.findViewById(R.id.etMeterReading)).setText("12500");

        // Moving past step 1 saves the draft and writes the meter, with its unit appended as
        // "12500 Km", back to the vehicle row at once, before the report is finished.
        stepper(wizard, "next");
        assertEquals(1, step(wizard));
        List<DraftModel> drafts = new DraftDB(f.app).getDraftInspectionAll();
        assertEquals(1, drafts.size());
        DraftModel draft = drafts.get(0);
        assertEquals("1", draft.getInspection_type());
        assertEquals(f.checklist.getmId(), draft.getChecklist_id());
        assertEquals("TRK-100", draft.getVehicle_number());
        assertEquals("12500 Km", draft.getMeter_reading());
        assertEquals("12500 Km", new VehicleDB(f.app).getVehicleData(f.truck.getmId()).getVehicle_meter());

        // Headlamps is rated twice; the PDF ticks asserted below show that the later rating 4
        // replaces 3 instead of adding a second row.
        rate(wizard, "Pads", 2);
        rate(wizard, "Discs", 1);
        rate(wizard, "Headlamps", 3);
        rate(wizard, "Headlamps", 4);
        stepper(wizard, "next");
        assertEquals(2, step(wizard));

        ((ToggleButton) wizard.findViewById(R.id.toggleMaintenance)).setChecked(true);
        ((Spinner) wizard.findViewById(R.id.sp_MaintenanceStatus)).setSelection(2);
        ((EditText) wizard.findViewById(R.id.note)).setText("Brake pads worn");
        // With the maintenance toggle on, spinner position 2 is what the report, the PDF and the
        // vehicle row later show as "In Shop"; the note text also has to reach the PDF.
        sign(wizard, R.id.imgSignature);
        stepper(wizard, "complete");

        // Generation, upload and recording finish in the background, so the test waits up to 20
        // seconds for the single report row.
        TestSupport.waitFor(() -> new TransactionalDB(f.app).getTransactionalList().size() == 1, 20000);
        HVI_Dashboard report = new TransactionalDB(f.app).getTransactionalList().get(0);
        assertEquals("HVI1008", report.getReport_no());
        assertEquals("TRK-100", report.getVehicleSerial());
        // Of the three rated items only Pads, rated 2, lands in the repair list, which is stored
        // with a leading "^" separator, while the replace list stays empty; the alert mail carries
        // the same item as ", Pads".
        assertEquals("^Pads", report.getRepair());
        assertEquals("", report.getReplace());
        assertEquals("In Shop", report.getVehicle_status());
        assertEquals("1", report.getUploaded());

        // The kept copy stays on the device in an InspectionPDF folder even after the upload.
        File pdf = new File(report.getPdf_file_path());
        assertTrue(pdf.getParent().endsWith("Heavy Vehicle Inspection/InspectionPDF"));
        String text = InspectionFixture.pdfText(pdf);
        // The PDF text must hold every step 1 field, each area and item name, the note, the status
        // and the table header.
        for (String expected : new String[]{"HVI1008", "North depot", "Sam Rivera", "Truck check", "Tipper",
                "TRK-100", "12500 Km", "Brakes", "Lights", "Pads", "Discs", "Headlamps", "Brake pads worn", "In Shop",
                "Inspection item"}) {
            assertTrue(expected + " in the report", text.contains(expected));
        }
        // rows in the report's order: Brakes (Discs, Pads), Lights (Headlamps)
        assertEquals(Arrays.asList(1, 2, 4), InspectionFixture.ticks(pdf));

        // uploaded: the stand-in serves the same file at the report's URL
        byte[] served = get(report.getCustom1()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        // Turning the served string back into bytes with ISO-8859-1 maps each char from 0 to 255
        // onto one byte, so the comparison with the kept file is byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), served);
        // The upload URL uses the email with "@" and "." stripped as its folder and Custom2 as the
        // file name, and the same URL is what Custom1 holds.
        assertEquals("https://reports.example/upload/report/" + f.email.replaceAll("[@.]", "") + "/"
                + report.getCustom2() + ".pdf", report.getCustom1());

        // the counter moved on, the alert went out, the draft is gone, the vehicle shows its status
        TestSupport.waitFor(() -> alert(f.email, "HVI1008") != null, 10000);
        // The matching alert is read again because waitFor only tells that one arrived.
        JsonObject mail = alert(f.email, "HVI1008");
        assertEquals("TRK-100", mail.get("vehicle").getAsString());
        assertEquals(", Pads", mail.get("item").getAsString());
        assertEquals(report.getCustom1(), mail.get("pdf_url").getAsString());
        // The counter endpoint answers a JSON array whose first object holds the account's
        // inspection count as a string.
        JsonArray counter = new JsonParser().parse(post("https://webapi.example/hvi.asmx/gethviindex", f.email)).getAsJsonArray();
        assertEquals("8", counter.get(0).getAsJsonObject().get("inspection").getAsString());
        // Completion deletes the draft that step 1 saved.
        assertTrue(new DraftDB(f.app).getDraftInspectionAll().isEmpty());
        HVI_VehiclesInv truck = new VehicleDB(f.app).getVehicleData(f.truck.getmId());
        assertEquals("In Shop", truck.getStatus());
        assertEquals("12500 Km", truck.getVehicle_meter());
    }

    @Test
    public void stepOneWithoutAVehicleIsRefused() {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickChecklist(wizard, "Truck check");

        // Pressing next with a checklist but no vehicle must keep the wizard on step 0.
        stepper(wizard, "next");

        assertEquals(0, step(wizard));
        // getLatestAlertDialog gives the most recent dialog shown, so its message tells which
        // check refused the step.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(R.string.please_select_vehicle), shadowOf(alert).getMessage().toString());
        // The refusal comes before the draft is saved, so the draft table stays empty.
        assertTrue(new DraftDB(f.app).getDraftInspectionAll().isEmpty());
    }

    @Test
    public void stepOneWithoutAChecklistIsRefused() {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickVehicle(wizard, "VAN-200");

        // The same refusal with the cases swapped: vehicle picked, checklist missing.
        stepper(wizard, "next");

        assertEquals(0, step(wizard));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(R.string.please_select_checklist), shadowOf(alert).getMessage().toString());
        assertTrue(new DraftDB(f.app).getDraftInspectionAll().isEmpty());
    }

    @Test
    public void stepTwoWithNothingRatedIsRefused() {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "VAN-200");
        stepper(wizard, "next");
        assertEquals(1, step(wizard));

        stepper(wizard, "next");

        // With no item rated, next leaves the wizard on step index 1.
        assertEquals(1, step(wizard));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(R.string.please_do_atleast_single_inspection), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void aScheduledInspectionWritesTheMeterToItsOwnVehicle() {
        InspectionFixture f = new InspectionFixture();
        // An earlier wizard picks VAN-200 first, so the test shows that the scheduled wizard
        // writes the meter to the vehicle its intent names and not to one chosen before.
        pickVehicle(f.startNew(), "VAN-200");

        android.content.Intent scheduled = new android.content.Intent(f.app, NewInspectionActivity.class);
        scheduled.putExtra("groupType", f.checklist.getmId());
        scheduled.putExtra("name", "Tipper");
        scheduled.putExtra("number", "TRK-100");
        // These extras match the intent that ScheduleReminderTest expects an inspection reminder
        // to open: checklist id, vehicle name and number, and the scheduleCreate marker.
        scheduled.putExtra("scheduleCreate", "scheduleCreate");
        NewInspectionActivity wizard = InspectionFixture.open(scheduled);
        click(wizard, R.id.radio1);
        ((EditText) wizard.findViewById(R.id.etMeterReading)).setText("12500");
        stepper(wizard, "next");

        assertEquals(1, step(wizard));
        assertEquals("12500 Km", new VehicleDB(f.app).getVehicleData(f.truck.getmId()).getVehicle_meter());
        // The van keeps its seeded "800 Hours" reading.
        assertEquals("800 Hours", new VehicleDB(f.app).getVehicleData(f.van.getmId()).getVehicle_meter());
    }

    @Test
    public void twoAreasOfTheSameNameKeepAllTheirItems() {
        InspectionFixture f = new InspectionFixture();
        // A second area named "Brakes" in the same checklist, holding one item "Hoses", sits
        // beside the fixture's own Brakes area with Pads and Discs.
        com.sylanex.hanson.checklist_new.HVI_Checklist2 area = new com.sylanex.hanson.checklist_new.HVI_Checklist2();
        area.setUser_email(f.email);
        area.setGroup_id(f.checklist.getmId());
        area.setSub_group("Brakes");
        new com.sylanex.hanson.checklist_new.ChecklistDB2(f.app).insert(area);
        com.sylanex.hanson.checklist_new.HVI_Checklist3 item = new com.sylanex.hanson.checklist_new.HVI_Checklist3();
        item.setUser_email(f.email);
        item.setGroup_id(f.checklist.getmId());
        item.setSubgroup_id(area.getmId());
        item.setChecklist("Hoses");
        new com.sylanex.hanson.checklist_new.ChecklistDB3(f.app).insert(item);

        NewInspectionActivity wizard = f.startNew();
        click(wizard, R.id.radio1);
        pickChecklist(wizard, "Truck check");
        pickVehicle(wizard, "TRK-100");
        stepper(wizard, "next");

        rate(wizard, "Pads", 2);
        rate(wizard, "Hoses", 3);
        // Rating one item from each Brakes area must store two inspection rows, one per item,
        // under the current Step1.INSPECTION_ID.
        assertEquals(2, new DraftDB(f.app).getInspectionAll(Step1.INSPECTION_ID).size());
    }

    @Test
    public void scanningTheSerialFindsTheVehicle() throws Exception {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();

        // scan hands the wizard a picture that decodes to the given serial.
        InspectionFixture.scan(wizard, "VAN-200");

        assertEquals("VAN-200", text(wizard, R.id.etVehicleNo));
        assertEquals("Courier", text(wizard, R.id.etVehicleName));
        // A scanned serial fills the same fields as picking from the list: the stored "800 Hours"
        // is split into the number and the unit spinner, and the static Step1.vehicleId takes the
        // van's id.
        assertEquals("800", text(wizard, R.id.etMeterReading));
        assertEquals("Hours", ((Spinner) wizard.findViewById(R.id.sp_meterReading)).getSelectedItem());
        assertEquals(f.van.getmId(), Step1.vehicleId);
    }

    @Test
    public void aPictureWithoutACodeIsReportedAsFailed() throws Exception {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();

        // A null code plays a picture in which no barcode is found; the wizard then shows the
        // barCodeFailed toast and leaves the vehicle number blank.
        InspectionFixture.scan(wizard, null);

        assertEquals(wizard.getString(R.string.barCodeFailed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", text(wizard, R.id.etVehicleNo));
    }

    @Test
    public void theTypeGuideOpensTheSampleReport() throws Exception {
        InspectionFixture f = new InspectionFixture();
        NewInspectionActivity wizard = f.startNew();
        // typeinfo opens a guide dialog; its view3 copies a sample PDF into an HVIGuide folder and
        // opens it with an ACTION_VIEW intent of type application/pdf.
        click(wizard, R.id.typeinfo);
        AlertDialog guide = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        guide.findViewById(R.id.view3).performClick();

        // Robolectric records the activity the wizard tried to start instead of launching it, and
        // getNextStartedActivity returns that intent.
        android.content.Intent view = shadowOf(wizard).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File copy = new File(view.getData().getPath());
        assertEquals("HVIGuide", copy.getParentFile().getName());
        assertTrue(InspectionFixture.pdfText(copy).contains("Detailed inspection"));
    }

    /** The alert mail kept by the stand-in for this account and report, or null. */
    static JsonObject alert(String email, String report) throws Exception {
        // Each outbox entry is matched on the alert script path, the account email and the report
        // number; the first match is returned, and null when none matches, which lets waitFor poll
        // on it.
        for (JsonElement mail : new JsonParser().parse(get("https://api.example/test/outbox")).getAsJsonArray()) {
            JsonObject m = mail.getAsJsonObject();
            if (m.get("path").getAsString().endsWith("/send_alert_1.php") && email.equals(m.get("email").getAsString())
                    && report.equals(m.get("report").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Posts the email as the only form field, URL-encoded as UTF-8, and returns the whole response
     * body decoded as UTF-8.
     */
    static String post(String url, String email) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("email=" + java.net.URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
        return new String(InspectionFixture.read(c.getInputStream()), "UTF-8");
    }
}
