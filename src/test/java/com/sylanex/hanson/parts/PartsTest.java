/*
 * Drives the parts screens end to end under Robolectric, going from the home screen to PartsList
 * and into the PartsEntry form. Before each test a new account logs in. Parts are added by tapping
 * the FAB, filling the form, saving, and handing the form's result back to the list with
 * receiveResult, as the platform would. The test then reads the rows through the list adapter and
 * checks the stored rows through PartsDB. After every user action the main looper is idled, so
 * work the screens posted runs before any assertion.
 */
package com.sylanex.hanson.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parts screens as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * A new address is made for each test. eachSortOrderHolds reuses it to log in again to the
     * same account.
     */
    private String email;

    @Before
    public void logIn() {
        // anAdminDeletesAPart logs in again with the admin role on top of this employee login.
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "employee");
    }

    @Test
    public void twoPartsAddedAreListed() {
        PartsList list = openParts();
        // The empty view is shown before any part exists.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        // The order is chosen before adding, so the rows come back by number. By value P9 comes
        // before P10, where a plain string compare would put P10 first.
        sortBy(list, 0);  // number

        // fill maps these values in order to et1..et7: number, name, description, type, quantity,
        // cost and supplier. The second part leaves the supplier empty.
        addPart(list, "P10", "Bolt", "M10 bolt", "Fastener", "12", "20", "Acme");
        addPart(list, "P9", "Axle", "Front axle", "Drive", "5", "3.5", "");

        assertEquals(Arrays.asList("P9", "P10"), column(list, R.id.tv1));
        assertEquals(Arrays.asList("Axle", "Bolt"), column(list, R.id.tv2));
        // tv4 joins the quantity and the unit, so quantity 5 shows as "5 Each".
        assertEquals(Arrays.asList("5 Each", "12 Each"), column(list, R.id.tv4));
        // The cost is shown as typed ("3.5", "20") and is not padded to two decimals.
        assertEquals(Arrays.asList("3.5", "20"), column(list, R.id.tv6));
        assertEquals(2, new PartsDB(list).getPartsList().size());
        // the list of a newly opened screen holds them too
        assertEquals(2, listView(openParts()).getAdapter().getCount());
    }

    @Test
    public void eachSortOrderHolds() {
        PartsList list = openParts();
        // The names differ in case ("bolt" against "Cable") so the name order can show that case
        // is ignored.
        addPart(list, "P10", "bolt", "M10 bolt", "Fastener", "12", "3.5", "Acme");
        addPart(list, "P9", "Cable", "Brake cable", "Brake", "5", "100", "Acme");
        // an older part, as the backend hands it down (a date without time)
        HVI_Parts old = part("A1", "axle", "7", "20");
        old.setCreated_date("7-Jan-2017");
        new PartsDB(list).insert(old);

        // The screen is reopened so its list reads A1, which was stored after the first screen
        // loaded.
        list = openParts();
        // A1 is the oldest, so under newest-first it lands last of the three.
        assertEquals("A1", column(list, R.id.tv1).get(2));  // default order: date, newest first
        sortBy(list, 0);  // number, digits by value
        // By number value: A1, then P9 (9), then P10 (10).
        assertEquals(Arrays.asList("A1", "P9", "P10"), column(list, R.id.tv1));
        sortBy(list, 1);  // name, ignoring case
        // Ignoring case: axle < bolt < Cable, which gives A1, P10, P9.
        assertEquals(Arrays.asList("A1", "P10", "P9"), column(list, R.id.tv1));
        sortBy(list, 2);  // quantity
        // By quantity: 5 (P9) < 7 (A1) < 12 (P10).
        assertEquals(Arrays.asList("P9", "A1", "P10"), column(list, R.id.tv1));
        sortBy(list, 3);  // cost
        // By cost: 3.5 < 20 < 100, which gives P10, A1, P9. A string compare would put "100"
        // before "20" and "3.5".
        assertEquals(Arrays.asList("P10", "A1", "P9"), column(list, R.id.tv1));
        sortBy(list, 4);  // date
        assertEquals("A1", column(list, R.id.tv1).get(2));

        // the order chosen in the report settings (sort3) is the one a newly opened list takes
        TestSupport.logIn(email, "employee").setValue("sort3", "2");
        assertEquals(Arrays.asList("P9", "A1", "P10"), column(openParts(), R.id.tv1));
    }

    @Test
    public void searchFindsOnePart() throws Exception {
        final PartsList list = openParts();
        addPart(list, "P10", "Bolt", "M10 bolt", "Fastener", "12", "20", "Acme");
        addPart(list, "P9", "Axle", "Front axle", "Drive", "5", "3.5", "Zenith");

        // "zen" matches the supplier "Zenith" despite the case. Filtering does not finish within
        // the call, so the test polls the adapter count for up to 5000 ms.
        list.search.setText("zen");
        TestSupport.waitFor(() -> listView(list).getAdapter().getCount() == 1, 5000);
        assertEquals(Arrays.asList("Axle"), column(list, R.id.tv2));

        // Clearing the search restores both rows.
        list.search.setText("");
        TestSupport.waitFor(() -> listView(list).getAdapter().getCount() == 2, 5000);
    }

    @Test
    public void aPartIsEdited() {
        PartsList list = openParts();
        addPart(list, "P9", "Axle", "Front axle", "Drive", "5", "3.5", "Acme");
        // This is kept so the edit can be checked against the same mId and the original created
        // date.
        HVI_Parts before = new PartsDB(list).getPartsList().get(0);

        chooseFromContextMenu(list, 0, R.string.update);
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        // Editing starts the form with the same request code, 201, that adding uses.
        assertEquals(201, form.requestCode);
        PartsEntry entry = Robolectric.buildActivity(PartsEntry.class, form.intent).setup().get();
        // In edit mode the save button is hidden and the fields are filled from the stored part.
        assertEquals(View.GONE, entry.findViewById(R.id.save).getVisibility());
        assertEquals("Axle", text(entry, R.id.et2));
        assertEquals("5", text(entry, R.id.et5));
        setText(entry, R.id.et2, "Rear axle");
        setText(entry, R.id.et5, "8");
        // Update finishes the form, and returnTo delivers its result so the list refreshes.
        entry.findViewById(R.id.update).performClick();
        assertTrue(entry.isFinishing());
        returnTo(list, form, entry);

        assertEquals(Arrays.asList("Rear axle"), column(list, R.id.tv2));
        assertEquals(Arrays.asList("8 Each"), column(list, R.id.tv4));
        // The part is looked up by its old mId, which shows the row was changed in place.
        HVI_Parts after = new PartsDB(list).getParts(before.getmId()).get(0);
        assertEquals("Rear axle", after.getItem_name());
        // An edit keeps the original created date.
        assertEquals(before.getCreated_date(), after.getCreated_date());
        // Still one row, so the update did not insert a second part.
        assertEquals(1, new PartsDB(list).getPartsList().size());
    }

    @Test
    public void anAdminDeletesAPart() {
        TestSupport.logIn(email, "admin");
        PartsList list = openParts();
        sortBy(list, 0);  // number
        addPart(list, "P10", "Bolt", "M10 bolt", "Fastener", "12", "20", "Acme");
        addPart(list, "P9", "Axle", "Front axle", "Drive", "5", "3.5", "Acme");

        // Under the number order row 0 is P9, so deleting it leaves only P10.
        chooseFromContextMenu(list, 0, R.string.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The deletion waits for the confirm dialog's positive button, and idling lets the
        // deletion and the toast run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("P10"), column(list, R.id.tv1));
        // A newly opened screen shows P10 alone too, so the deletion was stored.
        assertEquals(Arrays.asList("P10"), column(openParts(), R.id.tv1));
    }

    @Test
    public void onlyAnAdminIsOfferedDelete() {
        PartsList list = openParts();
        addPart(list, "P9", "Axle", "Front axle", "Drive", "5", "3.5", "Acme");
        // An employee's menu holds only Update, with no Delete.
        assertEquals(Arrays.asList(list.getString(R.string.update)), contextMenuTitles(list, 0));
    }

    @Test
    public void aPartWithAnEmptyRequiredFieldOrTheCostDotIsRefused() {
        PartsList list = openParts();
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        PartsEntry entry = Robolectric.buildActivity(PartsEntry.class, form.intent).setup().get();
        // The description holds only spaces. Saving counts that as empty and puts the "required"
        // error on til3.
        fill(entry, "P9", "Axle", "  ", "Drive", "5", "3.5", "");

        entry.findViewById(R.id.save).performClick();
        assertFalse(entry.isFinishing());
        assertEquals(entry.getString(R.string.required), ((TextInputLayout) entry.findViewById(R.id.til3)).getError());

        setText(entry, R.id.et3, "Front axle");
        // A lone "." as cost is refused with a toast, and no row is stored.
        setText(entry, R.id.et6, ".");
        entry.findViewById(R.id.save).performClick();
        assertFalse(entry.isFinishing());
        assertEquals(entry.getString(R.string.please_add_cost_per_item), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PartsDB(entry).getPartsList().size());

        // With a numeric cost the same form saves, finishes and stores one part.
        setText(entry, R.id.et6, "3.5");
        entry.findViewById(R.id.save).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(1, new PartsDB(entry).getPartsList().size());
    }

    @Test
    public void inPickerModeATapReturnsThePartsId() {
        addPart(openParts(), "P9", "Axle", "Front axle", "Drive", "5", "3.5", "Acme");
        // The id of the only stored part is what the picker must hand back.
        String id = new PartsDB(RuntimeEnvironment.getApplication()).getPartsList().get(0).getmId();

        // The "select" extra opens PartsList as a picker, which also changes the action bar title.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), PartsList.class).putExtra("select", "select");
        PartsList picker = Robolectric.buildActivity(PartsList.class, pick).setup().get();
        assertEquals(picker.getString(R.string.select_parts), picker.getSupportActionBar().getTitle());
        ListView listView = listView(picker);
        // A tap in picker mode finishes the screen with result code 302 and the part's mId under
        // "id".
        listView.performItemClick(listView.getChildAt(0), 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(302, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getStringExtra("id"));
    }

    // --- helpers: what the user does

    /** Opens the home screen and taps "Parts". */
    static PartsList openParts() {
        // TestSupport.openFromHome returns the intent the home screen started. The list is built
        // from it so it receives the same extras.
        Intent next = TestSupport.openFromHome("Parts", PartsList.class);
        PartsList list = Robolectric.buildActivity(PartsList.class, next).setup().get();
        // Idling lets the list finish loading its rows before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the FAB, fills the form, saves and comes back to the list. */
    static void addPart(PartsList list, String... values) {
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        // 201 is the request code the list uses for the form, and returnTo sends it back with the
        // result.
        assertEquals(201, form.requestCode);
        PartsEntry entry = Robolectric.buildActivity(PartsEntry.class, form.intent).setup().get();
        fill(entry, values);
        entry.findViewById(R.id.save).performClick();
        // A successful save finishes the form. A failed validation would leave it open and fail
        // here.
        assertTrue(entry.isFinishing());
        returnTo(list, form, entry);
    }

    /**
     * values needs at least seven entries, one per field in et1..et7 order. Fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(PartsEntry entry, String... values) {
        int[] fields = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7};
        for (int i = 0; i < fields.length; i++) setText(entry, fields[i], values[i]);
    }

    private static void returnTo(PartsList list, ShadowActivity.IntentForResult form, PartsEntry entry) {
        // The form's result code and intent are fed to the list's onActivityResult, because
        // Robolectric does not deliver them on its own.
        shadowOf(list).receiveResult(form.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sortBy(PartsList list, int position) {
        ((Spinner) list.findViewById(R.id.sp_sorting)).setSelection(position);
        // Idling runs the spinner's selection callback, which re-sorts the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row, which opens its context menu, and picks the item with the title. */
    private static void chooseFromContextMenu(PartsList list, int row, int title) {
        List<String> titles = contextMenuTitles(list, row);
        // The menu appears as an AlertDialog list. The position of the wanted title there is the
        // item to click, and the failure message lists the titles offered.
        int at = titles.indexOf(list.getString(title));
        assertTrue(titles + " lacks " + list.getString(title), at >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> contextMenuTitles(PartsList list, int row) {
        ListView listView = listView(list);
        // A plain tap on the row, not a long press, opens the menu.
        listView.performItemClick(listView.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        ListAdapter items = menu.getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        // The dialog's adapter holds MenuItem objects, so their titles are read.
        for (int i = 0; i < items.getCount(); i++) titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        return titles;
    }

    // --- helpers: what the user sees

    static ListView listView(PartsList list) {
        return list.findViewById(R.id.partsListView);
    }

    /** The text of one view of every row the list shows, in order. */
    private static List<String> column(PartsList list, int id) {
        ListView listView = listView(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position. Every row
            // is read this way, including rows not laid out on screen.
            View row = listView.getAdapter().getView(i, null, listView);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static HVI_Parts part(String number, String name, String qty, String cost) {
        HVI_Parts p = new HVI_Parts();
        // The owner is the value stored under "userEmail", or empty if none is stored.
        p.setUser_email(new com.sylanex.hanson.util.SharedValue(RuntimeEnvironment.getApplication()).getValue("userEmail", ""));
        p.setItem_number(number);
        p.setItem_name(name);
        // The description reuses the name.
        p.setItem_desc(name);
        p.setQuantity(qty);
        p.setUnit("Each");
        p.setAmount(cost);
        // Fixed type and unit values fill the remaining fields, which the sort tests do not look
        // at.
        p.setType("Other");
        p.setSupplier("");
        return p;
    }

    private static String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void setText(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
