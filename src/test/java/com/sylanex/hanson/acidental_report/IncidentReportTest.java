/*
 * Runs the incident-report screens end to end under Robolectric. Each test logs in a fresh
 * account, opens the incidents list through the home screen's menu, and then either walks the
 * three-step creation wizard or seeds records straight into AcidentalReportDB. The wizard helpers
 * press stepper buttons by tag, fill fields, answer the date and time pickers, and feed camera and
 * signature results back through the shadow activity. The generated PDF is read back with iText to
 * check its text, the sizes of its images and which checkbox images are ticked. Each UI action is
 * followed by settle(), so queued main-looper work runs before anything is asserted.
 */
package com.sylanex.hanson.acidental_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sylanex.hanson.TestSupport.menuTitles;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.acidental_report.create_acidental_report.CreateAcidentalActivity;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step1;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step2;
import com.sylanex.hanson.acidental_report.create_acidental_report.Step3;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The incident jobs, from the home screen: the three-step report, its PDF, upload and
 * record, and the list's sorts, search, view and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class IncidentReportTest {

    /**
     * Application context from Robolectric, shared by every database helper in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set afresh by logIn before each test and stamped as user_email on every vehicle, profile and
     * incident the test stores.
     */
    private String email;
    /**
     * Settings handle returned by the login helper. Tests write sort6, admin and assign_vehicle
     * through it and then reopen the list, because openList builds new activities.
     */
    private SharedValue shared;

    @Before
    public void logIn() {
        // Registered under MediaStore.AUTHORITY, so MediaStore calls made by the screens under
        // test resolve to the TestSupport provider during the photo flow.
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, MediaStore.AUTHORITY);
        email = TestSupport.uniqueEmail();
        shared = TestSupport.logIn(email, "admin");
        // Camera and storage permissions are granted up front, so the photo and PDF steps are
        // reached directly.
        TestSupport.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void incidentIsGeneratedUploadedAndListed() throws Exception {
        // The vehicle must exist before fillStep1 picks it by serial. Its category, VIN and
        // operator later appear in the PDF text.
        vehicle("TRK-9", "Tipper", "Dump Trucks", "Dana Lee");
        // The profile is stored so that step 3 can prefill the reporter field, which is checked a
        // few lines below.
        HVI_UserProfile profile = new HVI_UserProfile();
        profile.setmId(email);   // the profile's id is the account's email
        profile.setUser_email(email);
        profile.setInspector_name("Sam Rivera");
        new UserDB(app).insert(profile);

        // The wizard is reached the way a user reaches it: home screen, then the incidents list,
        // then the list's add button.
        CreateAcidentalActivity wizard = startReport(openList());
        fillStep1(wizard, "TRK-9");
        Fragment s1 = step(wizard, Step1.class);
        // Step 1 will not advance without an incident type. Ticking boxes 2 and 7 is what later
        // shows up as ticked indexes 1 and 6 among the PDF's boxes.
        tick(s1, R.id.cb2);
        tick(s1, R.id.cb7);
        stepper(wizard, "next");
        // Position is zero-based, so 1 means step 2 accepted the move.
        assertEquals(1, position(wizard));

        Fragment s2 = step(wizard, Step2.class);
        type(s2, R.id.et1, "Ramp B");
        ((Spinner) s2.getView().findViewById(R.id.spinner1)).setSelection(3);
        ((Spinner) s2.getView().findViewById(R.id.spinner2)).setSelection(2);
        ((Spinner) s2.getView().findViewById(R.id.spinner3)).setSelection(4);
        // Step 2 refuses to advance without a photo. Slot cam1 is filled here.
        takePhoto(wizard, s2, R.id.cam1);
        stepper(wizard, "next");
        assertEquals(2, position(wizard));

        Fragment s3 = step(wizard, Step3.class);
        // The reporter field is already filled from the stored profile, before anything is typed.
        assertEquals("Sam Rivera", text(s3, R.id.et4));
        type(s3, R.id.et1, "Skidded on the wet ramp");
        type(s3, R.id.et2, "Worn tyres");
        type(s3, R.id.et3, "Nobody was hurt");
        sign(wizard, s3);
        // Complete finishes the wizard, but the report is written and stored afterwards, hence the
        // polling below.
        stepper(wizard, "complete");
        assertTrue(wizard.isFinishing());

        // Polls the database for up to 30 s until exactly one incident has been recorded.
        TestSupport.waitFor(() -> new AcidentalReportDB(app).getIncidentalList().size() == 1, 30000);
        HVI_Acidental incident = new AcidentalReportDB(app).getIncidentalList().get(0);
        assertEquals(email, incident.getUser_email());
        assertEquals("INC-42/A", incident.getIncident_number());
        // The picker was set with updateDate(2024, 2, 5). Its month is zero-based, so 2 is March,
        // giving 05-Mar-2024. The time 13:30 shows as 01:30 PM.
        assertEquals("05-Mar-2024", incident.getIncident_date());
        assertEquals("01:30 PM", incident.getIncident_time());
        assertEquals("North gate", incident.getLocation());
        assertEquals("Tipper", incident.getVehicle_name());
        assertEquals("TRK-9", incident.getVehicle_number());
        assertEquals("Sam Rivera", incident.getReportedby());

        // the home screen comes back, then the viewer opens the new report
        List<Intent> started = started(wizard);
        // started() lists the intents oldest first, so the last two are the relaunched home screen
        // followed by the viewer.
        Intent home = started.get(started.size() - 2);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started on a cleared task rather than stacked on the wizard.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Intent viewer = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(incident.getFile_path());
        // The viewer is handed the very file whose path is stored on the record.
        assertEquals(pdf, new File(viewer.getData().getPath()));
        // Reports are written under an IncidentPDF folder, with a numeric suffix in the file name.
        assertTrue(pdf.getParent().endsWith("Heavy Vehicle Inspection/IncidentPDF"));
        assertTrue(pdf.getName().matches("Incident_report_\\d+\\.pdf"));

        // Text from all pages joined together, so each check below finds its value whatever page
        // it landed on.
        String text = pdfText(pdf);
        for (String value : new String[]{"INCIDENT REPORT", "INC-42/A", "05-Mar-2024", "01:30 PM", "North gate",
                "Dump Trucks", "Tipper", "TRK-9", "VIN-TRK-9", "Dana Lee", "Ramp B", "Skidded on the wet ramp",
                "Worn tyres", "Nobody was hurt", "Sam Rivera", "Rollover", "Near miss", "Significant", "Rain", "Unloading"}) {
            assertTrue(value + " in the report", text.contains(value));
        }
        // ticked: incident types 2 and 7, severity 4, weather 3, activity 5 (of 19 + 8 + 6 + 6 boxes)
        assertEquals(Arrays.asList(1, 6, 19 + 3, 19 + 8 + 2, 19 + 8 + 6 + 4), ticked(pdf));
        List<float[]> pictures = new ArrayList<>();   // the photo (in 250 x 200) and the signature (in 100 x 80)
        for (float[] image : images(pdf, 0, Float.MAX_VALUE)) {
            // Only the checkbox images are drawn exactly 20 pt wide. Anything else is the photo or
            // the signature.
            if (image[0] != 20f) {
                pictures.add(image);
            }
        }
        assertEquals(2, pictures.size());
        // The photo, taken as a 640 x 480 JPEG, is drawn 250 pt wide.
        assertEquals(250f, pictures.get(0)[0], 0.5f);
        // The signature is scaled to fit within 100 x 80 pt, so only the upper bounds are checked.
        assertTrue(pictures.get(1)[0] <= 100.5f && pictures.get(1)[1] <= 80.5f);

        // uploaded: the stand-in serves the same file at the incident's blob path
        String blob = incident.getBlob_path();
        // The upload name strips '@' and '.' from the email for the folder. The incident number
        // INC-42/A appears as INC42A, followed by an underscore and digits.
        assertTrue(blob, blob.matches("https://fleet-app\\.example/upload/incident/" + email.replaceAll("[@.]", "")
                + "/INC42A_\\d+\\.pdf"));
        // The upload finishes in the background. This polls a GET on the blob path for up to 20 s
        // until the served body equals the local file, both compared as UTF-8 strings.
        String kept = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
        TestSupport.waitFor(() -> kept.equals(TestSupport.send("GET", blob, null, null)), 20000);

        // listed
        AcidentalReport list = openList();
        // A new list reads the database afresh and shows the one generated report.
        assertEquals(Arrays.asList("INC-42/A"), numbers(list));
        View row = rows(list).getAdapter().getView(0, null, rows(list));
        // Row labels carry a " : " prefix before the date and time.
        assertEquals(" : 05-Mar-2024 01:30 PM", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
        assertEquals(" : Sam Rivera", ((TextView) row.findViewById(R.id.tv6)).getText().toString());
        // The empty-list view stays hidden once there is at least one row.
        assertEquals(View.GONE, list.findViewById(R.id.empty_viewinspection).getVisibility());
    }

    @Test
    public void stepOneWithNoIncidentTypeTickedIsRefused() {
        vehicle("VAN-2", "Courier", "Vans", "Lee");
        CreateAcidentalActivity wizard = startReport(openList());
        fillStep1(wizard, "VAN-2");

        // With no incident type ticked, Next leaves the stepper at position 0 and a toast explains
        // why.
        stepper(wizard, "next");

        assertEquals(0, position(wizard));
        assertEquals(wizard.getString(R.string.check_one_or_more_incident_type), ShadowToast.getTextOfLatestToast());

        // The last box, cb19, is enough on its own to let step 1 pass.
        tick(step(wizard, Step1.class), R.id.cb19);
        stepper(wizard, "next");
        assertEquals(1, position(wizard));
    }

    @Test
    public void anIncidentTypeUntickedAfterGoingBackIsNotKept() {
        vehicle("VAN-2", "Courier", "Vans", "Lee");
        CreateAcidentalActivity wizard = startReport(openList());
        fillStep1(wizard, "VAN-2");
        tick(step(wizard, Step1.class), R.id.cb2);
        stepper(wizard, "next");
        assertEquals(1, position(wizard));

        // After going back, the same Step1 fragment is found again and its checkbox is cleared.
        stepper(wizard, "back");
        ((CheckBox) step(wizard, Step1.class).getView().findViewById(R.id.cb2)).setChecked(false);
        stepper(wizard, "next");

        // The incident-type check runs again on each Next, so a tick from the earlier pass does
        // not carry over.
        assertEquals(0, position(wizard));
        assertEquals(wizard.getString(R.string.check_one_or_more_incident_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotRecordedAndTheUserIsTold() throws Exception {
        vehicle("VAN-2", "Courier", "Vans", "Lee");
        CreateAcidentalActivity wizard = startReport(openList());
        fillStep1(wizard, "VAN-2");
        // Any single incident type lets step 1 pass here.
        tick(step(wizard, Step1.class), R.id.cb1);
        stepper(wizard, "next");
        Fragment s2 = step(wizard, Step2.class);
        type(s2, R.id.et1, "Gate");
        takePhoto(wizard, s2, R.id.cam1);
        stepper(wizard, "next");
        Fragment s3 = step(wizard, Step3.class);
        // There is no stored profile in this test, so the reporter is typed by hand.
        type(s3, R.id.et4, "Lee");
        sign(wizard, s3);
        // the photo is gone (deleted from the gallery) before the report is made
        assertTrue(new File(Step2.step2ImgArray.get(0).toString()).delete());

        stepper(wizard, "complete");

        // The failure is reported only through this toast, which can appear up to 30 s later
        // because generation runs after the wizard.
        TestSupport.waitFor(() -> "Report could not be generated".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // Nothing is recorded when the PDF could not be produced.
        assertTrue(new AcidentalReportDB(app).getIncidentalList().isEmpty());
    }

    @Test
    public void eachSortOrderHolds() {
        // Worked orders: by date, newest first, the order is I-2 (2025), I-3 (2024), I-1 (2023).
        // By vehicle number, TRK-9 comes before TRK-10 because 9 < 10, even though plain text
        // order would put TRK-10 first. By name, bus, Crane, Tipper ignores case, whereas a
        // case-sensitive order would put lowercase "bus" last.
        seed("I-1", "11-Dec-2023", "TRK-10", "Tipper", "Yard", "Ann", null, null);
        seed("I-2", "20-Jan-2025", "TRK-9", "bus", "Depot", "Bob", null, null);
        seed("I-3", "05-Mar-2024", "VAN-2", "Crane", "Road", "Cy", null, null);
        AcidentalReport list = openList();
        // The spinner's positions 0, 1 and 2 match the entries of expected at the same index.
        Spinner sorting = (Spinner) list.findViewById(R.id.sp_sorting);
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("I-2", "I-3", "I-1"),   // date, newest first
                Arrays.asList("I-2", "I-1", "I-3"),   // vehicle no., digit runs by value
                Arrays.asList("I-2", "I-3", "I-1"));  // vehicle name, ignoring case
        // Date order, newest first, is the order on opening with no sort setting.
        assertEquals(expected.get(0), numbers(list));
        // Position 0 is visited last, so the return to date order is checked after another sort
        // has been applied, not only in the opening state.
        for (int position : new int[]{1, 2, 0}) {
            sorting.setSelection(position);
            // Applying the selection and re-sorting run on the main looper, so they need settling
            // before the rows are read.
            settle();
            assertEquals("sort " + position, expected.get(position), numbers(list));
        }

        // the order chosen in the report settings is the one the list opens with
        shared.setValue("sort6", "1");
        assertEquals(expected.get(1), numbers(openList()));
    }

    @Test
    public void searchHolds() throws Exception {
        seed("I-1", "11-Dec-2023", "TRK-10", "Tipper", "North yard", "Ann", null, null);
        seed("I-2", "20-Jan-2025", "VAN-2", "Crane", "Depot", "Bob", null, null);
        AcidentalReport list = openList();

        // Each call types the query and waits until the rows are exactly the listed incidents. The
        // comments name the field that matched.
        search(list, "VAN", "I-2");          // vehicle number
        search(list, "Tipper", "I-1");       // vehicle name
        search(list, "Depot", "I-2");        // location
        search(list, "Ann", "I-1");          // reporter
        // An empty query brings back every incident in date order, newest first.
        search(list, "", "I-2", "I-1");

        // "crane" does not match "Crane", so an empty result is expected, and the list then shows
        // the no-result toast.
        search(list, "crane");               // case counts
        assertEquals(list.getString(R.string.noResult), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewOpensTheKeptReportElseTheUploadedOne() throws Exception {
        // The kept file really exists on disk, so the first row can open it directly.
        File kept = File.createTempFile("Incident_report_", ".pdf");
        String blob = "https://fleet-app.example/upload/incident/x/I2_1.pdf";
        seed("I-1", "03-Jan-2024", "A-1", "One", "Here", "Ann", kept.getPath(), blob);
        // The path stored here does not exist, so viewing this row falls back to the uploaded
        // blob.
        seed("I-2", "02-Jan-2024", "A-2", "Two", "Here", "Ann", "/nowhere/gone.pdf", blob);
        // No file and an empty blob path leave nothing to open.
        seed("I-3", "01-Jan-2024", "A-3", "Three", "Here", "Ann", null, "");
        // Registers an activity for a view intent on the kept PDF, so the package manager has an
        // app that resolves it.
        Intent pdfViewer = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(kept), "application/pdf");
        ResolveInfo viewerApp = new ResolveInfo();
        viewerApp.activityInfo = new ActivityInfo();
        viewerApp.activityInfo.packageName = "com.example.pdfviewer";
        viewerApp.activityInfo.name = "com.example.pdfviewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pdfViewer, viewerApp);
        AcidentalReport list = openList();
        // Rows are in date order: 03, 02, then 01 January.
        assertEquals(Arrays.asList("I-1", "I-2", "I-3"), numbers(list));

        chooseFromRowMenu(list, 0, R.string.view_report);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(kept), viewer.getData());
        assertEquals("application/pdf", viewer.getType());

        chooseFromRowMenu(list, 1, R.string.view_report);
        Intent tab = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse(blob), tab.getData());
        // The Custom Tabs session extra marks this as a Custom Tabs launch of the blob URL, not a
        // plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        chooseFromRowMenu(list, 2, R.string.view_report);
        assertEquals(list.getString(R.string.pdf_not_available), ShadowToast.getTextOfLatestToast());
        // Only the toast is shown. No activity is started for the third row.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void adminDeletesAnIncidentAndAnEmployeeCannot() {
        seed("I-1", "02-Jan-2024", "A-1", "One", "Here", "Ann", null, null);
        seed("I-2", "01-Jan-2024", "A-2", "Two", "Here", "Ann", null, null);
        AcidentalReport list = openList();

        chooseFromRowMenu(list, 0, R.string.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.do_you_want), shadowOf(confirm).getMessage().toString());
        // Pressing the positive button confirms the delete. The list refreshes on the main looper.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Arrays.asList("I-2"), numbers(list));
        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // A new list shows the same single row, so the delete reached the database and not just
        // the adapter.
        assertEquals(Arrays.asList("I-2"), numbers(openList()));

        // With the admin setting changed to "employee", the row menu offers only viewing.
        shared.setValue("admin", "employee");
        AcidentalReport employeeList = openList();
        assertEquals(Arrays.asList(employeeList.getString(R.string.view_report)), menuTitles(openRowMenu(employeeList, 0)));
    }

    @Test
    public void theListKeepsToTheAssignedVehicles() {
        seed("I-1", "02-Jan-2024", "A-1", "One", "Here", "Ann", null, null);
        seed("I-2", "01-Jan-2024", "A-2", "Two", "Here", "Ann", null, null);
        // assign_vehicle holds vehicle numbers separated by '^'. Only incidents for A-2 or B-7 are
        // listed, and A-1 is dropped.
        shared.setValue("assign_vehicle", "A-2^B-7");
        assertEquals(Arrays.asList("I-2"), numbers(openList()));

        // C-3 matches no seeded incident, so the list is empty and the empty view is shown.
        shared.setValue("assign_vehicle", "C-3");
        AcidentalReport none = openList();
        assertTrue(numbers(none).isEmpty());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_viewinspection).getVisibility());
    }

    @Test
    public void stepTwoWithoutAPhotoAndStepThreeWithoutASignatureAreRefused() {
        vehicle("VAN-2", "Courier", "Vans", "Lee");
        CreateAcidentalActivity wizard = startReport(openList());
        fillStep1(wizard, "VAN-2");
        tick(step(wizard, Step1.class), R.id.cb1);
        stepper(wizard, "next");
        Fragment s2 = step(wizard, Step2.class);
        type(s2, R.id.et1, "Gate");

        // With no photo, Next leaves step 2 in place and shows the missing-image toast.
        stepper(wizard, "next");
        assertEquals(1, position(wizard));
        assertEquals(wizard.getString(R.string.click_vessel_images), ShadowToast.getTextOfLatestToast());

        // A photo in the second slot, cam2, is enough, so the check does not require cam1 in
        // particular.
        takePhoto(wizard, s2, R.id.cam2);
        stepper(wizard, "next");
        Fragment s3 = step(wizard, Step3.class);
        type(s3, R.id.et4, "Lee");
        // Without a signature, Complete keeps the stepper at position 2 and the activity does not
        // finish.
        stepper(wizard, "complete");
        assertEquals(2, position(wizard));
        assertFalse(wizard.isFinishing());
        assertEquals(wizard.getString(R.string.signature_missing), ShadowToast.getTextOfLatestToast());
    }

    // ---- data ------------------------------------------------------------------------------

    private void vehicle(String serial, String name, String category, String operator) {
        // Every vehicle belongs to the test's account. The VIN is built as "VIN-" plus the serial,
        // which is why VIN-TRK-9 appears in the report.
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial(serial);
        v.setVehicleName(name);
        v.setVehicle_categoty(category);
        v.setVehicle_vin("VIN-" + serial);
        v.setVehicleOertaor(operator);
        v.setVehicle_meter("100 Km");
        v.setStatus("Active");
        v.setCreatedDate("05-Jan-2024 10:00 AM");
        new VehicleDB(app).insert(v);
    }

    private void seed(String number, String date, String vehicleNo, String vehicleName, String location,
                      String reporter, String filePath, String blobPath) {
        // Writes an incident directly, with a fixed 10:00 AM time. filePath and blobPath may be
        // null or empty, to model a record without a kept file or an upload.
        HVI_Acidental a = new HVI_Acidental();
        a.setUser_email(email);
        a.setIncident_number(number);
        a.setIncident_date(date);
        a.setIncident_time("10:00 AM");
        a.setVehicle_number(vehicleNo);
        a.setVehicle_name(vehicleName);
        a.setLocation(location);
        a.setReportedby(reporter);
        a.setFile_path(filePath);
        a.setBlob_path(blobPath);
        new AcidentalReportDB(app).insert(a);
    }

    // ---- the list --------------------------------------------------------------------------

    private static void settle() {
        // idleFor moves the paused main-looper clock on by 50 ms so that short delayed posts fire.
        // idle() then runs anything those posts queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Incidents from the home screen. */
    private static AcidentalReport openList() {
        // Each call builds a new home activity and list, so settings and database changes made
        // since the last call are picked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.mainList);
        int entry = -1;
        // Finds the menu row whose item equals the incidents label. If the label repeats, the last
        // match wins.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (main.getString(R.string.incidents).equals(entries.getAdapter().getItem(i))) {
                entry = i;
            }
        }
        entries.performItemClick(null, entry, entry);
        // Robolectric records the started intent instead of launching it, so the same intent is
        // replayed into a newly built AcidentalReport.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AcidentalReport.class.getName(), intent.getComponent().getClassName());
        AcidentalReport list = Robolectric.buildActivity(AcidentalReport.class, intent).setup().get();
        settle();
        return list;
    }

    private static ListView rows(AcidentalReport list) {
        return (ListView) list.findViewById(R.id.allcomplaintlist);
    }

    private static List<String> numbers(AcidentalReport list) {
        ListAdapter adapter = rows(list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the adapter rather than the database, so the result reflects the current sort
            // and search filter.
            out.add(((HVI_Acidental) adapter.getItem(i)).getIncident_number());
        }
        return out;
    }

    private static void search(AcidentalReport list, String query, String... expected) throws Exception {
        // search is a field of AcidentalReport. Filtering may finish later, so the rows are polled
        // for up to 5 s before settling.
        list.search.setText(query);
        TestSupport.waitFor(() -> numbers(list).equals(Arrays.asList(expected)), 5000);
        settle();
    }

    private static AlertDialog openRowMenu(AcidentalReport list, int row) {
        shadowOf(rows(list)).performItemClick(row);
        settle();
        // The row click opens a dialog listing the actions allowed for the current role. The
        // latest dialog is that menu.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseFromRowMenu(AcidentalReport list, int row, int title) {
        AlertDialog menu = openRowMenu(list, row);
        // Looks up the action by its label. The assertion fails if the current role is not offered
        // that action.
        int index = menuTitles(menu).indexOf(list.getString(title));
        assertTrue(index >= 0);
        shadowOf(menu.getListView()).performItemClick(index);
        settle();
    }

    // ---- the wizard ------------------------------------------------------------------------

    private static CreateAcidentalActivity startReport(AcidentalReport list) {
        // The floating button starts the wizard with type "new". Its intent is then replayed into
        // a built CreateAcidentalActivity.
        list.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateAcidentalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("new", intent.getStringExtra("type"));
        CreateAcidentalActivity wizard = Robolectric.buildActivity(CreateAcidentalActivity.class, intent).setup().get();
        settle();
        return wizard;
    }

    private static Fragment step(CreateAcidentalActivity wizard, Class<? extends Fragment> type) {
        // Finds the step fragment by class among those the activity holds. There is no check that
        // it is the current step.
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no step " + type.getSimpleName());
    }

    private static void stepper(Activity wizard, String button) {
        // The stepper's buttons are found by view tag: "next", "back" or "complete".
        wizard.findViewById(R.id.stepperLayout).findViewWithTag(button).performClick();
        settle();
    }

    private static int position(CreateAcidentalActivity wizard) {
        // Zero-based index of the step currently shown.
        return ((StepperLayout) wizard.findViewById(R.id.stepperLayout)).getCurrentStepPosition();
    }

    private static void type(Fragment step, int id, String value) {
        ((TextView) step.getView().findViewById(id)).setText(value);
    }

    private static String text(Fragment step, int id) {
        return ((TextView) step.getView().findViewById(id)).getText().toString();
    }

    /**
     * Sets the box checked in code, without a click.
     */
    private static void tick(Fragment step, int id) {
        ((CheckBox) step.getView().findViewById(id)).setChecked(true);
    }

    /** Step 1 but the incident types: number, date and time from their pickers, place, vehicle. */
    private static void fillStep1(CreateAcidentalActivity wizard, String serial) {
        Fragment s1 = step(wizard, Step1.class);
        // The incident number is free text. INC-42/A is reused in the list, PDF and upload-name
        // checks.
        type(s1, R.id.et1, "INC-42/A");

        s1.getView().findViewById(R.id.et2).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's maximum date is no later than now, so a future incident date cannot be
        // chosen.
        assertTrue(date.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("05-Mar-2024", text(s1, R.id.et2));

        s1.getView().findViewById(R.id.et3).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set in 24-hour form and shown as 01:30 PM by the field.
        time.updateTime(13, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("01:30 PM", text(s1, R.id.et3));

        type(s1, R.id.et4, "North gate");

        s1.getView().findViewById(R.id.btnPick).performClick();
        // The TestSupport helper completes the vehicle choice and returns the picker intent, which
        // must carry the "select" extra.
        Intent picker = TestSupport.pickFromVehicleList(wizard, serial);
        assertEquals("select", picker.getStringExtra("select"));
        settle();
        // The chosen serial lands in et7.
        assertEquals(serial, text(s1, R.id.et7));
    }

    /** Taps a photo slot, takes a picture with the camera app and hands it back. */
    private static void takePhoto(CreateAcidentalActivity wizard, Fragment step, int slot) {
        step.getView().findViewById(slot).performClick();
        settle();
        // Item 0 of the slot's dialog is the choice that starts the camera, as the next assertion
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the location the app asked the camera to save into.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A solid-colour 640 x 480 image. The report scales it to 250 pt wide.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(90, 140, 200));
        try (OutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A camera that is given EXTRA_OUTPUT returns RESULT_OK with no data, so null is passed
        // back here.
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    /** Taps the signature box, signs on the pad and hands its result back. */
    private static void sign(CreateAcidentalActivity wizard, Fragment step) {
        step.getView().findViewById(R.id.imgSignature).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(CaptureSignature.class.getName(), pad.intent.getComponent().getClassName());
        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, pad.intent).setup().get();
        // The pad's first child is the view that draws the strokes and receives the touches.
        View canvas = ((ViewGroup) signature.findViewById(R.id.sig_pad)).getChildAt(0);
        // A single stroke from (20, 40) to (120, 60) gives the pad something to save.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 60);
        touch(canvas, MotionEvent.ACTION_UP, 120, 60);
        signature.findViewById(R.id.sig_save).performClick();
        settle();
        // The signature activity's own result code and data are forwarded to the wizard as its
        // activity result.
        shadowOf(wizard).receiveResult(pad.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant. recycle returns the event to the
        // MotionEvent pool after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<Intent> started(Activity activity) {
        List<Intent> out = new ArrayList<>();
        // Drains every recorded intent. Inserting each at the front reverses the order they come
        // out in, so the list ends with the latest launches.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.add(0, i);
        }
        return out;
    }

    // ---- the report and the server ---------------------------------------------------------

    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** Images drawn with a width in [min, max], in reading order: {width, height, page, y, x, content hash}. */
    private static List<float[]> images(File pdf, float min, float max) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        List<float[]> out = new ArrayList<>();
        PdfReaderContentParser parser = new PdfReaderContentParser(reader);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            final int p = page;
            parser.processContent(page, new RenderListener() {
                public void beginTextBlock() { }
                public void renderText(TextRenderInfo info) { }
                public void endTextBlock() { }

                public void renderImage(ImageRenderInfo info) {
                    try {
                        // For an unrotated image, the CTM's I11 and I22 are the drawn width and
                        // height in points, and I31 and I32 are its x and y position.
                        com.itextpdf.text.pdf.parser.Matrix m = info.getImageCTM();
                        float width = m.get(com.itextpdf.text.pdf.parser.Matrix.I11);
                        if (width >= min && width <= max) {
                            // The hash of the raw image bytes tells apart images drawn from
                            // different content. Boxes that look alike share one hash.
                            out.add(new float[]{width, m.get(com.itextpdf.text.pdf.parser.Matrix.I22), p,
                                    Math.round(m.get(com.itextpdf.text.pdf.parser.Matrix.I32)),
                                    m.get(com.itextpdf.text.pdf.parser.Matrix.I31),
                                    Arrays.hashCode(info.getImage().getImageAsBytes())});
                        }
                    } catch (Exception e) {
                        // renderImage cannot throw checked exceptions, so failures are wrapped.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        reader.close();
        // Sorts by page, then by y from the top down because PDF y grows upward, then by x from
        // left to right. y is rounded so images on the same row compare by x.
        out.sort((a, b) -> a[2] != b[2] ? Float.compare(a[2], b[2]) : a[3] != b[3] ? Float.compare(b[3], a[3]) : Float.compare(a[4], b[4]));
        return out;
    }

    /** Indexes of the ticked boxes among all the 20 pt boxes, in reading order. */
    private static List<Integer> ticked(File pdf) throws Exception {
        List<float[]> boxes = images(pdf, 19.5f, 20.5f);
        // 19 + 8 + 6 + 6 = 39 checkbox images are expected in all.
        assertEquals(19 + 8 + 6 + 6, boxes.size());
        Map<Float, Integer> count = new HashMap<>();
        for (float[] box : boxes) {
            // Counts how many boxes share each image content.
            count.merge(box[5], 1, Integer::sum);
        }
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            // Ticked boxes use the rarer image. In the full run, 5 ticked boxes share one hash and
            // 34 share the other. Only the group below 39 / 2 = 19 (integer division) is reported.
            if (count.get(boxes.get(i)[5]) < boxes.size() / 2) {
                out.add(i);
            }
        }
        return out;
    }}
