/*
 * Exercises the daily (weekly) inspection from the home screen: the DailyInspectionActivity list,
 * the Step1 header form, the Step2 checklist sections, and FinalReportSubmit with
 * CaptureSignature, checking the records DailyDB stores. setUp logs in a fresh admin email, marks
 * the network connected, grants camera and storage permissions, stores a user profile and a
 * vehicle, and registers a PDF viewer so view Intents resolve. Tests then walk the screens with
 * helpers that idle the main looper after each action, and check stored HVI_DailyInspection
 * fields, the generated PDF's text, uploads fetched over HTTP, and mails read from the server's
 * outbox. A week record keeps one slot per weekday in numbered fields, with Sunday in slot 7, plus
 * a per-day string named after the day.
 */
package com.sylanex.hanson.daily_inspection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The daily (weekly) inspection as a user reaches it from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class DailyInspectionTest {

    /**
     * Indexed by day code, so index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final Application app = RuntimeEnvironment.getApplication();
    private String email;
    private SharedValue shared;
    /**
     * Calendar counts Sunday as 1, so Sunday gives "0" and Saturday "6", the codes stored in
     * daily_day.
     */
    private final String today = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);

    @Before
    public void setUp() {
        email = TestSupport.uniqueEmail();
        // logIn returns the SharedValue used later to set the sort order and to switch the role.
        shared = TestSupport.logIn(email, "admin");
        online(true);
        TestSupport.grant(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HVI_UserProfile profile = new HVI_UserProfile();
        profile.setmId(email);
        profile.setUser_email(email);
        profile.setInspector_name("Sam Rivera");
        // The profile's inspector name is what records show as creator and what FinalReportSubmit
        // prefills.
        new UserDB(app).insert(profile);

        HVI_VehiclesInv truck = new HVI_VehiclesInv();
        truck.setUser_email(email);
        truck.setVehicleSerial("TRK-100");
        truck.setVehicleName("Tipper");
        truck.setVehicle_vin("VIN100");
        truck.setVehicle_meter("12000 Km");
        truck.setVehicleOertaor("Ann Lee");
        truck.setCreatedDate("05-Jan-2024 10:00 AM");
        // Picking this vehicle's serial must fill Step1's name, VIN, meter and operator fields.
        new VehicleDB(app).insert(truck);

        // a PDF viewer on the device
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        // Registering an Activity with an ACTION_VIEW filter for application/pdf gives the
        // local-report view Intent a handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            pdf.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
    }

    @Test
    public void aNewWeeklyRecordIsSavedWithItsReportMadeAndUploaded() throws Exception {
        // the account's daily counter on the server: 4 reports so far
        post("https://webapi.example/hvi.asmx/inserthvi_index", "email=" + email.replace("@", "%40") + "&inspection=0&daily=4&workorder=0&schedule=0");
        DailyInspectionActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());

        Step1 step1 = newRecord(list);
        // Step1 shows HVI1001 at first; online, the saved number follows the server counter, while
        // offline it stays HVI1001.
        assertEquals("HVI1001", text(step1, R.id.etReportNo));
        pickVehicle(step1, "TRK-100");
        assertEquals("Tipper", text(step1, R.id.etVehicleName));
        assertEquals("VIN100", text(step1, R.id.etVin));
        assertEquals("12000 Km", text(step1, R.id.etMeter));
        assertEquals("Ann Lee", text(step1, R.id.etOperator));
        setText(step1, R.id.etHour, "350");
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "new");

        // Arguments are the section header, its list, the item text and the box to tick; the box
        // picked becomes the item's status code.
        tick(step2, R.id.layout1, R.id.checklist1, "Mirrors", R.id.chk1);
        tick(step2, R.id.layout2, R.id.checklist2, "Horn", R.id.chk3);
        tick(step2, R.id.layout3, R.id.checklist3, "Engine oil level", R.id.chk2);
        // Ticking chk2 on a fluid item opens a quantity dialog; "2" with unit position 1 is stored
        // as "2 Gallon" with status "22".
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) quantity.findViewById(R.id.et1)).setText("2");
        ((Spinner) quantity.findViewById(R.id.sp_unit)).setSelection(1);
        quantity.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tick(step2, R.id.layout5, R.id.checklist4, "Battery", R.id.chk4);
        // layout4 opens the downtime fields and layout6 the tyre fields.
        click(step2.findViewById(R.id.layout4));
        setText(step2, R.id.et_downtime, "1.5");
        step2.downTimenote.setText("Hose replaced");  // the list rows' note icons share its id
        click(step2.findViewById(R.id.layout6));
        // The third tyre is left blank, and it is stored as a single space between the ^
        // separators.
        for (int i = 0; i < 8; i++) setText(step2, TYRES[i], i == 2 ? "" : Integer.toString(30 + i));
        click(step2.findViewById(R.id.completebtn));

        TestSupport.waitFor(() -> "Daily inspection report generated".equals(latestMessage()), 20000);
        HVI_DailyInspection record = new DailyDB(app).getdailyList().get(0);
        assertEquals("HVI1005", record.getReport_number());
        assertEquals("TRK-100", record.getVehicle_number());
        assertEquals("Tipper", record.getVehicleName());
        assertEquals("0", record.getSubmited());
        assertEquals("Sam Rivera", record.getCreated_by());
        assertEquals(today, record.getDaily_day());
        assertEquals("30^31^ ^33^34^35^36^37", record.getPressure());
        String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        // The day string is date^hour^downtime^note^operator^shift.
        assertEquals(date + "^350^1.5^Hose replaced^Ann Lee^Day", day(record, today));
        // The Checklist, Status and Added slots are parallel ^-joined lists, so an item's index in
        // Checklist locates its status and added amount.
        List<String> items = Arrays.asList(slot(record, "Checklist", today).split("\\^"));
        List<String> status = Arrays.asList(slot(record, "Status", today).split("\\^"));
        List<String> added = Arrays.asList(slot(record, "Added", today).split("\\^"));
        assertEquals("1", status.get(items.indexOf("Mirrors")));
        assertEquals("3", status.get(items.indexOf("Horn")));
        assertEquals("22", status.get(items.indexOf("Engine oil level")));
        assertEquals("2 Gallon", added.get(items.indexOf("Engine oil level")));
        assertEquals("4", status.get(items.indexOf("Battery")));

        File pdf = new File(record.getFile_path());
        assertTrue(pdf.getParent().endsWith("Heavy Vehicle Inspection/DailyPDF"));
        String report = pdfText(pdf);
        // pdfText strips all white space, so the expected values are written without spaces, as in
        // "2Gallon" and "Hosereplaced".
        for (String expected : new String[]{"HVI1005", "Tipper", "TRK-100", "VIN100", date, "350", "2Gallon", "1.5",
                "Hosereplaced", "AnnLee", "Day", "37"}) {
            assertTrue(expected + " in the report", report.contains(expected));
        }
        // uploaded: the stand-in serves the same file at the record's blob path
        String userPath = email.replaceAll("[@.]", "");
        assertEquals("https://inspection-portal.example/upload/daily/" + userPath + "/" + record.getBlob_name() + ".pdf", record.getBlob_path());
        TestSupport.waitFor(() -> download(record.getBlob_path()).length > 0, 20000);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), download(record.getBlob_path()));
        // the counter moved on
        JsonObject counter = new JsonParser().parse(post("https://inspection-api.example/hvi.asmx/gethviindex", "email=" + email.replace("@", "%40")))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("5", counter.get("daily").getAsString());
        // None of the ticks here sent the defect mail; in the next test, chk2 on items of the
        // first two sections does.
        assertTrue(mails("send_alert_daily_fleet.php").isEmpty());
    }

    @Test
    public void aFaultyItemSendsTheDefectMailAndOfflineTheRecordIsSavedWithoutReport() throws Exception {
        // Offline, completing shows the saved message at once and stores no file path, while the
        // defect mail is still awaited.
        online(false);
        Step1 step1 = newRecord(openList());
        pickVehicle(step1, "TRK-100");
        setText(step1, R.id.etShift, "Night");
        Step2 step2 = next(step1, "new");
        tick(step2, R.id.layout1, R.id.checklist1, "Guards/covers", R.id.chk2);
        click(row(step2, R.id.checklist1, "Guards/covers").findViewById(R.id.note));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.note)).setText("Strap torn");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tick(step2, R.id.layout2, R.id.checklist2, "Brakes", R.id.chk2);
        click(step2.findViewById(R.id.completebtn));

        assertEquals(step2.getString(R.string.inspection_data_saved_successfully), latestMessage());
        HVI_DailyInspection record = new DailyDB(app).getdailyList().get(0);
        assertEquals("HVI1001", record.getReport_number());
        assertNull(record.getFile_path());
        TestSupport.waitFor(() -> mails("send_alert_daily_fleet.php").size() == 1, 20000);
        JsonObject mail = mails("send_alert_daily_fleet.php").get(0);
        assertEquals("HVI1001", mail.get("report").getAsString());
        assertEquals("TRK-100", mail.get("vehicle").getAsString());
        // Items and notes are each joined with ", " including a trailing one; Brakes has no note,
        // so only one note appears.
        assertEquals("Guards/covers, Brakes, ", mail.get("item").getAsString());
        assertEquals("Strap torn, ", mail.get("note").getAsString());
        assertEquals("Ann Lee", mail.get("operator").getAsString());
        assertEquals("Night", mail.get("shift").getAsString());
        // The mail's inspection_day field carries the vehicle's meter value.
        assertEquals("12000 Km", mail.get("inspection_day").getAsString());
        assertEquals(record.getBlob_path(), mail.get("pdf_url").getAsString());
    }

    @Test
    public void completingWithNoItemTickedIsRefused() throws Exception {
        Step1 step1 = newRecord(openList());
        pickVehicle(step1, "TRK-100");
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "new");

        // With nothing ticked, completing shows the warning and saves nothing.
        click(step2.findViewById(R.id.completebtn));

        assertEquals(step2.getString(R.string.please_do_atleast_single_inspection), latestMessage());
        assertTrue(new DailyDB(app).getdailyList().isEmpty());
    }

    @Test
    public void stepOneNeedsAVehicleAndTheShift() {
        Step1 step1 = newRecord(openList());
        // The first Next, with no vehicle chosen, only shows the please_select_vehicle message.
        click(step1.findViewById(R.id.btnNext));
        assertEquals(step1.getString(R.string.please_select_vehicle), latestMessage());
        pickVehicle(step1, "TRK-100");
        // Clearing earlier starts lets the null check below cover only the second Next, which the
        // empty shift must block.
        shadowOf(step1).clearNextStartedActivities();
        click(step1.findViewById(R.id.btnNext));
        assertEquals(step1.getString(R.string.required), ((EditText) step1.findViewById(R.id.etShift)).getError().toString());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void todaysInspectionOnAnExistingRecordAddsThatDay() throws Exception {
        // Any different weekday; for today "5" this gives "1".
        String other = Integer.toString((Integer.parseInt(today) + 3) % 7);
        HVI_DailyInspection week = record("HVI1200", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", other);
        DailyInspectionActivity list = openList();

        chooseFromContextMenu(list, 0, R.string.start_today_inspection);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts Step1 for a result with request code 201, prefilled from the record.
        assertEquals(201, started.requestCode);
        Step1 step1 = Robolectric.buildActivity(Step1.class, started.intent).setup().get();
        assertEquals("HVI1200", text(step1, R.id.etReportNo));
        assertEquals("TRK-100", text(step1, R.id.etVehicleNo));
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "update");
        assertEquals(week.getmId(), step2.getIntent().getStringExtra("id"));
        tick(step2, R.id.layout5, R.id.checklist4, "Grease points", R.id.chk1);
        click(step2.findViewById(R.id.completebtn));

        TestSupport.waitFor(() -> "Daily inspection report generated".equals(latestMessage()), 20000);
        HVI_DailyInspection record = new DailyDB(app).getDailyDataByIDModel(week.getmId());
        // The day codes are joined as other^today; today's slot gets the new item, while the other
        // day's slot, day string and created date stay unchanged.
        assertEquals(other + "^" + today, record.getDaily_day());
        assertEquals("^Grease points", slot(record, "Checklist", today));
        assertEquals("^Mirrors", slot(record, "Checklist", other));
        assertEquals("01-Jan-2024^10^0^ ^Bo Li^Night", day(record, other));
        assertEquals("01-Jan-2024 08:00 AM", record.getCreated_date());
        assertEquals(1, new DailyDB(app).getdailyList().size());
        String report = pdfText(new File(record.getFile_path()));
        // The rebuilt report holds both days' operators, so earlier days are kept in it.
        assertTrue(report.contains("BoLi") && report.contains("AnnLee"));

        // a second start today warns that today's inspection is done
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        chooseFromContextMenu(list, 0, R.string.start_today_inspection);
        // The warning names today's weekday, taken from DAY_NAMES by today's code.
        assertEquals(DAY_NAMES[Integer.parseInt(today)] + " " + list.getString(R.string.inspection_has_been_done_already), latestMessage());
    }

    @Test
    public void finalSubmitWithTheSupervisorsSignatureSubmitsTheReport() throws Exception {
        HVI_DailyInspection week = record("HVI1300", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", today);
        DailyInspectionActivity list = openList();

        chooseFromContextMenu(list, 0, R.string.final_report_submit);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        FinalReportSubmit submit = Robolectric.buildActivity(FinalReportSubmit.class, started.intent).setup().get();
        // The name field is prefilled from the profile; submitting without a signature is refused
        // with the signMiss toast.
        assertEquals("Sam Rivera", text(submit, R.id.name));
        click(submit.findViewById(R.id.submit));
        assertEquals(submit.getString(R.string.signMiss), ShadowToast.getTextOfLatestToast());
        setText(submit, R.id.name, "Kim Park");
        sign(submit);
        click(submit.findViewById(R.id.submit));

        TestSupport.waitFor(() -> "Daily inspection report submitted".equals(latestMessage()), 20000);
        HVI_DailyInspection record = new DailyDB(app).getDailyDataByIDModel(week.getmId());
        assertEquals("Kim Park", record.getSupervisor());
        // The final report's upload path uses its own host with the same user segment and blob
        // name pattern as daily uploads.
        assertEquals("https://reports.example/upload/daily/" + email.replaceAll("[@.]", "") + "/" + record.getBlob_name() + ".pdf", record.getBlob_path());
        File pdf = new File(record.getFile_path());
        assertTrue(pdfText(pdf).contains("KimPark"));
        TestSupport.waitFor(() -> mails("weekly_submission_daily.php").size() == 1, 20000);
        JsonObject mail = mails("weekly_submission_daily.php").get(0);
        assertEquals("HVI1300", mail.get("report_number").getAsString());
        assertEquals("Kim Park", mail.get("supervisor").getAsString());
        assertEquals(record.getBlob_path(), mail.get("pdf_url").getAsString());
        TestSupport.waitFor(() -> download(record.getBlob_path()).length > 0, 20000);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), download(record.getBlob_path()));

        // the submitted record can't be started or submitted again
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        shadowOf(list).clearNextStartedActivities();
        chooseFromContextMenu(list, 0, R.string.final_report_submit);
        assertEquals(list.getString(R.string.final_report_has_been_submitted), latestMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void viewMakesTheReportWithoutSubmittingIt() throws Exception {
        HVI_DailyInspection week = record("HVI1301", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", today);
        FinalReportSubmit submit = Robolectric.buildActivity(FinalReportSubmit.class,
                new Intent(app, FinalReportSubmit.class).putExtra("id", week.getmId())).setup().get();
        sign(submit);
        // View makes the report but leaves Submited "0", stores no blob path and sends no mail.
        click(submit.findViewById(R.id.view));

        TestSupport.waitFor(() -> "Daily inspection report generated".equals(latestMessage()), 20000);
        HVI_DailyInspection record = new DailyDB(app).getDailyDataByIDModel(week.getmId());
        assertEquals("0", record.getSubmited());
        assertNull(record.getBlob_path());
        assertTrue(mails("weekly_submission_daily.php").isEmpty());
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotSubmittedAndTheUserIsTold() throws Exception {
        HVI_DailyInspection week = record("HVI1302", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", today);
        // storage fails: a file stands where the report folder goes
        File folder = new File(Environment.getExternalStorageDirectory(), "Heavy Vehicle Inspection/DailyPDF");
        // folder.createNewFile puts a plain file where the report directory must go, so the report
        // cannot be written.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        FinalReportSubmit submit = Robolectric.buildActivity(FinalReportSubmit.class,
                new Intent(app, FinalReportSubmit.class).putExtra("id", week.getmId())).setup().get();
        sign(submit);
        click(submit.findViewById(R.id.submit));

        TestSupport.waitFor(() -> "Report could not be generated".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("0", new DailyDB(app).getDailyDataByIDModel(week.getmId()).getSubmited());
    }

    @Test
    public void aVehiclesHistoryHoldsItsOwnRecords() {
        HVI_DailyInspection week = record("HVI1303", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", today);
        record("HVI1304", "TRK-200", "Crane", "01-Jan-2024 08:00 AM", today);

        // The history holds only records whose vehicle number matches.
        List<HVI_DailyInspection> history = new DailyDB(app).getHistoryVehicle("TRK-100");
        assertEquals(1, history.size());
        assertEquals(week.getmId(), history.get(0).getmId());
    }

    @Test
    public void eachSortOrderAndTheSearchHold() {
        // The created dates come in three different formats.
        record("HVI9", "TRK-2", "crane", "05-Jan-2024 10:00 AM", today);
        record("HVI100", "TRK-10", "Bulldozer", "5-Feb-2024", today);
        record("HVI10", "TRK-1", "apron", "20-Mar-2024 09:00", today);
        // Sort code "2" lists by vehicle number with TRK-10 after TRK-2, so this is not plain
        // string order.
        shared.setValue("sort7", "2");
        DailyInspectionActivity list = openList();

        assertEquals(Arrays.asList("TRK-1", "TRK-2", "TRK-10"), column(list, R.id.tv2));
        // Spinner position 0 gives HVI10, HVI100, HVI9, and position 1 gives HVI100, HVI10, HVI9;
        // position 3 orders names ignoring case.
        sortBy(list, 0);
        assertEquals(Arrays.asList("HVI10", "HVI100", "HVI9"), column(list, R.id.tv1));
        sortBy(list, 1);
        assertEquals(Arrays.asList("HVI100", "HVI10", "HVI9"), column(list, R.id.tv1));
        sortBy(list, 3);
        assertEquals(Arrays.asList("apron", "Bulldozer", "crane"), column(list, R.id.tv3));

        // "DOZ" matches Bulldozer's name regardless of case; clearing the search shows all three
        // records again.
        list.search.setText("DOZ");
        idle();
        assertEquals(Arrays.asList("TRK-10"), column(list, R.id.tv2));
        list.search.setText("");
        idle();
        assertEquals(3, column(list, R.id.tv2).size());
        // The record helper sets the VIN to "VIN" plus the vehicle number, so "vintrk-2" matches
        // through the VIN.
        list.search.setText("vintrk-2");
        idle();
        assertEquals(Arrays.asList("TRK-2"), column(list, R.id.tv2));
        list.search.setText("");
        // "trk-1" matches as a substring, so TRK-10 is found too.
        list.search.setText("trk-1");
        idle();
        assertEquals(Arrays.asList("TRK-1", "TRK-10"), column(list, R.id.tv2));
    }

    @Test
    public void viewOpensTheLocalReportOrElseItsUploadedCopy() throws Exception {
        File pdf = new File(app.getFilesDir(), "week.pdf");
        // The first record's file exists, so view opens it with ACTION_VIEW and the PDF type; the
        // second one's file is missing but it has a blob path.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        HVI_DailyInspection local = record("HVI1", "TRK-1", "a", "01-Jan-2024 08:00 AM", today);
        local.setFile_path(pdf.getPath());
        new DailyDB(app).update(local);
        HVI_DailyInspection remote = record("HVI2", "TRK-2", "b", "02-Jan-2024 08:00 AM", today);
        remote.setFile_path(new File(app.getFilesDir(), "gone.pdf").getPath());
        remote.setBlob_path("https://reports.example/upload/daily/x/HVI2_1.pdf");
        new DailyDB(app).update(remote);
        DailyInspectionActivity list = openList();

        chooseFromContextMenu(list, column(list, R.id.tv1).indexOf("HVI1"), R.string.view_report);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        chooseFromContextMenu(list, column(list, R.id.tv1).indexOf("HVI2"), R.string.view_report);
        Intent tab = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse(remote.getBlob_path()), tab.getData());
        // The custom-tabs session extra marks a browser tab opened on the uploaded copy.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void anAdminDeletesOneRecordAndAnEmployeeSeesNoDelete() throws Exception {
        HVI_DailyInspection gone = record("HVI1", "TRK-1", "a", "01-Jan-2024 08:00 AM", today);
        record("HVI2", "TRK-2", "b", "02-Jan-2024 08:00 AM", today);
        DailyInspectionActivity list = openList();
        int at = column(list, R.id.tv1).indexOf("HVI1");

        // Delete asks for confirmation; afterwards the row is gone from the list and from DailyDB.
        chooseFromContextMenu(list, at, R.string.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("HVI2"), column(list, R.id.tv1));
        assertEquals(Arrays.asList("HVI2"), reportNumbers(new DailyDB(app).getdailyList()));
        assertTrue(new DailyDB(app).getDailyDataByID(gone.getmId()).isEmpty());

        // Changing the "admin" shared value to "employee" removes delete from a newly opened
        // list's menu.
        shared.setValue("admin", "employee");
        assertFalse(contextMenuTitles(openList(), 0).contains(list.getString(R.string.delete)));
    }

    @Test
    public void aSpokenNoteIsAddedToTheOpenItemNote() throws Exception {
        Step1 step1 = newRecord(openList());
        pickVehicle(step1, "TRK-100");
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "new");
        // a note written on a fluid item first, its dialog closed
        tick(step2, R.id.layout3, R.id.checklist3, "Coolant level", R.id.chk1);
        click(row(step2, R.id.checklist3, "Coolant level").findViewById(R.id.note));
        AlertDialog fluidNote = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) fluidNote.findViewById(R.id.note)).setText("Topped up");
        fluidNote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        tick(step2, R.id.layout1, R.id.checklist1, "Mirrors", R.id.chk2);
        click(row(step2, R.id.checklist1, "Mirrors").findViewById(R.id.note));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.note)).setText("Cracked ");

        // The mic starts speech recognition for a result; the recognized text is appended to the
        // note being typed.
        click(note.findViewById(R.id.mic));
        ShadowActivity.IntentForResult speech = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("left side")));
        shadowOf(step2).receiveResult(speech.intent, Activity.RESULT_OK, heard);
        idle();
        assertEquals("Cracked left side", ((EditText) note.findViewById(R.id.note)).getText().toString());
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The note goes to the item whose dialog is open, and the earlier fluid note stays as it
        // was.
        assertEquals("Cracked left side", note(step2, R.id.checklist1, "Mirrors"));
        assertEquals("Topped up", note(step2, R.id.checklist3, "Coolant level"));
    }

    @Test
    public void changingAnItemsConditionKeepsItsNote() throws Exception {
        Step1 step1 = newRecord(openList());
        pickVehicle(step1, "TRK-100");
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "new");
        tick(step2, R.id.layout1, R.id.checklist1, "Mirrors", R.id.chk1);
        click(row(step2, R.id.checklist1, "Mirrors").findViewById(R.id.note));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.note)).setText("Cracked");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Switching the same item to another box must not clear its stored note.
        tick(step2, R.id.layout1, R.id.checklist1, "Mirrors", R.id.chk2);

        assertEquals("Cracked", note(step2, R.id.checklist1, "Mirrors"));
    }

    @Test
    public void todaysInspectionWithBlankTyresKeepsTheWeeksPressure() throws Exception {
        String other = Integer.toString((Integer.parseInt(today) + 3) % 7);
        HVI_DailyInspection week = record("HVI1400", "TRK-100", "Tipper", "01-Jan-2024 08:00 AM", other);
        week.setPressure("30^31^32^33^34^35^36^37");
        new DailyDB(app).update(week);
        DailyInspectionActivity list = openList();
        // Going offline only after the list is open leaves only the update itself running without
        // a network.
        online(false);

        chooseFromContextMenu(list, 0, R.string.start_today_inspection);
        Step1 step1 = Robolectric.buildActivity(Step1.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        setText(step1, R.id.etShift, "Day");
        Step2 step2 = next(step1, "update");
        tick(step2, R.id.layout5, R.id.checklist4, "Grease points", R.id.chk1);
        click(step2.findViewById(R.id.completebtn));

        assertEquals(step2.getString(R.string.inspection_data_saved_successfully), latestMessage());
        // Blank tyre fields leave the week's stored pressure string unchanged.
        assertEquals("30^31^32^33^34^35^36^37", new DailyDB(app).getDailyDataByIDModel(week.getmId()).getPressure());
    }

    // --- what the user does

    private static final int[] TYRES = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7, R.id.et8};

    private DailyInspectionActivity openList() {
        // The home entry is found by its "Daily inspection" text, and the started Intent is
        // returned for the list screen.
        Intent next = TestSupport.openFromHome("Daily inspection", DailyInspectionActivity.class);
        DailyInspectionActivity list = Robolectric.buildActivity(DailyInspectionActivity.class, next).setup().get();
        idle();
        return list;
    }

    private static Step1 newRecord(DailyInspectionActivity list) {
        click(list.findViewById(R.id.fab));
        Intent next = shadowOf(list).getNextStartedActivity();
        // The FAB starts Step1 in "new" mode.
        assertEquals("new", next.getStringExtra("update"));
        return Robolectric.buildActivity(Step1.class, next).setup().get();
    }

    private static void pickVehicle(Step1 step1, String serial) {
        click(step1.findViewById(R.id.btnPickVehicle));
        TestSupport.pickFromVehicleList(step1, serial);
        idle();
    }

    private static Step2 next(Step1 step1, String mode) {
        click(step1.findViewById(R.id.btnNext));
        Intent next = shadowOf(step1).getNextStartedActivity();
        // Step1 must start Step2 with the mode extra expected by the caller, "new" or "update".
        assertEquals(Step2.class.getName(), next.getComponent().getClassName());
        assertEquals(mode, next.getStringExtra("update"));
        Step2 step2 = Robolectric.buildActivity(Step2.class, next).setup().get();
        idle();
        return step2;
    }

    /** Opens the item's section when it is closed and ticks the item's box. */
    private static void tick(Step2 step2, int section, int list, String item, int box) {
        // The section header is clicked only while its list is hidden, so a section that is
        // already open is not clicked again.
        if (step2.findViewById(list).getVisibility() != View.VISIBLE) click(step2.findViewById(section));
        click(row(step2, list, item).findViewById(box));
    }

    private static View row(Step2 step2, int list, String item) {
        ListView rows = step2.findViewById(list);
        // Visible-child index: the adapter position is offset by the first visible position.
        View row = rows.getChildAt(position(step2, list, item) - rows.getFirstVisiblePosition());
        // isShown requires the box and all its parents to be visible, so a row in a closed section
        // fails here.
        assertTrue(((CheckBox) row.findViewById(R.id.chk1)).isShown());
        return row;
    }

    private static int position(Step2 step2, int list, String item) {
        ListAdapter adapter = ((ListView) step2.findViewById(list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are HVI_Checklist3 rows matched by their checklist text, and the first
            // match wins.
            if (item.equals(((com.sylanex.hanson.checklist_new.HVI_Checklist3) adapter.getItem(i)).getChecklist())) return i;
        }
        throw new AssertionError("no item " + item);
    }

    private static String note(Step2 step2, int list, String item) {
        ListAdapter adapter = ((ListView) step2.findViewById(list)).getAdapter();
        String id = ((com.sylanex.hanson.checklist_new.HVI_Checklist3) adapter.getItem(position(step2, list, item))).getmId();
        // Reads the note stored for the item's id, from the first inspection row found.
        return new DailyInspectionDB(step2).getInspectionModel(id).get(0).getNote();
    }

    private static void sign(FinalReportSubmit submit) {
        click(submit.findViewById(R.id.sign));
        ShadowActivity.IntentForResult pad = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(CaptureSignature.class.getName(), pad.intent.getComponent().getClassName());
        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, pad.intent).setup().get();
        View canvas = ((ViewGroup) signature.findViewById(R.id.sig_pad)).getChildAt(0);
        // A down, move and up stroke on the pad's first child gives the pad something to save.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 60);
        touch(canvas, MotionEvent.ACTION_UP, 120, 60);
        click(signature.findViewById(R.id.sig_save));
        // The signature screen's result is handed back to FinalReportSubmit manually, since both
        // screens were built separately.
        shadowOf(submit).receiveResult(pad.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is obtained, dispatched and then recycled back to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void sortBy(DailyInspectionActivity list, int position) {
        ((Spinner) list.findViewById(R.id.sp_sorting)).setSelection(position);
        // Idling lets the spinner's selection listener reorder the list before it is read.
        idle();
    }

    private static void chooseFromContextMenu(DailyInspectionActivity list, int row, int title) {
        List<String> titles = contextMenuTitles(list, row);
        int at = titles.indexOf(list.getString(title));
        assertTrue(titles + " lacks " + list.getString(title), at >= 0);
        // The latest dialog is the context menu whose titles were just read, so the index lines
        // up.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(at);
        idle();
    }

    /** Taps the row, which opens its context menu, and reads the menu's items. */
    private static List<String> contextMenuTitles(DailyInspectionActivity list, int row) {
        ListView rows = list.findViewById(R.id.dailyListView);
        // Passes the visible child at the row index, so it assumes the list is not scrolled.
        rows.performItemClick(rows.getChildAt(row), row, row);
        idle();
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        return titles;
    }

    private static List<String> column(DailyInspectionActivity list, int id) {
        ListView rows = list.findViewById(R.id.dailyListView);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are inflated fresh from the adapter, so off-screen rows are read too.
            View row = rows.getAdapter().getView(i, null, rows);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void setText(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String latestMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, when it is dismissed, or when it has no message,
        // so only a showing message dialog counts.
        return dialog == null || !dialog.isShowing() || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void idle() {
        // Advancing the clock by 50 ms runs delayed posts that are due; the second idle runs
        // whatever they queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // --- the records

    /** A week record done on one day (code "0" Sunday .. "6" Saturday): Mirrors OK, by Bo Li on the night shift. */
    private HVI_DailyInspection record(String number, String vehicle, String name, String created, String dayCode) {
        HVI_DailyInspection r = new HVI_DailyInspection();
        r.setUser_email(email);
        r.setReport_number(number);
        r.setVehicle_number(vehicle);
        r.setVehicleName(name);
        r.setVin_number("VIN" + vehicle);
        r.setCreated_date(created);
        r.setCreated_by("Sam Rivera");
        r.setDaily_day(dayCode);
        r.setPressure(" ^ ^ ^ ^ ^ ^ ^ ");
        r.setSubmited("0");
        // Sunday's code "0" maps to slot 7, and the other codes map to themselves; for example,
        // "3" gives slot 3.
        int slot = dayCode.equals("0") ? 7 : Integer.parseInt(dayCode);
        try {
            for (String[] field : new String[][]{{"Checklist", "^Mirrors"}, {"Status", "^1"}, {"Note", "^ "}, {"Added", "^ "}}) {
                // The record's Checklist, Status, Note and Added setters for the slot are called
                // by name; each value starts with ^.
                HVI_DailyInspection.class.getMethod("set" + field[0] + slot, String.class).invoke(r, field[1]);
            }
            // The day-named setter takes the date^hour^downtime^note^operator^shift string that
            // day() reads back.
            HVI_DailyInspection.class.getMethod("set" + DAY_NAMES[Integer.parseInt(dayCode)], String.class).invoke(r, "01-Jan-2024^10^0^ ^Bo Li^Night");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new DailyDB(app).insert(r);
        // A null id would mean the insert did not assign one, and later lookups by id depend on
        // it.
        assertNotNull(r.getmId());
        return r;
    }

    private static String slot(HVI_DailyInspection r, String field, String dayCode) throws Exception {
        int slot = dayCode.equals("0") ? 7 : Integer.parseInt(dayCode);
        // The getter is found by name, in the same slot numbering as record().
        return (String) HVI_DailyInspection.class.getMethod("get" + field + slot).invoke(r);
    }

    private static String day(HVI_DailyInspection r, String dayCode) throws Exception {
        return (String) HVI_DailyInspection.class.getMethod("get" + DAY_NAMES[Integer.parseInt(dayCode)]).invoke(r);
    }

    private static List<String> reportNumbers(List<HVI_DailyInspection> records) {
        List<String> numbers = new ArrayList<String>();
        for (HVI_DailyInspection r : records) numbers.add(r.getReport_number());
        return numbers;
    }

    // --- the report and the stand-in server

    /** The report's text with all white space taken out (table cells wrap their text). */
    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        reader.close();
        return text.toString().replaceAll("\\s+", "");
    }

    private List<JsonObject> mails(String endpoint) throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : new JsonParser().parse(TestSupport.send("GET", "https://api.example/test/outbox", null, null)).getAsJsonArray()) {
            JsonObject mail = e.getAsJsonObject();
            // Keeps mails whose path ends with the endpoint and whose JSON text contains this
            // test's email anywhere.
            if (mail.get("path").getAsString().endsWith(endpoint) && mail.toString().contains(email)) mine.add(mail);
        }
        return mine;
    }

    private static String post(String url, String form) throws Exception {
        return TestSupport.send("POST", url, "application/x-www-form-urlencoded", form);
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 reply gives an empty array, so a waitFor on its length keeps waiting until the
        // upload is served.
        if (connection.getResponseCode() != 200) return new byte[0];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies the body until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }
}
