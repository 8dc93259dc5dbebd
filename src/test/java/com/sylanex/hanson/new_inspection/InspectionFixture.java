/*
 * Sets up what an inspection test needs and plays the user's part in the screens. The constructor
 * logs a fresh user in, reports a connected Wi-Fi network, grants camera and storage permissions,
 * and inserts a profile, the "Truck check" checklist with areas Brakes (Pads, Discs) and Lights
 * (Headlamps), and the vehicles TRK-100 and VAN-200. Static helpers tap views, pick from dialogs
 * and picker screens, rate items, sign and scan, and end with settle() so the main looper has run
 * before the caller checks anything. Screens opened for a result are built with Robolectric, and
 * their results are passed back to the caller by hand. Further helpers make HTTP calls and read a
 * finished PDF's text, images and ticked boxes with iText.
 */
package com.sylanex.hanson.new_inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.barcode.BarcodeCaptureActivity;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.ChecklistDB2;
import com.sylanex.hanson.checklist_new.ChecklistDB3;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;
import com.sylanex.hanson.checklist_new.HVI_Checklist2;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data an inspection needs (a logged-in user with a profile, a checklist with two areas and two
 * vehicles) and the user's moves through the wizard and the screens it opens. Public for the other
 * parts' tests that need reports made by the wizard.
 */
public class InspectionFixture {

    /**
     * This is the application context that every database helper in the fixture and in the tests
     * is opened with.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each fixture gets its own email, and every row it inserts is tagged with that user.
     */
    public final String email = TestSupport.uniqueEmail();
    public final HVI_VehiclesInv truck, van;
    public final HVI_Checklist1 checklist;

    public InspectionFixture() {
        // A MediaStore provider from TestSupport is registered under the standard authority before
        // any screen queries it.
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, MediaStore.AUTHORITY);
        TestSupport.logIn(email, "admin");
        // on Wi-Fi (Robolectric's default network is a slow mobile one)
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Permissions are granted before any screen opens, because the camera and file-writing
        // paths run inside the tests.
        TestSupport.grant(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HVI_UserProfile profile = new HVI_UserProfile();
        // The profile's id is the user's email itself.
        profile.setmId(email);
        profile.setUser_email(email);
        profile.setLocation("North depot");
        profile.setInspector_name("Sam Rivera");
        new UserDB(app).insert(profile);

        checklist = new HVI_Checklist1();
        checklist.setUser_email(email);
        checklist.setGroup_name("Truck check");
        // area() and itemId read checklist.getmId() after this insert, so the checklist has to be
        // inserted before its areas.
        new ChecklistDB1(app).insert(checklist);
        area("Brakes", "Pads", "Discs");
        area("Lights", "Headlamps");

        // The meter strings carry a unit, but the wizard's meter field shows only the number; the
        // drafts test expects "800" for the van.
        truck = vehicle("TRK-100", "Tipper", "12000 Km");
        van = vehicle("VAN-200", "Courier", "800 Hours");
    }

    /**
     * Inserts one area under the checklist and then one item row per name. Each row is linked both
     * to the checklist id and to the area's id, which is read after the area's insert.
     */
    private void area(String name, String... items) {
        HVI_Checklist2 area = new HVI_Checklist2();
        area.setUser_email(email);
        area.setGroup_id(checklist.getmId());
        area.setSub_group(name);
        new ChecklistDB2(app).insert(area);
        for (String item : items) {
            HVI_Checklist3 row = new HVI_Checklist3();
            row.setUser_email(email);
            row.setGroup_id(checklist.getmId());
            row.setSubgroup_id(area.getmId());
            row.setChecklist(item);
            new ChecklistDB3(app).insert(row);
        }
    }

    /**
     * Inserts an active vehicle of category "Truck" whose VIN and model are built from the serial
     * and the name; for example, TRK-100 / Tipper gives "VINTRK-100" and "Model Tipper".
     */
    private HVI_VehiclesInv vehicle(String serial, String name, String meter) {
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial(serial);
        v.setVehicleName(name);
        v.setVehicle_categoty("Truck");
        v.setVehicle_vin("VIN" + serial);
        v.setVehicleModal("Model " + name);
        v.setVehicle_meter(meter);
        v.setStatus("Active");
        v.setCreatedDate("05-Jan-2024 10:00 AM");
        new VehicleDB(app).insert(v);
        return v;
    }

    // ---- moving through the screens

    public static void settle() {
        // Moves the main looper 50 ms forward so that short delayed posts run, then runs
        // everything that is now due, including anything those posts queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home screen's entry and returns the intent it starts. */
    public static Intent home(int title) {
        // A fresh MainActivity is built on every call. The entry is matched against the adapter
        // items as title strings, and the click passes a null view with the position as its id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.mainList);
        String text = main.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no home entry " + text);
    }

    static NewInspectionActivity open(Intent intent) {
        // The wizard is created, started and resumed with the given intent, then the looper is
        // settled so that its first screen is filled in.
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class, intent).setup().get();
        settle();
        return wizard;
    }

