/*
 * Drives the report layout screen under Robolectric with native graphics, so bitmaps have real
 * pixel sizes and logos can be told apart by width. The logo test puts a default logo on the
 * reports server and feeds the gallery pick through a fake MediaStore provider. It then checks
 * that the picked logo is shown scaled down, stored in SharedValue and the settings table,
 * uploaded, and fetched again on the next visit. Other tests change choices through dialogs and
 * check two stores, the "HVI" preferences and SharedValue, and check the menu reset, the vehicle
 * sort default as seen by VehicleList, and the footer texts in a generated work order PDF.
 */
package com.sylanex.hanson.account;

import static com.sylanex.hanson.account.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;
import com.sylanex.hanson.workorder.CreateWorkOrder;
import com.sylanex.hanson.workorder.HVI_Maintenance;
import com.sylanex.hanson.workorder.WorkOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Report layout: the logo, the PDF texts, the lists' sort defaults, the condition labels and the reminder switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportLayoutTest {

    /**
     * The address the reset is expected to write as the logo, both in SharedValue and in the first
     * settings row.
     */
    private static final String DEFAULT_LOGO = "https://reports.example/upload/logo/defaultlogo.png";

    private Context context;
    /**
     * Used to derive the uploaded logo's file name and to look up this user's HVI_Settings row on
     * the backend.
     */
    private String email;
    private SharedValue shared;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        email = TestSupport.uniqueEmail();
        // logIn returns the SharedValue store the screens read and write, and a fresh email per
        // test keeps backend rows and logo file names from colliding.
        shared = TestSupport.logIn(email, "admin");
    }

    /** The gallery as the pick answers it: MediaStore's provider, giving each picked image's file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test reaches it only
         * through class state; it must be set before the pick result is delivered.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes a solid-colour PNG of the given size, creating parent folders first; the tests tell
     * logos apart by width (40 for the default, 64 for the picked one).
     */
    private static File png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Puts the server's default logo there, as its operator did (logo.php, name "defaultlogo"). */
    private static void serverDefaultLogo(File image) throws Exception {
        // Builds a multipart body by hand: a "name" field holding defaultlogo, then a "pdf" file
        // part with the PNG bytes, then the closing boundary with its trailing "--".
        String boundary = "----defaultlogo";
        HttpURLConnection connection = (HttpURLConnection) new URL("https://reports.example/upload/logo.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\ndefaultlogo\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"pdf\"; filename=\"defaultlogo.png\"\r\n\r\n").getBytes("UTF-8"));
        out.write(Files.readAllBytes(image.toPath()));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // Requiring status 200 makes the test fail here, before any screen is opened, if the
        // upload is refused.
        assertEquals(200, connection.getResponseCode());
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 gives null, which the waitFor loops treat as "not there yet"
        // and keep polling.
        return connection.getResponseCode() == 200 ? connection.getInputStream().readAllBytes() : null;
    }

    private static int logoWidth(ReportLayout screen) {
        Drawable drawable = ((ImageView) screen.findViewById(R.id.logo)).getDrawable();
        // Gives -1 while the ImageView holds no bitmap, so the waits only succeed once a real
        // image of the expected width has loaded.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view, types into the dialog's input and presses Done. */
    private static void edit(Activity screen, int view, String value) {
        screen.findViewById(view).performClick();
        // The click only posts the dialog, so the looper must run before the latest dialog can be
        // read.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the Done handler's saving run before the caller checks the stores.
        idle();
    }

    @Test
    public void logoPickedFromTheGalleryIsUploadedKeptAndShown() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A grey 40-pixel default is placed on the server first, so the screen's initial load can
        // be recognised by width 40.
        serverDefaultLogo(png(new File(pictures, "defaultlogo.png"), 40, 40, Color.GRAY));
        ReportLayout screen = Screens.open(ReportLayout.class, R.string.report_layout);
        // The logo is fetched over the network, hence the wait of up to 20 seconds.
        TestSupport.waitFor(() -> logoWidth(screen) == 40, 20000);

        File picked = png(new File(pictures, "fleet-logo.png"), 64, 32, Color.BLUE);
        Gallery.path = picked.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes the app's lookup of the returned image URI
        // to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.gallary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        idle();

        // shown at once, a quarter of its size
        assertEquals(16, logoWidth(screen));
        String url = "https://reports.example/upload/logo/" + email.replaceAll("[@.]", "") + ".png";
        assertEquals(url, shared.getValue("logo", null));
        assertEquals(url, new SettingDB(context).getSettings().get(0).getLogo());

        // uploaded through logo.php, kept at the address the app stored, and synced with the settings
        TestSupport.waitFor(() -> download(url) != null, 20000);
        // The server holds the picked file byte for byte, not the quarter-size copy shown on
        // screen.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), download(url));
        // Backend.get can return null until the settings row exists, so it is checked before
        // reading its logo field.
        TestSupport.waitFor(() -> Backend.get("HVI_Settings", email) != null
                && url.equals(Backend.get("HVI_Settings", email).get("logo").getAsString()), 20000);

        // the next visit fetches it from there
        ReportLayout again = Screens.open(ReportLayout.class, R.string.report_layout);
        // Width 64 shows the second visit loaded the full-size file from the server rather than
        // the 16-pixel preview.
        TestSupport.waitFor(() -> logoWidth(again) == 64, 20000);
    }

    @Test
    public void withoutANetworkNoLogoIsPicked() {
        ReportLayout screen = Screens.open(ReportLayout.class, R.string.report_layout);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the screen is open, so only the tap sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.findViewById(R.id.gallary).performClick();
        // No pick activity is started; a toast is shown instead.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layoutChoicesAreSavedShownAgainAndResetToDefaults() {
        ReportLayout screen = Screens.open(ReportLayout.class, R.string.report_layout);
        // These are the values shown before anything has been saved.
        assertEquals(context.getString(R.string.small), text(screen, R.id.fontsizeValue));
        assertEquals(context.getString(R.string.reportTitle), text(screen, R.id.headerTitleValue));

        screen.findViewById(R.id.fontsize).performClick();
        idle();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = sizes.getListView().getAdapter();
        // The dialog's first three items must match the fontsize array in order.
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.fontsize)),
                Arrays.asList(items.getItem(0), items.getItem(1), items.getItem(2)));
        // Item 2 of the size list is saved as "Large", as the check below expects.
        shadowOf(sizes).clickOnItem(2);
        idle();
        edit(screen, R.id.headerTitle, "Fleet check");
        edit(screen, R.id.footerleftLayout, "Acme Haulage");
        edit(screen, R.id.footerrightLayout, "1 Depot Road");
        edit(screen, R.id.change1, "Fine and dandy");   // 14 letters, cut at 12
        edit(screen, R.id.change4, "Not fitted");
        ((SwitchCompat) screen.findViewById(R.id.notifswitch)).performClick();
        ((Spinner) screen.findViewById(R.id.sp4)).setSelection(3);
        idle();

        // Font size, header and footers go to the "HVI" preferences, while condition labels, the
        // switch and the sort positions go to SharedValue; both are checked.
        SharedPreferences hvi = context.getSharedPreferences("HVI", Context.MODE_PRIVATE);
        assertEquals("Large", hvi.getString("fontSize", null));
        assertEquals("Fleet check", hvi.getString("pdfHeader", null));
        assertEquals("Acme Haulage", hvi.getString("leftFooter", null));
        assertEquals("1 Depot Road", hvi.getString("rightFooter", null));
        assertEquals("Fine and dan", shared.getValue("good", null));
        assertEquals("Not fitted", shared.getValue("na", null));
        assertFalse(shared.getBoolean("notificationswitch", true));
        assertEquals("3", shared.getValue("sort4", null));

        // A new screen instance shows that both stores are read back on open.
        ReportLayout again = Screens.open(ReportLayout.class, R.string.report_layout);
        assertEquals("Large", text(again, R.id.fontsizeValue));
        assertEquals("Fleet check", text(again, R.id.headerTitleValue));
        assertEquals("Acme Haulage", text(again, R.id.footerleft));
        assertEquals("1 Depot Road", text(again, R.id.footerright));
        assertEquals("Fine and dan", text(again, R.id.cb1));
        assertEquals("Not fitted", text(again, R.id.cb4));
        // A label that was not edited keeps its default.
        assertEquals(context.getString(R.string.repair), text(again, R.id.cb2));
        assertFalse(((SwitchCompat) again.findViewById(R.id.notifswitch)).isChecked());
        assertEquals(3, ((Spinner) again.findViewById(R.id.sp4)).getSelectedItemPosition());

        // the menu's "default" puts everything back (the reminder switch stays as it is)
        shadowOf(again).clickMenuItem(R.id.save);
        idle();
        assertEquals(context.getString(R.string.defaultSaved), ShadowToast.getTextOfLatestToast());
        assertEquals("Small", text(again, R.id.fontsizeValue));
        assertEquals(context.getString(R.string.jrs_innovation), text(again, R.id.footerleft));
        assertEquals(context.getString(R.string.good), text(again, R.id.cb1));
        assertEquals(0, ((Spinner) again.findViewById(R.id.sp4)).getSelectedItemPosition());
        assertEquals(context.getString(R.string.heavy_vehicle_inspection_report), hvi.getString("pdfHeader", null));
        assertEquals(context.getString(R.string.officeAddress), hvi.getString("rightFooter", null));
        // The fallback equals the expected value, so this passes whether the reset removes the key
        // or writes the default.
        assertEquals(context.getString(R.string.good), shared.getValue("good", context.getString(R.string.good)));
        // The reset also points the logo at the server default, in SharedValue and in the settings
        // table.
        assertEquals(DEFAULT_LOGO, shared.getValue("logo", null));
        assertEquals(DEFAULT_LOGO, new SettingDB(context).getSettings().get(0).getLogo());
        assertFalse(shared.getBoolean("notificationswitch", true));
    }

    /**
     * Inserts a local vehicle for this user; only serial, name and created date vary, which is
     * what the sort test needs.
     */
    private void vehicle(String serial, String name, String created) {
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial(serial);
        v.setVehicleName(name);
        v.setVehicle_categoty("Loaders");
        v.setCreatedDate(created);
        v.setVehicle_meter("10 Hours");
        v.setStatus("Active");
        v.setMaintenancePriority("Low");
        new VehicleDB(context).insert(v);
    }

    private static List<String> serials(VehicleList list) {
        // Reads serials in the order the list's adapter presents them.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.vehicleList)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((HVI_VehiclesInv) adapter.getItem(i)).getVehicleSerial());
        }
        return out;
    }

    @Test
    public void theVehicleSortDefaultIsTheOrderTheVehicleListOpensIn() {
        vehicle("V1", "Crane", "01-Jan-2020 10:00 AM");
        vehicle("V2", "Bulldozer", "01-Jan-2021 10:00 AM");
        vehicle("V3", "Aerial lift", "01-Jan-2019 10:00 AM");
        // The default order is newest created first: V2 (2021), V1 (2020), V3 (2019).
        assertEquals(Arrays.asList("V2", "V1", "V3"), serials(Screens.open(VehicleList.class, R.string.vehicles)));

        ReportLayout screen = Screens.open(ReportLayout.class, R.string.report_layout);
        Spinner vehicles = screen.findViewById(R.id.sp2);
        // Position 2 of the vehicle sort spinner is the sort by name.
        assertEquals(context.getString(R.string.name), vehicles.getAdapter().getItem(2).toString());
        vehicles.setSelection(2);
        idle();

        VehicleList list = Screens.open(VehicleList.class, R.string.vehicles);
        // By name the order is Aerial lift (V3), Bulldozer (V2), Crane (V1), and the list's own
        // spinner opens on the same position.
        assertEquals(Arrays.asList("V3", "V2", "V1"), serials(list));
        assertEquals(2, ((Spinner) list.findViewById(R.id.sp_sorting)).getSelectedItemPosition());
    }

    @Test
    public void footerTextsAppearInTheNextWorkOrderPdf() throws Exception {
        // The work order form needs a vehicle to pick before it can be saved.
        vehicle("TRK-9", "Tipper 9", "01-Jan-2024 10:00 AM");
        ReportLayout screen = Screens.open(ReportLayout.class, R.string.report_layout);
        edit(screen, R.id.footerleftLayout, "Acme Haulage");
        edit(screen, R.id.footerrightLayout, "www.acme-haulage.example");

        WorkOrder orders = Screens.open(WorkOrder.class, R.string.work_orders);
        orders.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(orders).getNextStartedActivity();
        // Each screen in the chain is built from the intent its predecessor started, so extras
        // pass along as in the app.
        CreateWorkOrder form = Robolectric.buildActivity(CreateWorkOrder.class, create).setup().get();
        idle();
        form.findViewById(R.id.btnPick).performClick();
        Intent select = shadowOf(form).getNextStartedActivity();
        VehicleList vehicles = Robolectric.buildActivity(VehicleList.class, select).setup().get();
        idle();
        shadowOf((ListView) vehicles.findViewById(R.id.vehicleList)).performItemClick(0);
        // The vehicle list's result, set by its item click, is handed back to the form as
        // onActivityResult would receive it.
        shadowOf(form).receiveResult(select, shadowOf(vehicles).getResultCode(), shadowOf(vehicles).getResultIntent());
        idle();
        form.findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(form.isFinishing());
        // Delivering RESULT_OK to the work order list makes it reload, so the new order appears in
        // its adapter.
        shadowOf(orders).receiveResult(create, Activity.RESULT_OK, null);
        idle();

        // The only order is at position 0, and its pdf_path points to the file written on save.
        HVI_Maintenance order = (HVI_Maintenance) ((ListView) orders.findViewById(R.id.mhistoryView)).getAdapter().getItem(0);
        PdfReader reader = new PdfReader(order.getPdf_path());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        // The left footer is printed after "Report by ", the right footer as typed, and the
        // default left footer no longer appears.
        assertTrue(text.toString(), text.toString().contains("Report by Acme Haulage"));
        assertTrue(text.toString(), text.toString().contains("www.acme-haulage.example"));
        assertFalse(text.toString().contains(context.getString(R.string.jrs_innovation)));
    }
}
