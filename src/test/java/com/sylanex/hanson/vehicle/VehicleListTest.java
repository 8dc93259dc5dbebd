/*
 * Robolectric tests that drive VehicleList, AddUpdateVehicle, VehicleView and MainActivity as a
 * user would. Each test runs under a freshly logged-in admin. Vehicles are either inserted
 * straight into VehicleDB under that user's email or added through the form. The list is read back
 * through its adapter's serials, so sorting, filtering and search can be checked. The helpers tap
 * rows, pick context-menu entries, walk the three-level category dialog and fill the filter
 * dialog. They idle the main looper after each UI step so that posted work has run before the next
 * step or assertion.
 */
package com.sylanex.hanson.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.sylanex.hanson.TestSupport.menuTitles;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.dashboard.History;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The vehicle jobs, driven from the home screen and VehicleList as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

    /**
     * Value store returned by the login; seed reads "userEmail" from it, and some tests set
     * "assign_vehicle" or "admin" on it before opening the list.
     */
    private SharedValue shared;

    @Before
    public void logIn() {
        // A new unique email for every test gives each test its own logged-in user with the role
        // "admin".
        shared = TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void idle() {
        // Runs everything posted to the main looper so far, so dialogs, handlers and adapter
        // updates have taken effect before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Inserts a vehicle directly, with no UI. Model and VIN are built from the serial, so serial
     * "B-2" gets VIN "VIN-B-2", which the search test later matches with "vin-b".
     */
    private HVI_VehiclesInv seed(String serial, String name, String category, String created, String meter,
                                 String status, String priority) {
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(shared.getValue("userEmail", null));
        v.setVehicleSerial(serial);
        v.setVehicleName(name);
        v.setVehicle_categoty(category);
        v.setCreatedDate(created);
        v.setVehicle_meter(meter);
        v.setStatus(status);
        v.setMaintenancePriority(priority);
        v.setVehicleModal("M-" + serial);
        v.setVehicle_vin("VIN-" + serial);
        new VehicleDB(RuntimeEnvironment.getApplication()).insert(v);
        return v;
    }

    private static VehicleList openList(Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // any loading it posted finish.
        VehicleList list = Robolectric.buildActivity(VehicleList.class, intent).setup().get();
        idle();
        return list;
    }

    /** Serials in the order the list shows them. */
    private static List<String> serials(VehicleList list) {
        // Reads the adapter rather than the row views, so the result reflects the current sort,
        // filter and search even for rows off screen.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.vehicleList)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((HVI_VehiclesInv) adapter.getItem(i)).getVehicleSerial());
        }
        return out;
    }

    private static int rowOf(VehicleList list, String serial) {
        // Returns -1 when the serial is not currently listed.
        return serials(list).indexOf(serial);
    }

    /** Taps a row and returns the titles of the context menu it opens. */
    private static AlertDialog openRowMenu(VehicleList list, int row) {
        // A plain tap on a row opens an AlertDialog menu, which is then fetched as the most recent
        // dialog.
        shadowOf((ListView) list.findViewById(R.id.vehicleList)).performItemClick(row);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fails the test if the wanted title is not in the menu, for example delete for an employee.
     */
    private static void chooseFromRowMenu(VehicleList list, int row, int title) {
        AlertDialog menu = openRowMenu(list, row);
        int index = menuTitles(menu).indexOf(list.getString(title));
        assertTrue(index >= 0);
        shadowOf(menu.getListView()).performItemClick(index);
        idle();
    }

    /** Picks header, then second-level item, then third-level item in the category dialog. */
    private static void pickCategory(AddUpdateVehicle form, String header, String second, String third) {
        // Tapping et1 opens the category dialog, whose content view is the outer
        // ExpandableListView of headers.
        form.findViewById(R.id.et1).performClick();
        idle();
        ExpandableListView outer = (ExpandableListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The header's position comes from R.array.category_header, so the header names passed in
        // must match that array exactly.
        ExpandableListView inner = expand(outer, Arrays.asList(form.getResources().getStringArray(R.array.category_header)).indexOf(header));
        SecondLevelAdapter adapter = (SecondLevelAdapter) inner.getExpandableListAdapter();
        // Scans second-level groups until one equals second; there is no bound, so a name that is
        // not present runs past the last group.
        int group = 0;
        while (!adapter.getGroup(group).equals(second)) {
            group++;
        }
        inner.expandGroup(group);
        idle();
        // Only rows currently laid out are searched. The id check skips the group header rows, and
        // adding getFirstVisiblePosition turns the child index into the adapter position
        // performItemClick expects.
        for (int i = 0; i < inner.getChildCount(); i++) {
            View row = inner.getChildAt(i);
            if (row.getId() == R.id.lblListItem && ((TextView) row).getText().toString().equals(third)) {
                inner.performItemClick(row, inner.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError(third + " not shown under " + second);
    }

    /** Expands a header and scrolls to its nested list, as a user does. */
    private static ExpandableListView expand(ExpandableListView outer, int header) {
        // setSelectedChild scrolls so the nested list is laid out; the first ExpandableListView
        // among the visible children is taken as that nested list.
        outer.expandGroup(header);
        outer.setSelectedChild(header, 0, true);
        idle();
        for (int i = 0; i < outer.getChildCount(); i++) {
            if (outer.getChildAt(i) instanceof ExpandableListView) {
                return (ExpandableListView) outer.getChildAt(i);
            }
        }
        throw new AssertionError("no second level shown");
    }

    /** Fills the add form the list opened, saves it, and hands the result back to the list. */
    private static void addThroughForm(VehicleList list, String serial, String name, String header, String second,
                                       String third) {
        list.findViewById(R.id.fab).performClick();
        // The fab only records a started intent; the form is then built from that intent by hand.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddUpdateVehicle.class.getName(), started.getComponent().getClassName());
        AddUpdateVehicle form = Robolectric.buildActivity(AddUpdateVehicle.class, started).setup().get();
        pickCategory(form, header, second, third);
        type(form, R.id.et2, serial);
        type(form, R.id.et3, name);
        type(form, R.id.et4, "Model " + serial);
        // No meter unit is chosen here, and the list row later reads "1200 Miles".
        type(form, R.id.et7, "1200");
        form.findViewById(R.id.save).performClick();
        assertTrue(form.isFinishing());
        // Robolectric does not return results on its own, so RESULT_OK is fed back to the list by
        // hand, as finishing the form would.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        idle();
    }

    private void applyFilter(VehicleList list, int field, String value) {
        list.findViewById(R.id.filter).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner sp_Filter = dialog.findViewById(R.id.sp_Filter);
        // The field is chosen by its position in R.array.filter. The idle that follows lets
        // sp_FilterValue be filled with that field's values before one is picked.
        sp_Filter.setSelection(Arrays.asList(list.getResources().getStringArray(R.array.filter)).indexOf(list.getString(field)));
        idle();
        Spinner sp_FilterValue = dialog.findViewById(R.id.sp_FilterValue);
        // If no value matches, the value spinner keeps whatever it had selected.
        for (int i = 0; i < sp_FilterValue.getCount(); i++) {
            if (sp_FilterValue.getItemAtPosition(i).equals(value)) {
                sp_FilterValue.setSelection(i);
            }
        }
        idle();
        dialog.findViewById(R.id.button_apply).performClick();
        idle();
    }

    // ---- the jobs of "Done when" ----------------------------------------------------------

    @Test
    public void twoVehiclesAddedFromTheHomeScreenWithTheirCategoryPickedThroughThreeLevels() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView screens = main.findViewById(R.id.mainList);
        int position = 0;
        // Walks the home screen entries until the one reading "Vehicles" is found.
        while (!screens.getAdapter().getItem(position).equals("Vehicles")) {
            position++;
        }
        shadowOf(screens).performItemClick(position);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleList.class.getName(), started.getComponent().getClassName());
        VehicleList list = openList(started);
        // A new user starts with no vehicles, so the empty view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());

        addThroughForm(list, "EX-1", "Digger", "Construction", "Excavators", "Mini Excavators");
        addThroughForm(list, "TR-2", "Hauler", "Trailers", "Tanker Trailers", "Fuel Tanker Trailers");

        ListView rows = list.findViewById(R.id.vehicleList);
        // Measuring and laying out the list at a fixed 1080 by 1920 makes it build row views for
        // the new rows, so their text can be read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row is flattened to serial|third-level category|name|meter.
            shown.add(((TextView) row.findViewById(R.id.tv1)).getText() + "|" + ((TextView) row.findViewById(R.id.tv2)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tv3)).getText() + "|" + ((TextView) row.findViewById(R.id.tv6)).getText());
        }
        assertTrue(shown.toString(), shown.contains("EX-1|Mini Excavators|Digger|1200 Miles"));
        assertTrue(shown.toString(), shown.contains("TR-2|Fuel Tanker Trailers|Hauler|1200 Miles"));
        assertEquals(2, shown.size());
    }

    @Test
    public void eachSortOrderHolds() {
        // These seeds mix a date with no time and both Miles and Hours meters, which exercises
        // each sort rule named below.
        seed("V10", "alpha", "Cranes", "01-Jan-2020 10:00 AM", "1000 Miles", "Active", "High");
        seed("V9", "Charlie", "Excavators", "05-Mar-2021 09:00 AM", "900 Miles", "Active", "High");
        seed("V100", "bravo", "Buses", "05-Mar-2021", "50 Hours", "Active", "High");
        VehicleList list = openList(new Intent());
        Spinner sorting = list.findViewById(R.id.sp_sorting);
        // Worked example for the date sort: V100's "05-Mar-2021" counts as 01:00 PM, later than
        // V9's 09:00 AM the same day, so the order is V100, V9, V10. For the meter sort, 1000 >
        // 900 > 50 gives V10, V9, V100.
        String[][] expected = {
                {"V100", "V9", "V10"},   // date, newest first; a date without time counts as 01:00 PM
                {"V9", "V10", "V100"},   // serial, digit runs by value
                {"V10", "V100", "V9"},   // name, ignoring case
                {"V100", "V10", "V9"},   // category
                {"V10", "V9", "V100"},   // meter, highest first
        };
        // Position 0 is tested last: selecting the position already shown would not fire a
        // selection change, so each step must move the spinner. Expected orders are indexed by
        // spinner position.
        for (int position : new int[]{1, 2, 3, 4, 0}) {
            sorting.setSelection(position);
            idle();
            assertEquals("sort " + position, Arrays.asList(expected[position]), serials(list));
        }
    }

    @Test
    public void searchFindsOneVehicleAndTellsWhenNothingMatches() throws Exception {
        seed("A-1", "Loader", "Loaders", "01-Jan-2020 10:00 AM", "10 Hours", "Active", "Low");
        seed("B-2", "Grader", "Motor Graders", "02-Jan-2020 10:00 AM", "20 Hours", "Active", "Low");
        final VehicleList list = openList(new Intent());
        // Search matches case-insensitively, here against the VIN. The result is polled for up to
        // 5000 ms instead of being checked at once.
        list.search.setText("vin-b");
        TestSupport.waitFor(() -> serials(list).equals(Arrays.asList("B-2")), 5000);

        list.search.setText("nothing like it");
        TestSupport.waitFor(() -> serials(list).isEmpty(), 5000);
        // When nothing matches, the list is empty and a NoResultFound toast is shown.
        assertEquals(list.getString(R.string.NoResultFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchChangedToAnotherWordFindsItsVehicle() throws Exception {
        seed("A-1", "Loader", "Loaders", "01-Jan-2020 10:00 AM", "10 Hours", "Active", "Low");
        seed("B-2", "Grader", "Motor Graders", "02-Jan-2020 10:00 AM", "20 Hours", "Active", "Low");
        final VehicleList list = openList(new Intent());
        list.search.setText("loader");
        TestSupport.waitFor(() -> serials(list).equals(Arrays.asList("A-1")), 5000);
        // B-2 was not among the results for "loader", so finding it shows the new word searches
        // the full set and not the previous results.
        list.search.setText("grader");
        TestSupport.waitFor(() -> serials(list).equals(Arrays.asList("B-2")), 5000);
    }

    @Test
    public void statusFilterFindsTheRightVehicle() {
        seed("S-1", "One", "Cranes", "01-Jan-2020 10:00 AM", "1 Miles", "Active", "High");
        seed("S-2", "Two", "Cranes", "02-Jan-2020 10:00 AM", "2 Miles", "In Shop", "High");
        VehicleList list = openList(new Intent());
        applyFilter(list, R.string.Status, "In Shop");
        assertEquals(Arrays.asList("S-2"), serials(list));
        // An applied filter recolours btn_line; after clearing it is a different colour, as the
        // priority test checks.
        assertEquals(0xff7f7fff, ((ColorDrawable) list.findViewById(R.id.btn_line).getBackground()).getColor());
    }

    @Test
    public void priorityFilterFindsTheRightVehicleAndClearingBringsAllBack() {
        seed("P-1", "One", "Cranes", "01-Jan-2020 10:00 AM", "1 Miles", "Active", "Emergency");
        seed("P-2", "Two", "Cranes", "02-Jan-2020 10:00 AM", "2 Miles", "Active", "Low");
        VehicleList list = openList(new Intent());
        applyFilter(list, R.string.MaintenancePriority, "Emergency");
        assertEquals(Arrays.asList("P-1"), serials(list));

        // No seeded vehicle has "Medium", so the list empties and the empty view shows
        // NoVehicleFound.
        applyFilter(list, R.string.MaintenancePriority, "Medium");
        assertTrue(serials(list).isEmpty());
        assertEquals(list.getString(R.string.NoVehicleFound), text(list, R.id.empty));

        list.findViewById(R.id.filter).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_clear).performClick();
        idle();
        // Clearing restores every vehicle in the default order, newest created first: P-2 (2 Jan)
        // before P-1 (1 Jan).
        assertEquals(Arrays.asList("P-2", "P-1"), serials(list));
        assertEquals(0xff003957, ((ColorDrawable) list.findViewById(R.id.btn_line).getBackground()).getColor());
    }

    @Test
    public void updateChangesAField() {
        seed("U-1", "Old name", "Cranes", "01-Jan-2020 10:00 AM", "75 Km", "Active", "Low");
        VehicleList list = openList(new Intent());
        chooseFromRowMenu(list, 0, R.string.update);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddUpdateVehicle.class.getName(), started.getComponent().getClassName());
        // The update intent carries extra "update" set to "update"; the add form in other tests
        // gets "Add" instead.
        assertEquals("update", started.getStringExtra("update"));

        AddUpdateVehicle form = Robolectric.buildActivity(AddUpdateVehicle.class, started).setup().get();
        assertEquals("Old name", text(form, R.id.et3));
        // The stored meter "75 Km" is split into the number in et7 and the unit selected in
        // sp_meter.
        assertEquals("75", text(form, R.id.et7));
        assertEquals("Km", ((Spinner) form.findViewById(R.id.sp_meter)).getSelectedItem());
        type(form, R.id.et3, "New name");
        form.findViewById(R.id.update).performClick();
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        idle();

        HVI_VehiclesInv saved = new VehicleDB(list).getVehicleFromSerial("U-1").get(0);
        assertEquals("New name", saved.getVehicleName());
        // Updating keeps the original created date and does not add a second row.
        assertEquals("01-Jan-2020 10:00 AM", saved.getCreatedDate());
        assertEquals(1, serials(list).size());
    }

    @Test
    public void viewShowsTheVehicle() {
        seed("W-1", "Shown", "Dozers", "01-Jan-2020 10:00 AM", "300 Hours", "Out of Service", "High");
        VehicleList list = openList(new Intent());
        chooseFromRowMenu(list, 0, R.string.view);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleView.class.getName(), started.getComponent().getClassName());

        VehicleView view = Robolectric.buildActivity(VehicleView.class, started).setup().get();
        StringBuilder shown = new StringBuilder();
        // Each child of details holds a label view and a value view, read here as label=value
        // pairs.
        android.view.ViewGroup details = view.findViewById(R.id.details);
        for (int i = 0; i < details.getChildCount(); i++) {
            shown.append(((TextView) details.getChildAt(i).findViewById(R.id.label)).getText()).append('=')
                    .append(((TextView) details.getChildAt(i).findViewById(R.id.value)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains("Vehicle Name=Shown;"));
        assertTrue(shown.toString(), shown.toString().contains("Status=Out of Service;"));
        assertTrue(shown.toString(), shown.toString().contains("Meter reading=300 Hours;"));
    }

    @Test
    public void statusChangesTheStatusOfTheTappedVehicleAlsoAfterASearch() throws Exception {
        seed("T-1", "Truck", "Pickups", "02-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        seed("A-1", "Loader", "Loaders", "01-Jan-2020 10:00 AM", "10 Hours", "Active", "Low");
        final VehicleList list = openList(new Intent());
        // Unfiltered, T-1 (newer) would be row 0. Searching first puts A-1 at row 0, so the status
        // change must follow the tapped vehicle and not the row position in the full list.
        list.search.setText("Loader");
        TestSupport.waitFor(() -> serials(list).equals(Arrays.asList("A-1")), 5000);
        chooseFromRowMenu(list, 0, R.string.Status);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.sp_status)).setSelection(2);
        dialog.findViewById(R.id.button_apply).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("In Shop", ((HVI_VehiclesInv) ((ListView) list.findViewById(R.id.vehicleList)).getAdapter().getItem(0)).getStatus());
        HVI_VehiclesInv saved = new VehicleDB(list).getVehicleFromSerial("A-1").get(0);
        assertEquals("In Shop", saved.getStatus());
        assertEquals("Loader", saved.getVehicleName());
        // The vehicle that was not tapped keeps its status.
        assertEquals("Active", new VehicleDB(list).getVehicleFromSerial("T-1").get(0).getStatus());
    }

    @Test
    public void adminDeletesAVehicle() {
        seed("D-1", "Keep", "Cars", "01-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        seed("D-2", "Drop", "Cars", "02-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        VehicleList list = openList(new Intent());
        // The row is found by serial, not by a fixed index, because the list is sorted.
        chooseFromRowMenu(list, rowOf(list, "D-2"), R.string.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList("D-1"), serials(list));
        assertEquals(list.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(new VehicleDB(list).getVehicleFromSerial("D-2").isEmpty());
    }

    @Test
    public void pickerReturnsTheTappedVehiclesIdWithResultCode301() {
        seed("K-1", "First", "Cars", "01-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        seed("K-2", "Second", "Cars", "02-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        // The "select" extra opens the list as a picker: it has its own title, and a tap finishes
        // with result code 301 and the vehicle's id.
        VehicleList list = openList(new Intent().putExtra("select", "select"));
        assertEquals(list.getString(R.string.select_vehicle), list.getSupportActionBar().getTitle());
        int row = rowOf(list, "K-2");
        shadowOf((ListView) list.findViewById(R.id.vehicleList)).performItemClick(row);

        assertTrue(list.isFinishing());
        assertEquals(301, shadowOf(list).getResultCode());
        String id = shadowOf(list).getResultIntent().getStringExtra("id");
        // The returned id must resolve through getVehicle back to the tapped serial.
        assertEquals("K-2", new VehicleDB(list).getVehicle(id).get(0).getVehicleSerial());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() {
        // Every field is filled except et3, which the required check should catch through til3,
        // leaving the database empty.
        AddUpdateVehicle form = Robolectric.buildActivity(AddUpdateVehicle.class, new Intent().putExtra("update", "Add")).setup().get();
        pickCategory(form, "Vehicles and Buses", "Cars", "Sedans");
        type(form, R.id.et2, "R-1");
        type(form, R.id.et4, "Model");
        type(form, R.id.et7, "10");
        form.findViewById(R.id.save).performClick();

        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.required), ((TextInputLayout) form.findViewById(R.id.til3)).getError());
        assertTrue(new VehicleDB(form).getVehicleList().isEmpty());
    }

    // ---- the rules the jobs rest on ---------------------------------------------------------

    @Test
    public void everySecondLevelItemFindsItsOwnThirdLevel() {
        AddUpdateVehicle form = Robolectric.buildActivity(AddUpdateVehicle.class, new Intent().putExtra("update", "Add")).setup().get();
        form.findViewById(R.id.et1).performClick();
        idle();
        ExpandableListView outer = (ExpandableListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Exactly the second-level item whose name equals string m1 must have the Aggregate_Other
        // list as its children; every other item must have a different, non-empty list.
        List<String> fallback = Arrays.asList(form.getResources().getStringArray(R.array.Aggregate_Other));
        String aggregateOther = form.getString(R.string.m1);
        int items = 0;
        for (int h = 0; h < outer.getExpandableListAdapter().getGroupCount(); h++) {
            SecondLevelAdapter second = (SecondLevelAdapter) expand(outer, h).getExpandableListAdapter();
            for (int g = 0; g < second.getGroupCount(); g++, items++) {
                List<String> third = new ArrayList<>();
                for (int c = 0; c < second.getChildrenCount(g); c++) {
                    third.add((String) second.getChild(g, c));
                }
                assertFalse(third.isEmpty());
                assertEquals(second.getGroup(g).toString(), second.getGroup(g).equals(aggregateOther), third.equals(fallback));
            }
            // Each header is collapsed before the next one is expanded, so expand finds the newly
            // opened nested list rather than an earlier one.
            outer.collapseGroup(h);
            idle();
        }
        // 83 is the total number of second-level items across all headers.
        assertEquals(83, items);
    }

    @Test
    public void onlyAssignedVehiclesAreListed() {
        // Assigned serials are joined by '^'. Only G-1 and G-3 are listed, newest first, and G-2
        // is left out.
        shared.setValue("assign_vehicle", "G-1^G-3");
        seed("G-1", "One", "Cars", "01-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        seed("G-2", "Two", "Cars", "02-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        seed("G-3", "Three", "Cars", "03-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        VehicleList list = openList(new Intent().putExtra("select", "select"));
        assertEquals(Arrays.asList("G-3", "G-1"), serials(list));
    }

    @Test
    public void anEmployeeGetsNoDeleteAndInspectionHistoryOpensTheHistory() {
        // Switching the role to "employee" removes delete from the row menu.
        shared.setValue("admin", "employee");
        seed("H-1", "Hist", "Cars", "01-Jan-2020 10:00 AM", "5 Miles", "Active", "Low");
        VehicleList list = openList(new Intent());
        AlertDialog menu = openRowMenu(list, 0);
        assertFalse(menuTitles(menu).contains(list.getString(R.string.delete)));
        menu.dismiss();

        chooseFromRowMenu(list, 0, R.string.InspectionHistory);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(History.class.getName(), started.getComponent().getClassName());
        // History is started with the vehicle's serial and name and with "vehicle" as the sender.
        assertEquals("H-1", started.getStringExtra("vehicleSerial"));
        assertEquals("vehicle", started.getStringExtra("sender"));
        assertNotEquals(null, started.getStringExtra("vehicleName"));
    }
}
