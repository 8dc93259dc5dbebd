/*
 * Robolectric tests for the fuel log: FuelList, reached from the home screen, and the FuelEntry
 * form it starts for a result. Before each test a new user logs in and MediaProvider is
 * registered, so a camera intent can write a receipt photo. Because both activities are built
 * separately, the test hands the form's result back to the list itself with receiveResult. It then
 * reads the list's rows, the FuelDB rows, the receipt fetched from its address and the bunker
 * alerts fetched from an outbox over HTTP. idle runs the main looper after each step.
 */
package com.sylanex.hanson.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The fuel log as a user reaches it from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FuelTest {

    /**
     * Unique per test, so entries and outbox mails from other tests are told apart.
     */
    private String email;
    /**
     * The login's shared values; a test sets assign_vehicle through it.
     */
    private SharedValue shared;

    @Before
    public void logIn() {
        email = TestSupport.uniqueEmail();
        shared = TestSupport.logIn(email, "employee");
        // Registers the provider under MediaStore.AUTHORITY, so media content URIs resolve to it.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void anEntryWithPickedVehicleReceiptAndPrimaryBunkerLowersTheTankAndSendsTheAlert() throws Exception {
        HVI_VehiclesInv truck = new HVI_VehiclesInv();
        truck.setUser_email(email);
        truck.setVehicleSerial("TRK-7");
        truck.setVehicleName("Tipper");
        truck.setCreatedDate("01-Jan-2020 10:00 AM");
        truck.setVehicle_meter("100 Km");
        // Stored first so the picker list has a row to pick.
        new VehicleDB(RuntimeEnvironment.getApplication()).insert(truck);

        FuelList list = openFuel();
        list.findViewById(R.id.fab).performClick();
        // The intent and request code are kept so the form's result can be handed back to the list
        // later.
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        FuelEntry entry = Robolectric.buildActivity(FuelEntry.class, form.intent).setup().get();

        // the vehicle, from the vehicle list in picker mode
        entry.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        VehicleList vehicles = Robolectric.buildActivity(VehicleList.class, pick.intent).setup().get();
        idle();
        ListView vehicleRows = vehicles.findViewById(R.id.vehicleList);
        // Clicking the first row finishes the picker, and its result is then handed to the form by
        // hand.
        vehicleRows.performItemClick(vehicleRows.getChildAt(0), 0, 0);
        assertTrue(vehicles.isFinishing());
        shadowOf(entry).receiveResult(pick.intent, shadowOf(vehicles).getResultCode(), shadowOf(vehicles).getResultIntent());
        assertEquals("TRK-7", text(entry, R.id.et1));
        assertEquals("Tipper", text(entry, R.id.et2));

        byte[] photo = takeReceiptPhoto(entry);

        setText(entry, R.id.et3, "1200");
        setText(entry, R.id.et4, "750");
        setText(entry, R.id.et5, "900");
        setText(entry, R.id.et6, "1.2");
        // checkBox1 is the primary bunker tick; the saved entry's filling_source becomes "1".
        entry.findViewById(R.id.checkBox1).performClick();
        entry.findViewById(R.id.save).performClick();
        assertTrue(entry.isFinishing());
        returnTo(list, form, entry);

        assertEquals(Arrays.asList("TRK-7"), column(list, R.id.tv1));
        HVI_Fuel_Log saved = new FuelDB(list).getFuelList().get(0);
        assertEquals("1", saved.getFilling_source());
        String receipt = saved.getImage();
        // The receipt address holds the user's email with every @ and . removed.
        assertTrue(receipt, receipt.startsWith("https://app.example/upload/fuel/" + email.replaceAll("[@.]", "") + "/"));
        // Polls until the bytes served at that address equal the photo the camera step wrote.
        TestSupport.waitFor(() -> Arrays.equals(photo, download(receipt)), 20000);

        // 1000 in the tank, 750 drawn: 25 % left, under 30 %, so the alert goes out
        TestSupport.waitFor(() -> !alerts().isEmpty(), 20000);
        JsonObject mail = alerts().get(0);
        assertEquals("/notification/send_alert_fuel_bunker.php", mail.get("path").getAsString());
        assertEquals("1000.0", mail.get("capacity").getAsString());
        assertEquals("250.0", mail.get("fuel_level").getAsString());
        // The percent is compared in %.2f form, with 25 written to two decimals.
        assertEquals(String.format("%.2f", 25f), mail.get("persValue").getAsString());
        // FuelEntry's request queue outlives the test: the alert's reply is delivered before the main
        // looper is reset, or the queue would hold later requests to the same address back
        Thread.sleep(1000);
        idle();
    }

    @Test
    public void onlyPrimaryBunkerDrawsLowerTheTankAndTheAlertWaitsForUnder30Percent() throws Exception {
        FuelList list = openFuel();
        FuelEntry other = openForm(list);
        fill(other, "TRK-1", "Tipper", "10", "500", "600", "1.2", "");
        other.findViewById(R.id.checkBox1).performClick();
        // Ticking checkBox2 clears checkBox1, so the two sources exclude each other, and source
        // "2" is saved.
        other.findViewById(R.id.checkBox2).performClick();
        assertFalse(((CheckBox) other.findViewById(R.id.checkBox1)).isChecked());
        save(list, other);
        assertEquals("2", new FuelDB(list).getFuelList().get(0).getFilling_source());

        addEntry(list, true, "TRK-1", "Tipper", "20", "100", "120", "1.2", "");  // 900 left: 90 %
        addEntry(list, true, "TRK-1", "Tipper", "30", "650", "780", "1.2", "");  // 250 left: 25 %

        // Had the 500 drawn from the other source counted, the levels would be 400 and then -250;
        // a single alert at 250 shows that only primary draws lower the tank and that the 90 %
        // entry sent none.
        TestSupport.waitFor(() -> !alerts().isEmpty(), 20000);
        // Same wait for the alert's reply as in the first test; the outbox is then read again, so
        // any later alert would also be counted.
        Thread.sleep(1000);
        idle();
        List<JsonObject> mails = alerts();
        assertEquals(1, mails.size());
        assertEquals("250.0", mails.get(0).get("fuel_level").getAsString());
    }

    @Test
    public void entriesAreListedAndEachSortOrderHolds() {
        FuelList list = openFuel();
        // With no entries, the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        addEntry(list, false, "TRK-10", "Crane", "1500", "40", "300", "7.5", "night shift");
        addEntry(list, false, "TRK-9", "tipper", "800", "120", "9.5", "0.08", "");
        // an older entry, as the backend hands it down (a time without AM/PM)
        HVI_Fuel_Log old = new HVI_Fuel_Log();
        old.setUser_email(email);
        old.setVehicle_number("A-1");
        old.setVehicle_name("bus");
        old.setMeter_reading("50");
        old.setFuel_qty("75");
        old.setFuel_unit("Litre");
        old.setFuel_cost("80");
        old.setNote("");
        old.setFuel_date("10-Jan-2017 08:50");
        // Stored straight into FuelDB, so the list is opened again to show it.
        new FuelDB(list).insert(old);

        list = openFuel();
        // Row columns: number, name, meter, quantity with its unit, cost and note.
        assertEquals(Arrays.asList("TRK-10", "Crane", "1500", "40 Litre", "300", "night shift"), row(list, "TRK-10"));
        assertEquals("A-1", column(list, R.id.tv1).get(2));  // default order: date, newest first
        sortBy(list, 1);  // vehicle number, digits by value
        // TRK-9 comes before TRK-10 because 9 < 10.
        assertEquals(Arrays.asList("A-1", "TRK-9", "TRK-10"), column(list, R.id.tv1));
        sortBy(list, 2);  // vehicle name, ignoring case
        // bus, Crane, tipper in order, with case ignored.
        assertEquals(Arrays.asList("A-1", "TRK-10", "TRK-9"), column(list, R.id.tv1));
        sortBy(list, 3);  // quantity
        // Ascending quantities: 40, 75, 120.
        assertEquals(Arrays.asList("TRK-10", "A-1", "TRK-9"), column(list, R.id.tv1));
        sortBy(list, 4);  // cost
        // Ascending costs: 9.5, 80, 300.
        assertEquals(Arrays.asList("TRK-9", "A-1", "TRK-10"), column(list, R.id.tv1));
        sortBy(list, 0);
        // Back in date order, the 2017 entry is last again.
        assertEquals("A-1", column(list, R.id.tv1).get(2));
    }

    @Test
    public void searchFindsOneEntry() throws Exception {
        final FuelList list = openFuel();
        addEntry(list, false, "TRK-10", "Crane", "1500", "40", "300", "7.5", "");
        addEntry(list, false, "TRK-9", "tipper", "800", "120", "9.5", "0.08", "");

        // search is a field of FuelList; "cra" matches only Crane.
        list.search.setText("cra");
        TestSupport.waitFor(() -> listView(list).getAdapter().getCount() == 1, 5000);
        assertEquals(Arrays.asList("TRK-10"), column(list, R.id.tv1));
        list.search.setText("");
        // Clearing the text brings both entries back.
        TestSupport.waitFor(() -> listView(list).getAdapter().getCount() == 2, 5000);
    }

    @Test
    public void anEntryIsEditedAndGetsANewReceipt() throws Exception {
        FuelList list = openFuel();
        FuelEntry first = openForm(list);
        fill(first, "TRK-9", "Tipper", "800", "120", "150", "1.25", "");
        ((Spinner) first.findViewById(R.id.sp_fuel_type)).setSelection(1);
        save(list, first);
        // Kept so the edit can be checked to keep the same mId and fuel type.
        HVI_Fuel_Log before = new FuelDB(list).getFuelList().get(0);

        // a team member's menu offers the update only
        assertEquals(Arrays.asList(list.getString(R.string.update)), contextMenuTitles(list, 0));
        chooseFromContextMenu(list, 0, R.string.update);
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        // The update opens the same form with request code 201; save is hidden in edit mode, and
        // the update button stores the change.
        assertEquals(201, form.requestCode);
        FuelEntry entry = Robolectric.buildActivity(FuelEntry.class, form.intent).setup().get();
        assertEquals(View.GONE, entry.findViewById(R.id.save).getVisibility());
        // The form is filled from the stored entry, fuel type included.
        assertEquals("120", text(entry, R.id.et4));
        assertEquals(1, ((Spinner) entry.findViewById(R.id.sp_fuel_type)).getSelectedItemPosition());
        setText(entry, R.id.et4, "130");
        byte[] photo = takeReceiptPhoto(entry);
        entry.findViewById(R.id.update).performClick();
        assertTrue(entry.isFinishing());
        returnTo(list, form, entry);

        // The list shows the new quantity with its unit.
        assertEquals(Arrays.asList("130 Litre"), column(list, R.id.tv4));
        List<HVI_Fuel_Log> rows = new FuelDB(list).getFuelList();
        assertEquals(1, rows.size());
        HVI_Fuel_Log after = rows.get(0);
        // One row with the same mId: the entry was changed in place, not added.
        assertEquals(before.getmId(), after.getmId());
        assertEquals(before.getFuel_type(), after.getFuel_type());
        String receipt = after.getImage();
        assertTrue(receipt, receipt.startsWith("https://app.example/upload/fuel/"));
        TestSupport.waitFor(() -> Arrays.equals(photo, download(receipt)), 20000);
    }

    @Test
    public void anEntryWithAReceiptGetsANewReceiptWhenEdited() throws Exception {
        FuelList list = openFuel();
        FuelEntry first = openForm(list);
        fill(first, "TRK-9", "Tipper", "800", "120", "150", "1.25", "");
        // The first receipt is saved with the entry; after the edit, the stored image address must
        // serve the second photo's bytes.
        takeReceiptPhoto(first);
        save(list, first);

        chooseFromContextMenu(list, 0, R.string.update);
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        FuelEntry entry = Robolectric.buildActivity(FuelEntry.class, form.intent).setup().get();
        byte[] photo = takeReceiptPhoto(entry);
        entry.findViewById(R.id.update).performClick();
        returnTo(list, form, entry);

        String receipt = new FuelDB(list).getFuelList().get(0).getImage();
        TestSupport.waitFor(() -> Arrays.equals(photo, download(receipt)), 20000);
    }

    @Test
    public void quantitiesWithFractionsOfDifferentLengthsSortByValue() {
        FuelList list = openFuel();
        addEntry(list, false, "TRK-1", "Crane", "100", "1.3", "300", "7.5", "");
        addEntry(list, false, "TRK-2", "Crane", "100", "1.25", "300", "7.5", "");
        sortBy(list, 3);  // quantity
        // Ascending quantity puts 1.25 before 1.3.
        assertEquals(Arrays.asList("TRK-2", "TRK-1"), column(list, R.id.tv1));
    }

    @Test
    public void anAdminDeletesAnEntry() {
        // Logs in again as admin, taking the place of the employee login made before the test.
        TestSupport.logIn(email, "admin");
        FuelList list = openFuel();
        addEntry(list, false, "TRK-10", "Crane", "1500", "40", "300", "7.5", "");
        addEntry(list, false, "TRK-9", "tipper", "800", "120", "9.5", "0.08", "");
        // The row is found by its number, since the default date order decides where it sits.
        int row = column(list, R.id.tv1).indexOf("TRK-9");

        chooseFromContextMenu(list, row, R.string.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("TRK-10"), column(list, R.id.tv1));
        // A newly opened list shows the delete reached FuelDB.
        assertEquals(Arrays.asList("TRK-10"), column(openFuel(), R.id.tv1));
    }

    @Test
    public void aTeamMemberSeesOnlyTheEntriesOfTheVehiclesAssignedToHim() {
        FuelList list = openFuel();
        addEntry(list, false, "TRK-10", "Crane", "1500", "40", "300", "7.5", "");
        addEntry(list, false, "TRK-9", "tipper", "800", "120", "9.5", "0.08", "");
        // Serials separated by ^; TRK-3 has no entries and TRK-10 is not listed, so only TRK-9
        // stays.
        shared.setValue("assign_vehicle", "TRK-9^TRK-3");
        assertEquals(Arrays.asList("TRK-9"), column(openFuel(), R.id.tv1));
    }

    @Test
    public void anEntryWithoutItsVehicleIsRefused() {
        FuelList list = openFuel();
        FuelEntry entry = openForm(list);
        // Vehicle number and name are left empty.
        fill(entry, "", "", "800", "120", "150", "1.25", "");
        entry.findViewById(R.id.checkBox1).performClick();
        entry.findViewById(R.id.save).performClick();
        assertFalse(entry.isFinishing());
        // til1 shows the required error, the form stays open and nothing is stored.
        assertEquals(entry.getString(R.string.required), ((TextInputLayout) entry.findViewById(R.id.til1)).getError());
        assertTrue(new FuelDB(entry).getFuelList().isEmpty());
    }

    // --- helpers: what the user does

    /** Opens the home screen and taps "Fuel". */
    private static FuelList openFuel() {
        // openFromHome gives the intent the home screen starts for its Fuel entry.
        Intent next = TestSupport.openFromHome("Fuel", FuelList.class);
        FuelList list = Robolectric.buildActivity(FuelList.class, next).setup().get();
        idle();
        return list;
    }

    private static FuelEntry openForm(FuelList list) {
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        // 201 is the request code the list uses for the form, whether adding or updating.
        assertEquals(201, form.requestCode);
        return Robolectric.buildActivity(FuelEntry.class, form.intent).setup().get();
    }

    /** Saves the form opened by openForm and comes back to the list with its result. */
    private static void save(FuelList list, FuelEntry entry) {
        entry.findViewById(R.id.save).performClick();
        assertTrue(entry.isFinishing());
        // entry.getIntent() is the intent the form was built from, the one the list started.
        shadowOf(list).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        idle();
    }

    /** Taps the FAB, fills the form (vehicle number and name typed), ticks primary bunker or not, saves. */
    private static void addEntry(FuelList list, boolean primary, String... values) {
        FuelEntry entry = openForm(list);
        fill(entry, values);
        if (primary) entry.findViewById(R.id.checkBox1).performClick();
        save(list, entry);
    }

    private static void fill(FuelEntry entry, String... values) {
        int[] fields = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7};
        // Needs seven values in field order, et1 to et7; fewer throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) setText(entry, fields[i], values[i]);
    }

    /** Taps the receipt image, chooses the camera and acts as the camera app: returns the photo's bytes. */
    private static byte[] takeReceiptPhoto(FuelEntry entry) throws Exception {
        // Grants CAMERA so the app's permission check passes.
        TestSupport.grant(Manifest.permission.CAMERA);
        entry.findViewById(R.id.pickimage).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the choice dialog is the camera.
        shadowOf(choose).clickOnItem(0);  // take a photo
        ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form names in EXTRA_OUTPUT where the photo must go; the bytes are written there
        // through the content resolver, as a camera app would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 image with one red pixel makes a small JPEG to compare byte for byte later.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        try (OutputStream out = entry.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        // RESULT_OK with null data, since the photo goes only to the output URI.
        shadowOf(entry).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        assertNotNull(((ImageView) entry.findViewById(R.id.pickimage)).getDrawable());
        return jpeg.toByteArray();
    }

    /**
     * The device's media provider, as far as a camera intent needs it: Android turns the file URI
     * of EXTRA_OUTPUT into a media URI (scan_file), and the camera writes the photo through it.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * A file's index in this list is the id at the end of the media URI it was given.
         */
        private final List<File> files = new ArrayList<File>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, arg is taken as a file path; the first file gets a URI ending
            // in /0, the second one ending in /1, and so on.
            files.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.size() - 1)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the index handed out by call; an unknown index throws
            // IndexOutOfBoundsException.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void returnTo(FuelList list, ShadowActivity.IntentForResult form, FuelEntry entry) {
        // Hands the form's result to the list together with the request intent kept when the form
        // was started.
        shadowOf(list).receiveResult(form.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        idle();
    }

    private static void sortBy(FuelList list, int position) {
        ((Spinner) list.findViewById(R.id.sp_sorting)).setSelection(position);
        idle();
    }

    private static void chooseFromContextMenu(FuelList list, int row, int title) {
        // Opens the row's menu, finds the title and clicks that item in the same dialog.
        List<String> titles = contextMenuTitles(list, row);
        int at = titles.indexOf(list.getString(title));
        assertTrue(titles + " lacks " + list.getString(title), at >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(at);
        idle();
    }

    /** Taps the row, which opens its context menu, and reads the menu's items. */
    private static List<String> contextMenuTitles(FuelList list, int row) {
        ListView listView = listView(list);
        // getChildAt(row) needs that row to be laid out; the row index serves as both position and
        // id.
        listView.performItemClick(listView.getChildAt(row), row, row);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        // The menu adapter's items are MenuItems; their titles are read in order.
        for (int i = 0; i < items.getCount(); i++) titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        return titles;
    }

    // --- helpers: what the user sees, and the stand-in server

    private static ListView listView(FuelList list) {
        return list.findViewById(R.id.fuelListView);
    }

    private static List<String> column(FuelList list, int id) {
        ListView listView = listView(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row for each adapter item, whether it is on screen
            // or not.
            View row = listView.getAdapter().getView(i, null, listView);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> row(FuelList list, String number) {
        // If the number is missing, at is -1 and getView fails.
        int at = column(list, R.id.tv1).indexOf(number);
        ListView listView = listView(list);
        View row = listView.getAdapter().getView(at, null, listView);
        List<String> texts = new ArrayList<String>();
        for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The bunker alerts kept in the stand-in's outbox for this user. */
    private List<JsonObject> alerts() throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        // The outbox is a JSON array of sent mails.
        String outbox = TestSupport.send("GET", "https://api.example/test/outbox", null, null);
        for (JsonElement e : new JsonParser().parse(outbox).getAsJsonArray()) {
            JsonObject mail = e.getAsJsonObject();
            // Keeps only the bunker alerts sent for this test's user.
            if (mail.get("path").getAsString().endsWith("send_alert_fuel_bunker.php")
                    && email.equals(mail.get("email").getAsString())) mine.add(mail);
        }
        return mine;
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A reply other than 200 gives an empty array, so a waitFor comparing bytes keeps polling.
        if (connection.getResponseCode() != 200) return new byte[0];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        // Reads form fields, so the view is cast to EditText.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void setText(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
