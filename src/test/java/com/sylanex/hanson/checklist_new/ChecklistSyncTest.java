/*
 * Checks checklist sync between ChecklistDB1, ChecklistDB2, ChecklistDB3 and the test backend
 * reached through Backend. sync() calls the three tables' sync methods directly; the tests then
 * poll the backend tables or the local databases with TestSupport.waitFor until pushed or pulled
 * rows show up. Before syncing, Seed inserts backend rows: one checklist of the user, plus
 * built-in ones whose user_email is BUILT_IN, in two languages, with an area and an item under the
 * English one. Screen helpers come from ChecklistScreensTest. Built-in rows must list after the
 * user's own with another background, hide the FABs, and refuse deleting and editing.
 */
package com.sylanex.hanson.checklist_new;

import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.addItem;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.contextMenu;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.idle;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.list;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.listOf;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.names;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.openChecklists;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.openNewArea;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.openRow;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.tapRow;
import static com.sylanex.hanson.checklist_new.ChecklistScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/** The three checklist tables against the backend stand-in: push, and the pull of own and built-in rows. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistSyncTest {

    /**
     * The user_email that Seed gives to built-in rows; pulled rows with it come back through
     * getDefaultGroup rather than getVehicleGroup.
     */
    private static final String BUILT_IN = "2341990";

    @Test
    public void syncPushesTheThreeTables() throws Exception {
        final String email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        ChecklistActivity3 items = openNewArea("Tipper", "Body");
        addItem(items, "Hinges");
        // These local ids must reappear in the backend rows, so the group_id and subgroup_id links
        // between the three tables survive the push.
        final String groupId = items.getIntent().getStringExtra("group_id");
        final String areaId = items.getIntent().getStringExtra("subgroup_id");

        sync(items);

        // Waits, with a limit of 20000, until each table holds exactly one row for this email.
        TestSupport.waitFor(() -> Backend.find("HVI_Checklist3", "user_email", email).size() == 1
                && Backend.find("HVI_Checklist2", "user_email", email).size() == 1
                && Backend.find("HVI_Checklist1", "user_email", email).size() == 1, 20000);
        JsonObject checklist = Backend.find("HVI_Checklist1", "user_email", email).get(0).getAsJsonObject();
        JsonObject area = Backend.find("HVI_Checklist2", "user_email", email).get(0).getAsJsonObject();
        JsonObject item = Backend.find("HVI_Checklist3", "user_email", email).get(0).getAsJsonObject();
        assertEquals("Tipper", checklist.get("group_name").getAsString());
        assertEquals(groupId, checklist.get("id").getAsString());
        assertEquals("Body", area.get("sub_group").getAsString());
        assertEquals(groupId, area.get("group_id").getAsString());
        assertEquals(areaId, area.get("id").getAsString());
        assertEquals("Hinges", item.get("checklist").getAsString());
        assertEquals(groupId, item.get("group_id").getAsString());
        assertEquals(areaId, item.get("subgroup_id").getAsString());
    }

    @Test
    public void pullBringsOwnAndBuiltInRows() throws Exception {
        String email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        // The seed goes in before the sync so that the pull finds it.
        Seed seed = new Seed(email);
        Context context = RuntimeEnvironment.getApplication();

        sync(context);
        waitForPulled(context, seed);

        ChecklistActivity1 checklists = openChecklists();
        // Other tests' built-in rows come down too: the user's own come first, then the built-in ones.
        List<String> shown = names(checklists);
        // The user's own checklist must come first, ahead of any built-in one.
        assertEquals(seed.own, shown.get(0));
        assertTrue(shown.contains(seed.builtIn));
        // Only the EN built-in checklist is expected; the DE one must not be pulled.
        assertFalse(shown.contains(seed.german));
        // The user's row has a white background, and built-in rows have the other color.
        assertEquals(0xFFFFFFFF, background(checklists, 0));
        assertEquals(0xFFD3D3D3, background(checklists, shown.indexOf(seed.builtIn)));

        ChecklistActivity2 areas = Robolectric.buildActivity(ChecklistActivity2.class,
                openRow(checklists, seed.builtIn)).setup().get();
        assertEquals(list("Wheels"), names(areas));
        // The built-in checklist's areas screen hides its FAB, and so does the items screen below.
        assertEquals(View.GONE, areas.findViewById(R.id.fab).getVisibility());
        ChecklistActivity3 items = Robolectric.buildActivity(ChecklistActivity3.class,
                openRow(areas, "Wheels")).setup().get();
        assertEquals(list("Wheel nuts"), names(items));
        assertEquals(View.GONE, items.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void builtInRowsCannotBeDeletedOrEdited() throws Exception {
        String email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        Seed seed = new Seed(email);
        Context context = RuntimeEnvironment.getApplication();
        sync(context);
        waitForPulled(context, seed);

        ChecklistActivity1 checklists = openChecklists();
        // Choosing delete on a built-in checklist shows a dialog with the mdefault6 message, and
        // the row stays listed and stored.
        contextMenu(checklists, seed.builtIn, text(R.string.delete));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.mdefault6), shadowOf(refused).getMessage().toString());
        assertTrue(names(checklists).contains(seed.builtIn));
        assertTrue(containsName(new ChecklistDB1(context).getDefaultGroup(), seed.builtIn));

        ChecklistActivity2 areas = Robolectric.buildActivity(ChecklistActivity2.class,
                openRow(checklists, seed.builtIn)).setup().get();
        contextMenu(areas, "Wheels", text(R.string.delete));
        // For a built-in area the same refusal comes as a toast.
        assertEquals(text(R.string.mdefault6), ShadowToast.getTextOfLatestToast());
        assertEquals(list("Wheels"), names(areas));

        ChecklistActivity3 items = Robolectric.buildActivity(ChecklistActivity3.class,
                openRow(areas, "Wheels")).setup().get();
        // Each tap opens a fresh options dialog: delete is refused with mdefault6 and edit with
        // mdefault2.
        tapRow(items, "Wheel nuts");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        idle();
        assertEquals(text(R.string.mdefault6), ShadowToast.getTextOfLatestToast());
        tapRow(items, "Wheel nuts");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit).performClick();
        idle();
        assertEquals(text(R.string.mdefault2), ShadowToast.getTextOfLatestToast());
        assertEquals(list("Wheel nuts"), names(items));
        // The built-in item is still stored after both refusals.
        assertEquals(1, new ChecklistDB3(context).getChecklist(seed.builtInId, seed.areaId).size());
    }

    /** Rows the backend holds: one checklist of the user, built-in ones in English and in German. */
    private static final class Seed {
        final String own, builtIn, german, builtInId, areaId;

        Seed(String email) throws Exception {
            // A six-character tag from a random UUID keeps names unique, since rows of other tests
            // are also on the backend.
            String tag = UUID.randomUUID().toString().substring(0, 6);
            own = "Own " + tag;
            builtIn = "Built-in " + tag;
            german = "Eingebaut " + tag;
            Backend.insert("HVI_Checklist1", Backend.row("user_email", email, "group_name", own));
            // insert returns the stored row; its id links the area and item inserted below to this
            // checklist.
            builtInId = Backend.insert("HVI_Checklist1", Backend.row("user_email", BUILT_IN,
                    "group_name", builtIn, "language", "EN")).get("id").getAsString();
            Backend.insert("HVI_Checklist1", Backend.row("user_email", BUILT_IN, "group_name", german, "language", "DE"));
            areaId = Backend.insert("HVI_Checklist2", Backend.row("user_email", BUILT_IN, "group_id", builtInId,
                    "sub_group", "Wheels", "language", "EN")).get("id").getAsString();
            Backend.insert("HVI_Checklist3", Backend.row("user_email", BUILT_IN, "group_id", builtInId,
                    "subgroup_id", areaId, "checklist", "Wheel nuts", "language", "EN"));
        }
    }

    /** What the Sync screen starts for the checklist tables. */
    private static void sync(Context context) {
        // Each method only starts its table's sync; callers must poll for results afterwards.
        new ChecklistDB1(context).checklistDBsync1();
        new ChecklistDB2(context).checklistDBsync2();
        new ChecklistDB3(context).checklistDBsync3();
    }

    private static void waitForPulled(final Context context, final Seed seed) throws Exception {
        final ChecklistDB1 checklists = new ChecklistDB1(context);
        final ChecklistDB2 areas = new ChecklistDB2(context);
        final ChecklistDB3 items = new ChecklistDB3(context);
        // Requires one own checklist, the built-in name among the default groups, and one pulled
        // area and one pulled item under it.
        TestSupport.waitFor(() -> checklists.getVehicleGroup().size() == 1
                && containsName(checklists.getDefaultGroup(), seed.builtIn)
                && areas.getSubGroup(seed.builtInId).size() == 1
                && items.getChecklist(seed.builtInId, seed.areaId).size() == 1, 20000);
        // Checked only after everything else arrived, so a missing German row is not just an
        // unfinished pull.
        assertFalse(containsName(checklists.getDefaultGroup(), seed.german));
    }

    private static boolean containsName(List<HVI_Checklist1> rows, String name) {
        // Exact match on the group name; returns false for an empty list.
        for (HVI_Checklist1 row : rows) if (name.equals(row.getGroup_name())) return true;
        return false;
    }

    private static int background(ChecklistActivity1 checklists, int position) {
        ListView list = listOf(checklists);
        // The row is inflated fresh; its layout background must be a ColorDrawable, or the cast
        // throws.
        View row = list.getAdapter().getView(position, null, list);
        return ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor();
    }
}
