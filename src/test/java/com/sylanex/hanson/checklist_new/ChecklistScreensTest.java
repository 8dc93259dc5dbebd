/*
 * Drives the three checklist levels (ChecklistActivity1 for checklists, ChecklistActivity2 for
 * areas, ChecklistActivity3 for items) the way a user does, starting from the home screen's list
 * and using the FABs, dialogs and context menus. Each screen is built with Robolectric from the
 * Intent that the row tap on the level above started, so openChecklists, openNewChecklist and
 * openNewArea chain into one another. Assertions check both the names the list shows and the rows
 * stored by ChecklistDB1, ChecklistDB2 and ChecklistDB3. Each UI action is followed by idle(), so
 * posted main-looper work has run before anything is read. ChecklistSyncTest also uses the static
 * helpers.
 */
package com.sylanex.hanson.checklist_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Checklists, their inspection areas and items, managed from the home screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistScreensTest {

    @Test
    public void checklistAddedAndOpenedFromHome() {
        String email = TestSupport.uniqueEmail();
        // The second argument is the role: the delete tests need "admin", and
        // employeeIsOfferedNoDelete passes "employee" to see the reduced menus.
        TestSupport.logIn(email, "admin");
        ChecklistActivity1 checklists = openChecklists();

        addByFab(checklists, "Trailer checks");
        assertEquals(list("Trailer checks"), names(checklists));

        // openRow only returns the Intent that the tap started; this test reads its target class
        // and extras without launching it.
        Intent open = openRow(checklists, "Trailer checks");
        assertEquals(ChecklistActivity2.class.getName(), open.getComponent().getClassName());
        // Only one checklist was added, so the first stored group is the new one, and its id must
        // match the group_id extra.
        HVI_Checklist1 stored = new ChecklistDB1(checklists).getVehicleGroup().get(0);
        assertEquals(email, stored.getUser_email());
        assertEquals(stored.getmId(), open.getStringExtra("group_id"));
        assertEquals(email, open.getStringExtra("checklistEmail"));
    }

    @Test
    public void twoAreasAddedAndOneOpened() {
        String email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        ChecklistActivity2 areas = openNewChecklist("Bus");
        // The areas screen's group_id extra is the parent checklist's id, used below to query the
        // stored areas.
        String groupId = areas.getIntent().getStringExtra("group_id");

        addByFab(areas, "Tyres");
        addByFab(areas, "Brakes");
        // Brakes is listed before Tyres although Tyres was added first.
        assertEquals(list("Brakes", "Tyres"), names(areas));

        Intent open = openRow(areas, "Tyres");
        assertEquals(ChecklistActivity3.class.getName(), open.getComponent().getClassName());
        // areaNamed finds the stored area by its sub_group text, which gives the id that the
        // subgroup_id extra must carry.
        HVI_Checklist2 tyres = areaNamed(new ChecklistDB2(areas).getSubGroup(groupId), "Tyres");
        assertEquals(groupId, open.getStringExtra("group_id"));
        assertEquals(tyres.getmId(), open.getStringExtra("subgroup_id"));
        assertEquals("Tyres", open.getStringExtra("subgroup_name"));
        assertEquals(email, open.getStringExtra("checklistEmail"));

        // The items screen is built from the exact Intent the tap produced, so its header shows
        // that subgroup_name arrived; it shows the area name after a colon.
        ChecklistActivity3 items = Robolectric.buildActivity(ChecklistActivity3.class, open).setup().get();
        assertEquals(":Tyres", ((TextView) items.findViewById(R.id.type)).getText().toString());
    }

    @Test
    public void itemsAddedOneEditedOneDeletedAndSearched() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity3 items = openNewArea("Van", "Lights");

        addItem(items, "Wipers");
        addItem(items, "Horn");
        addItem(items, "Brake lights");
        // The items were added as Wipers, Horn, Brake lights and are shown in the opposite order.
        assertEquals(list("Brake lights", "Horn", "Wipers"), names(items));

        // Tapping an item opens an options dialog holding edit and delete views; edit replaces it
        // with a second dialog prefilled with the current name.
        tapRow(items, "Horn");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        options.findViewById(R.id.edit).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) edit.findViewById(R.id.et_newCheckList);
        assertEquals("Horn", field.getText().toString());
        field.setText("Horn sounds");
        edit.findViewById(R.id.checklistUpdate).performClick();
        idle();
        // A closed edit dialog shows the update was accepted; the list and stored names are
        // checked after the delete below.
        assertFalse(edit.isShowing());

        tapRow(items, "Wipers");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for confirmation first, and only the positive button performs it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(text(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(list("Brake lights", "Horn sounds"), names(items));
        // storedItems sorts its result, so this compares the stored contents regardless of storage
        // order.
        assertEquals(list("Brake lights", "Horn sounds"), storedItems(items));

        // optionsMenu idles before reading the toolbar, so the menu and its search action view
        // exist.
        SearchView search = (SearchView) optionsMenu(items).findItem(R.id.menu_search).getActionView();
        ((EditText) search.findViewById(R.id.search_src_text)).setText("SOUND");
        // The filtered list is awaited with waitForRows until exactly one row remains, instead of
        // relying on a single idle.
        waitForRows(items, 1);
        assertEquals(list("Horn sounds"), names(items));
    }

    @Test
    public void editedItemIsStoredWithoutSurroundingSpaces() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity3 items = openNewArea("Pickup", "Bed");
        addItem(items, "Tailgate");

        tapRow(items, "Tailgate");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_newCheckList)).setText("  Tailgate latch ");
        edit.findViewById(R.id.checklistUpdate).performClick();
        idle();

        assertEquals(list("Tailgate latch"), names(items));
        assertEquals(list("Tailgate latch"), storedItems(items));
    }

    @Test
    public void emptyItemNameIsRefused() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity3 items = openNewArea("Truck", "Cab");

        items.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_newCheckList)).setText("   ");
        add.findViewById(R.id.checklistSave).performClick();
        idle();

        assertEquals(text(R.string.checkListString3), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(0, names(items).size());
        assertEquals(0, storedItems(items).size());
    }

    @Test
    public void emptyChecklistNameIsRefusedWithTheDialogKeptOpen() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity1 checklists = openChecklists();

        checklists.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Checklist name dialogs have a bare EditText as their whole view, unlike the item
        // dialog's layout with et_newCheckList.
        EditText input = (EditText) shadowOf(add).getView();
        input.setText("  ");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(add.isShowing());
        // getError returns a CharSequence; String.valueOf turns a missing error into "null", which
        // then fails the comparison visibly.
        assertEquals(text(R.string.required), String.valueOf(input.getError()));
        assertEquals(0, new ChecklistDB1(checklists).getVehicleGroup().size());
    }

    @Test
    public void checklistHiddenAndBroughtBack() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity1 checklists = openChecklists();
        addByFab(checklists, "Weekly");
        addByFab(checklists, "Daily");
        assertEquals(list("Daily", "Weekly"), names(checklists));

        // Hiding removes the row from the list only; the hidden-checklist menu below lists it
        // again by name.
        contextMenu(checklists, "Daily", text(R.string.hide_checklist));
        assertEquals(list("Weekly"), names(checklists));

        optionsMenu(checklists).performIdentifierAction(R.id.hidden_checklist, 0);
        AlertDialog hidden = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Daily", hidden.getListView().getAdapter().getItem(0));
        // Clicking the single hidden name brings it back, which leaves the "hide" shared value as
        // an empty string.
        shadowOf(hidden).clickOnItem(0);
        idle();

        assertEquals(list("Daily", "Weekly"), names(checklists));
        assertEquals("", new SharedValue(checklists).getValue("hide", null));
    }

    @Test
    public void adminDeletesAChecklistAndAnAreaAfterConfirming() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        ChecklistActivity2 areas = openNewChecklist("Crane");
        addByFab(areas, "Boom");
        // The area is deleted first, while its checklist still exists.
        contextMenu(areas, "Boom", text(R.string.delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, names(areas).size());
        assertEquals(0, new ChecklistDB2(areas).getSubGroup(areas.getIntent().getStringExtra("group_id")).size());

        // A fresh checklist screen is opened from home so it loads Crane, the checklist created by
        // openNewChecklist.
        ChecklistActivity1 checklists = openChecklists();
        contextMenu(checklists, "Crane", text(R.string.delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, names(checklists).size());
        assertEquals(0, new ChecklistDB1(checklists).getVehicleGroup().size());
    }

    @Test
    public void employeeIsOfferedNoDelete() {
        TestSupport.logIn(TestSupport.uniqueEmail(), "employee");
        ChecklistActivity3 items = openNewArea("Forklift", "Mast");
        addItem(items, "Chains");

        tapRow(items, "Chains");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The employee's item options keep edit but hide delete.
        assertEquals(View.GONE, options.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.edit).getVisibility());
        options.dismiss();

        ChecklistActivity1 checklists = openChecklists();
        // The exact one-entry list proves the employee's context menu has no delete entry, only
        // hide.
        assertEquals(list(text(R.string.hide_checklist)), contextMenuTitles(checklists, "Forklift"));
    }

    // --- the way in, as a user goes ---

    static ChecklistActivity1 openChecklists() {
        // The home entry is found by matching its text against the Checklists string; position
        // stays -1 when no entry matches, which fails the next assertion.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.mainList);
        int position = -1;
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (text(R.string.checklists).equals(home.getAdapter().getItem(i))) position = i;
        }
        assertNotEquals("no Checklists entry on the home screen", -1, position);
        // Robolectric records the started activity instead of launching it, so the Intent is taken
        // and the screen is built from it with setup().
        shadowOf(home).performItemClick(position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChecklistActivity1.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChecklistActivity1.class, next).setup().get();
    }

    static ChecklistActivity2 openNewChecklist(String name) {
        // Each call opens a new checklist screen, adds the named checklist and opens its areas
        // screen from the row tap's Intent.
        ChecklistActivity1 checklists = openChecklists();
        addByFab(checklists, name);
        return Robolectric.buildActivity(ChecklistActivity2.class, openRow(checklists, name)).setup().get();
    }

    static ChecklistActivity3 openNewArea(String checklist, String area) {
        // Builds on openNewChecklist, adding the area and opening its items screen the same way.
        ChecklistActivity2 areas = openNewChecklist(checklist);
        addByFab(areas, area);
        return Robolectric.buildActivity(ChecklistActivity3.class, openRow(areas, area)).setup().get();
    }

    /** The FAB's name dialog of checklists and areas. */
    static void addByFab(Activity activity, String name) {
        // The dialog must close after the positive button; a refused name keeps it open, as
        // emptyChecklistNameIsRefusedWithTheDialogKeptOpen shows.
        activity.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView()).setText(name);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(add.isShowing());
    }

    static void addItem(ChecklistActivity3 items, String name) {
        // The item dialog uses its own layout with et_newCheckList and a checklistSave view, not
        // dialog buttons, so it is driven through findViewById.
        items.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_newCheckList)).setText(name);
        add.findViewById(R.id.checklistSave).performClick();
        idle();
        assertFalse(add.isShowing());
    }

    /** Taps the row showing the name and returns the screen it starts. */
    static Intent openRow(Activity activity, String name) {
        tapRow(activity, name);
        // Robolectric returns null here when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void tapRow(Activity activity, String name) {
        ListView list = listOf(activity);
        // The position is the row's index in names(), which walks the adapter in order, so it
        // matches adapter positions.
        shadowOf(list).performItemClick(names(activity).indexOf(name));
        idle();
    }

    /** Long-presses the row showing the name and picks the context menu entry with the title. */
    static void contextMenu(Activity activity, String name, String title) {
        // Robolectric shows the context menu as an AlertDialog; its entry is chosen by the title's
        // index among the listed titles.
        AlertDialog menu = showContextMenu(activity, name);
        List<String> titles = titles(menu);
        assertTrue(title + " not in " + titles, titles.contains(title));
        shadowOf(menu).clickOnItem(titles.indexOf(title));
        idle();
    }

    static List<String> contextMenuTitles(Activity activity, String name) {
        // The titles are read and the menu is dismissed without choosing anything.
        AlertDialog menu = showContextMenu(activity, name);
        List<String> titles = titles(menu);
        menu.dismiss();
        return titles;
    }

    private static AlertDialog showContextMenu(Activity activity, String name) {
        ListView list = listOf(activity);
        int position = names(activity).indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        // getChildAt counts only the visible children, so the adapter position is offset by the
        // first visible one; position 5 with row 3 first on screen gives child 2.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = menu.getListView().getAdapter();
        // Each adapter item of the menu dialog is a MenuItem whose title is read.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((MenuItem) adapter.getItem(i)).getTitle().toString());
        return titles;
    }

    /** The menu the screen put on its action bar. */
    static Menu optionsMenu(Activity activity) {
        // Idling first lets posted menu creation finish before the toolbar's menu is read.
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    // --- what the screens show ---

    static ListView listOf(Activity activity) {
        // The checklist and area screens use veihiclegroupView, and the items screen uses
        // checklistview.
        View list = activity.findViewById(R.id.veihiclegroupView);
        return (ListView) (list != null ? list : activity.findViewById(R.id.checklistview));
    }

    /** The names the list shows, in order. */
    static List<String> names(Activity activity) {
        ListView list = listOf(activity);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh from the adapter with no convertView, so every position
            // is read even if it is off screen.
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.type);
            // Checklist and area rows name themselves in type; item rows use tv_checklistValue.
            if (name == null) name = (TextView) row.findViewById(R.id.tv_checklistValue);
            names.add(name.getText().toString());
        }
        return names;
    }

    static void waitForRows(final Activity activity, final int count) {
        try {
            // Any checked exception from the wait is rethrown as an AssertionError, so callers
            // need no throws clause.
            TestSupport.waitFor(() -> listOf(activity).getAdapter().getCount() == count, 5000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<String> storedItems(ChecklistActivity3 items) {
        List<String> names = new ArrayList<>();
        // The items screen's own group_id and subgroup_id extras select its stored rows.
        for (HVI_Checklist3 item : new ChecklistDB3(items).getChecklist(
                items.getIntent().getStringExtra("group_id"), items.getIntent().getStringExtra("subgroup_id"))) {
            names.add(item.getChecklist());
        }
        // Sorting makes the comparison independent of the order in the database.
        java.util.Collections.sort(names);
        return names;
    }

    static HVI_Checklist2 areaNamed(List<HVI_Checklist2> areas, String name) {
        // Matches sub_group exactly and fails the test when no stored area has the name.
        for (HVI_Checklist2 area : areas) if (name.equals(area.getSub_group())) return area;
        throw new AssertionError(name + " not stored");
    }

    static List<String> list(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) list.add(name);
        return list;
    }

    static String text(int id) {
        // Resolving through the application keeps expected texts in line with the strings the
        // screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