    public NewInspectionActivity startNew() {
        // Fails the test unless the home entry targets NewInspectionActivity with origin "new";
        // only then is the wizard opened.
        Intent intent = home(R.string.new_inspection);
        assertEquals(NewInspectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("new", intent.getStringExtra("origin"));
        return open(intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void stepper(Activity wizard, String button) {
        // Stepper buttons are found by their tag inside the stepper layout, such as "next" or
        // "complete".
        wizard.findViewById(R.id.stepperLayout).findViewWithTag(button).performClick();
        settle();
    }

    static int step(NewInspectionActivity wizard) {
        // The position is counted from zero: 0 is step 1, 1 is the item list and 2 is the
        // signature step.
        return wizard.mStepperLayout.getCurrentStepPosition();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void pickChecklist(Activity wizard, String name) {
        click(wizard, R.id.btnPickChecklist);
        // The latest dialog is the checklist picker just opened. Its adapter items are
        // HVI_Checklist1 rows, and the first one whose group name matches is clicked; the test
        // fails if none matches.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((HVI_Checklist1) list.getAdapter().getItem(i)).getGroup_name())) {
                shadowOf(dialog).clickOnItem(i);
                settle();
                return;
            }
        }
        fail("no checklist " + name);
    }

    public static void pickVehicle(Activity wizard, String serial) {
        // Tapping the pick button starts VehicleList, and the choice is then made there.
        click(wizard, R.id.btnPickVehicle);
        pickFromVehicleList(wizard, serial);
    }

    /** Picks the vehicle in the VehicleList picker the activity has just started, and hands the choice back. */
    public static void pickFromVehicleList(Activity caller, String serial) {
        // The pick is left to TestSupport, and the looper is settled afterwards so that the caller
        // sees the chosen vehicle.
        TestSupport.pickFromVehicleList(caller, serial);
        settle();
    }

    /** Scans with the camera app returning the picture; code = null takes a picture without a code. */
    static void scan(Activity wizard, String code) throws Exception {
        click(wizard, R.id.btn_barcode);
        ShadowActivity.IntentForResult scanner = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Building the capture screen makes it start the camera intent itself. The picture is
        // written to the file named in EXTRA_OUTPUT, RESULT_OK comes back with no data, and the
        // capture screen's own result is then handed to the wizard.
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, scanner.intent).setup().get();
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), code);
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(wizard).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
    }

    /** A camera picture: a Code 128 label on a grey background, or the background alone. */
    static void writePicture(File file, String code) throws Exception {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 200, 200));
        if (code != null) {
            // The code is encoded one module per column in a single-row matrix. It is drawn 4 px
            // per module and 150 px tall from (80, 160), inside a white margin 40 px wide at the
            // sides and 20 px high above and below. For example, 100 modules cover x 40 to 519 and
            // y 140 to 329.
            BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 0, 0);
            int module = 4, left = 80, top = 160;
            for (int y = -20; y < 170; y++) {
                for (int x = -40; x < bars.getWidth() * module + 40; x++) {
                    boolean black = y >= 0 && y < 150 && x >= 0 && x < bars.getWidth() * module && bars.get(x / module, 0);
                    picture.setPixel(left + x, top + y, black ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // Parent directories are created in case the requested output folder does not exist yet.
        // The image is written as a JPEG at quality 90.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Opens every area of step 2 and returns the row of the checklist item. */
    static View itemRow(Activity wizard, String item) {
        // Every group is expanded first, and the looper is settled so that their children get laid
        // out.
        ExpandableListView list = (ExpandableListView) wizard.findViewById(R.id.expandableListView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!list.isGroupExpanded(g)) {
                list.expandGroup(g);
            }
        }
        settle();
        // Only rows currently laid out as children of the list are searched, so the item has to be
        // on screen; rows with no inspection_tv are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.inspection_tv);
            if (name != null && item.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + item);
    }

    /** Rates the item: 1 good, 2 repair, 3 replace, 4 n/a. */
    public static void rate(Activity wizard, String item, int condition) {
        // A condition of 1 to 4 picks chk1 to chk4; any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] boxes = {R.id.chk1, R.id.chk2, R.id.chk3, R.id.chk4};
        ((CheckBox) itemRow(wizard, item).findViewById(boxes[condition - 1])).performClick();
        settle();
    }

    /** Taps a signature field, signs on the pad and hands its result back. */
    public static void sign(Activity wizard, int field) {
        click(wizard, field);
        ShadowActivity.IntentForResult pad = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(CaptureSignature.class.getName(), pad.intent.getComponent().getClassName());
        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, pad.intent).setup().get();
        // One stroke from (20, 40) to (120, 60) on the pad's first child view gives the pad a
        // drawing to save; the pad's result is then handed back to the wizard.
        View canvas = ((ViewGroup) signature.findViewById(R.id.sig_pad)).getChildAt(0);
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 60);
        touch(canvas, MotionEvent.ACTION_UP, 120, 60);
        click(signature, R.id.sig_save);
        shadowOf(wizard).receiveResult(pad.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state. The event is recycled
        // after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- the stand-in server

    public static String get(String url) throws Exception {
        // Returns the body decoded as ISO-8859-1, so that each byte becomes one char, or null for
        // any status other than 200. The connection is disconnected in every case.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (c.getResponseCode() != 200) {
                return null;
            }
            return new String(read(c.getInputStream()), StandardCharsets.ISO_8859_1);
        } finally {
            c.disconnect();
        }
    }

    /**
     * Sends the form as a UTF-8 url-encoded body and fails the test unless the answer is 200.
     */
    static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns 0 or -1, then closes the stream.
     */
    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---- reading the report

    static String pdfText(File pdf) throws Exception {
        // Joins the extracted text of every page, with a newline after each, so that callers can
        // search the whole report with contains.
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** An image as drawn on a page: its place, drawn size, pixel size and content. */
    static class PdfImage {
        int page;
        float x, y, width, height;
        int pixelWidth;
        String content;
    }

    /**
     * Collects every image drawn in the document, page by page, through a content parser. The text
     * callbacks do nothing.
     */
    static List<PdfImage> pdfImages(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        final List<PdfImage> images = new ArrayList<>();
        PdfReaderContentParser parser = new PdfReaderContentParser(reader);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            final int p = page;
            parser.processContent(page, new RenderListener() {
                public void beginTextBlock() {
                }

                public void renderText(TextRenderInfo info) {
                }

                public void endTextBlock() {
                }

                public void renderImage(ImageRenderInfo info) {
                    try {
                        // A PDF image is drawn in the unit square, so the transformation's scale
                        // entries I11 and I22 give its drawn width and height in points, and I31
                        // and I32 give its lower-left corner.
                        Matrix m = info.getImageCTM();
                        PdfImage image = new PdfImage();
                        image.page = p;
                        image.x = m.get(Matrix.I31);
                        image.y = m.get(Matrix.I32);
                        image.width = m.get(Matrix.I11);
                        image.height = m.get(Matrix.I22);
                        // The pixel width comes from the image dictionary's /Width entry, not from
                        // the drawn size.
                        image.pixelWidth = info.getImage().getDictionary().getAsNumber(com.itextpdf.text.pdf.PdfName.WIDTH).intValue();
                        // The image bytes turned into a string give a value that lets images be
                        // compared by their content.
                        image.content = Arrays.toString(info.getImage().getImageAsBytes());
                        images.add(image);
                    } catch (Exception e) {
                        // renderImage cannot throw checked exceptions, so any failure here is
                        // wrapped.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        reader.close();
        return images;
    }

    /**
     * The ticked column (1 good .. 4 n/a) of each rated row, top to bottom: rows are four 25 pt
     * boxes side by side, the ticked one drawn unlike the other three.
     */
    static List<Integer> ticks(File pdf) throws Exception {
        // The TreeMap keys are the page and then 10000 − y, written with a fixed width, so string
        // order is page order and then top to bottom, because PDF y grows upward. For example,
        // page 1 at y 700.0 gives "001-009300.0", which sorts before y 500.0's "001-009500.0".
        Map<String, List<PdfImage>> rows = new java.util.TreeMap<>();
        for (PdfImage image : pdfImages(pdf)) {
            // Only images drawn 25 pt wide (within 0.5) count as condition boxes, and they fall
            // into one row only when their y values are exactly equal.
            if (Math.abs(image.width - 25) < 0.5f) {
                String key = String.format("%03d-%08.1f", image.page, 10000 - image.y);
                if (!rows.containsKey(key)) {
                    rows.put(key, new ArrayList<PdfImage>());
                }
                rows.get(key).add(image);
            }
        }
        List<Integer> ticks = new ArrayList<>();
        for (List<PdfImage> row : rows.values()) {
            // Each row must hold exactly four boxes. After sorting them left to right, every box
            // whose content occurs only once in the row adds its 1-based column; for example,
            // contents [T, E, E, E] give 1.
            assertEquals(4, row.size());
            java.util.Collections.sort(row, (a, b) -> Float.compare(a.x, b.x));
            Map<String, Integer> count = new HashMap<>();
            for (PdfImage box : row) {
                Integer n = count.get(box.content);
                count.put(box.content, n == null ? 1 : n + 1);
            }
            for (int i = 0; i < 4; i++) {
                if (count.get(row.get(i).content) == 1) {
                    ticks.add(i + 1);
                }
            }
        }
        return ticks;
    }

    /**
     * Asserts that the value is not null and returns it, so that a lookup can be checked in the
     * same expression.
     */
    static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
