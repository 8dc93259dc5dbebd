/*
 * Exercises the schedule screens under Robolectric. Before each test an admin is logged in, and
 * two vehicles plus one checklist group with three items are stored. Each test opens ScheduleList
 * from the home screen and starts AddUpdateSchedule from the FAB or a row. It fills the form: a
 * vehicle through the vehicle picker, a group through a dialog, and items through a menu. It then
 * submits the form and hands the result back to the list with receiveResult. Assertions read both
 * the list adapter and ScheduleDB. The click helper idles the main looper so posted work finishes
 * first.
 */
package com.sylanex.hanson.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.ChecklistDB3;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.notification.GetNotification;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Schedules added, listed and edited from the home screen, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    /**
     * These tests store their rows through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String email;
    /**
     * Kept after setup so tests can compare a saved schedule's checklist_group with its mId.
     */
    private HVI_Checklist1 group;

    @Before
    public void seed() {
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        // The meter strings join a number and a unit. The form shows 12000 in et8 and uses "Km" in
        // its next-reading text.
        vehicle("TRK-7", "Tipper", "12000 Km");
        vehicle("VAN-3", "Courier", "800 Hours");
        group = new HVI_Checklist1();
        group.setUser_email(email);
        group.setGroup_name("Truck check");
        new ChecklistDB1(app).insert(group);
        for (String item : new String[]{"Brake pads", "Oil filter", "Wipers"}) {
            HVI_Checklist3 row = new HVI_Checklist3();
            row.setUser_email(email);
            // Each item is linked to the group by the group's mId.
            row.setGroup_id(group.getmId());
            row.setChecklist(item);
            new ChecklistDB3(app).insert(row);
        }
    }

    // ---- the user's moves

    private void vehicle(String serial, String name, String meter) {
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial(serial);
        v.setVehicleName(name);
        v.setVehicle_meter(meter);
        v.setStatus("Active");
        v.setCreatedDate("05-Jan-2024 10:00 AM");
        new VehicleDB(app).insert(v);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Every click idles, so dialogs and screen updates the click posts exist before the next step.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The home screen's "Schedules" entry opens the list. */
    private ScheduleList openFromHome() {
        Intent intent = TestSupport.openFromHome("Schedules", ScheduleList.class);
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class, intent).setup().get();
        idle();
        return list;
    }

    /** Starts the form from the list (FAB or a row), returning it with the intent that opened it. */
    private static AddUpdateSchedule openForm(ScheduleList list, ShadowActivity.IntentForResult started) {
        // The check confirms the started intent targets the form before the form is built from it.
        assertEquals(AddUpdateSchedule.class.getName(), started.intent.getComponent().getClassName());
        AddUpdateSchedule form = Robolectric.buildActivity(AddUpdateSchedule.class, started.intent).setup().get();
        idle();
        return form;
    }

    private static AddUpdateSchedule add(ScheduleList list) {
        click(list, R.id.fab);
        return openForm(list, shadowOf(list).getNextStartedActivityForResult());
    }

    /** Saves or updates, then hands the result back to the list. */
    private static void submit(ScheduleList list, AddUpdateSchedule form, int button) {
        // The opening intent is read first, because the form finishes on a successful submit.
        Intent opened = form.getIntent();
        click(form, button);
        assertTrue(form.isFinishing());
        // The form's result code and intent are passed to the list's onActivityResult, because
        // Robolectric does not deliver them itself.
        shadowOf(list).receiveResult(opened, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }

    private static void pickVehicle(AddUpdateSchedule form, String serial) {
        click(form, R.id.select);
        // TestSupport.pickFromVehicleList returns the picker's intent, which must carry "select"
        // to open the vehicle list as a picker.
        Intent picker = TestSupport.pickFromVehicleList(form, serial);
        assertEquals("select", picker.getStringExtra("select"));
        idle();
    }

    private static void pickGroup(AddUpdateSchedule form, String name) {
        click(form, R.id.btn_select);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter groups = dialog.getListView().getAdapter();
        // Each group whose name matches is clicked. With no match nothing is clicked and the form
        // keeps no group.
        for (int i = 0; i < groups.getCount(); i++) {
            if (name.equals(((HVI_Checklist1) groups.getItem(i)).getGroup_name())) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        idle();
    }

    /** btn_add's menu: entry 0 a custom item, entry 1 the checklist items. */
    private static void addItemMenu(AddUpdateSchedule form, int entry) {
        click(form, R.id.btn_add);
        // The latest dialog is the add menu that btn_add opened. Its list item picks the entry.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(entry);
        idle();
    }

    private static List<String> items(AddUpdateSchedule form) {
        ListAdapter adapter = ((ListView) form.findViewById(R.id.itemListView)).getAdapter();
        List<String> out = new ArrayList<>();
        // Form items compare by their toString text.
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i).toString());
        return out;
    }

    private static List<String> listed(ScheduleList list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.scheduleListView)).getAdapter();
        List<String> out = new ArrayList<>();
        // The list's rows are compared by schedule name.
        for (int i = 0; i < adapter.getCount(); i++) out.add(((HVI_ScheduleNew) adapter.getItem(i)).getSchedule_name());
        return out;
    }

    private HVI_ScheduleNew stored(String name) {
        for (HVI_ScheduleNew s : new ScheduleDB(app).getScheduleList()) {
            if (name.equals(s.getSchedule_name())) return s;
        }
        // A missing schedule fails with its name instead of a null later.
        throw new AssertionError("no schedule " + name);
    }

    private static View row(ScheduleList list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.scheduleListView);
        // A null convertView makes the adapter build a fresh row for the position.
        return rows.getAdapter().getView(position, null, rows);
    }

    // ---- the jobs

    @Test
    public void homeStartsTheRemindersAndOpensAnEmptyList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the home screen starts the GetNotification service.
        assertEquals(GetNotification.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        ScheduleList list = openFromHome();
        assertEquals("Schedules", list.getSupportActionBar().getTitle());
        // With nothing saved, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void meterInspectionScheduleAddedAndListed() {
        ScheduleList list = openFromHome();
        AddUpdateSchedule form = add(list);
        // The FAB opens the form with "update" set to "add" and proposes SCH1001 as the first
        // name.
        assertEquals("add", form.getIntent().getStringExtra("update"));
        assertEquals("SCH1001", text(form, R.id.et0));

        pickVehicle(form, "TRK-7");
        assertEquals("Tipper", text(form, R.id.et1));
        assertEquals("TRK-7", text(form, R.id.et2));
        // et8 gets only the number part of the meter "12000 Km".
        assertEquals("12000", text(form, R.id.et8));
        type(form, R.id.et6, "500");
        // With a 500 frequency the next reading is 12000 + 500, shown as "12500.0 Km" with the
        // vehicle's unit.
        assertEquals("Next schedule at reading - 12500.0 Km", text(form, R.id.info));

        pickGroup(form, "Truck check");
        assertEquals("Truck check", text(form, R.id.tv_group));
        type(form, R.id.et3, "Brakes first");
        type(form, R.id.et7, "3");
        submit(list, form, R.id.btnInsert);

        HVI_ScheduleNew s = stored("SCH1001");
        // Type "1" is the inspection type and recurring method "1" the meter method, the defaults
        // this test leaves in place.
        assertEquals("1", s.getSchedule_type());
        assertEquals(group.getmId(), s.getChecklist_group());
        assertEquals("1", s.getRecurring_method());
        assertEquals("12000", s.getIni_reading());
        assertEquals("500", s.getReading_frequency());
        assertEquals("3", s.getRepetition());
        assertEquals("Initiate", s.getStatus());

        assertEquals(Arrays.asList("SCH1001"), listed(list));
        View row = row(list, 0);
        // Each row value is prefixed with " : ", and the row shows type and method as words.
        assertEquals(" : TRK-7", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        assertEquals(" : Inspection", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
        assertEquals(" : Meter reading", ((TextView) row.findViewById(R.id.tv4)).getText().toString());
        assertEquals(" : 3", ((TextView) row.findViewById(R.id.tv6)).getText().toString());
    }

    @Test
    public void dateWorkOrderScheduleAddedWithChecklistAndCustomItems() {
        ScheduleList list = openFromHome();
        AddUpdateSchedule form = add(list);
        pickVehicle(form, "VAN-3");

        // radio2 switches to a work order, which swaps the checklist group section for the item
        // list section.
        click(form, R.id.radio2);
        assertEquals(View.GONE, form.findViewById(R.id.listLayout1).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.listLayout2).getVisibility());

        addItemMenu(form, 1);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView checklistItems = (ListView) pick.findViewById(R.id.listView);
        assertEquals(3, checklistItems.getAdapter().getCount());
        // Taking items 0 and 2 picks "Brake pads" and "Wipers". The copy button adds the picked
        // items to the form.
        shadowOf(checklistItems).performItemClick(0);
        shadowOf(checklistItems).performItemClick(2);
        pick.findViewById(R.id.copy).performClick();
        idle();
        addItemMenu(form, 0);
        AlertDialog custom = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(custom).getView()).setText("Grease hubs");
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The items keep the order they were added: checklist picks first, then the custom one.
        assertEquals(Arrays.asList("Brake pads", "Wipers", "Grease hubs"), items(form));

        // radio4 switches to date recurrence, which shows the date section and hides til6, the
        // reading frequency.
        click(form, R.id.radio4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.listLayout3).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.til6).getVisibility());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 3);
        click(form, R.id.et4);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to three days ahead. The field must then show that day in dd-MMM-yyyy
        // with English month names.
        date.getDatePicker().updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(next.getTime());
        assertEquals(day, text(form, R.id.et4));
        ((Spinner) form.findViewById(R.id.sp_type)).setSelection(2);
        type(form, R.id.et7, "2");
        submit(list, form, R.id.btnInsert);

        HVI_ScheduleNew s = stored("SCH1001");
        assertEquals("2", s.getSchedule_type());
        // Work order items are stored as one string joined by '^'.
        assertEquals("Brake pads^Wipers^Grease hubs", s.getWorkorder_item());
        assertEquals("2", s.getRecurring_method());
        assertEquals(day, s.getSchedule_date());
        assertEquals("30", s.getDuration_frequency());
        assertEquals("VAN-3", s.getVehicle_no());
        assertEquals(Arrays.asList("SCH1001"), listed(list));
        assertEquals(" : Duration", ((TextView) row(list, 0).findViewById(R.id.tv4)).getText().toString());
    }

    @Test
    public void rowOpensTheScheduleForEditing() {
        ScheduleList list = openFromHome();
        AddUpdateSchedule form = add(list);
        pickVehicle(form, "TRK-7");
        type(form, R.id.et6, "500");
        pickGroup(form, "Truck check");
        type(form, R.id.et7, "3");
        submit(list, form, R.id.btnInsert);
        String id = stored("SCH1001").getmId();

        // Tapping a saved row opens the form in update mode, with the schedule's mId under "mid".
        shadowOf((ListView) list.findViewById(R.id.scheduleListView)).performItemClick(0);
        AddUpdateSchedule edit = openForm(list, shadowOf(list).getNextStartedActivityForResult());
        assertEquals("update", edit.getIntent().getStringExtra("update"));
        assertEquals(id, edit.getIntent().getStringExtra("mid"));
        assertEquals("Update schedule", edit.getSupportActionBar().getTitle());
        // In update mode the insert button is hidden, and the fields come from the stored
        // schedule, group included.
        assertEquals(View.GONE, edit.findViewById(R.id.btnInsert).getVisibility());
        assertEquals("SCH1001", text(edit, R.id.et0));
        assertEquals("Truck check", text(edit, R.id.tv_group));
        assertEquals("500", text(edit, R.id.et6));

        // The name, frequency and repetition are changed. The group is left as loaded and must
        // survive the update.
        type(edit, R.id.et0, "Tipper service");
        type(edit, R.id.et6, "750");
        type(edit, R.id.et7, "5");
        submit(list, edit, R.id.btnUpdate);

        HVI_ScheduleNew s = new ScheduleDB(app).getSchedule(id);
        assertEquals("Tipper service", s.getSchedule_name());
        assertEquals("750", s.getReading_frequency());
        assertEquals("5", s.getRepetition());
        assertEquals(group.getmId(), s.getChecklist_group());
        // The list shows the new name after the result comes back.
        assertEquals(Arrays.asList("Tipper service"), listed(list));
    }

    @Test
    public void repetitionsLeftAtZeroAreRefused() {
        ScheduleList list = openFromHome();
        AddUpdateSchedule form = add(list);
        pickVehicle(form, "TRK-7");
        type(form, R.id.et6, "500");
        pickGroup(form, "Truck check");
        // Zero repetitions are refused on insert: a toast appears, the form stays open and nothing
        // is stored.
        type(form, R.id.et7, "0");
        click(form, R.id.btnInsert);
        assertEquals("Set at least one repetition", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertTrue(new ScheduleDB(app).getScheduleList().isEmpty());

        type(form, R.id.et7, "1");
        submit(list, form, R.id.btnInsert);
        shadowOf((ListView) list.findViewById(R.id.scheduleListView)).performItemClick(0);
        AddUpdateSchedule edit = openForm(list, shadowOf(list).getNextStartedActivityForResult());
        // The update refuses zero too, so the stored repetition stays "1".
        type(edit, R.id.et7, "0");
        click(edit, R.id.btnUpdate);
        assertEquals("Set at least one repetition", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        assertEquals("1", stored("SCH1001").getRepetition());
    }

    @Test
    public void inspectionScheduleNeedsAChecklistAndWorkOrderScheduleAnItem() {
        ScheduleList list = openFromHome();
        AddUpdateSchedule form = add(list);
        pickVehicle(form, "TRK-7");
        type(form, R.id.et6, "500");
        type(form, R.id.et7, "2");
        // An inspection with no group selected is refused first.
        click(form, R.id.btnInsert);
        assertEquals("Please select a checklist", ShadowToast.getTextOfLatestToast());

        // After switching to a work order with no items, a different toast refuses it.
        click(form, R.id.radio2);
        click(form, R.id.btnInsert);
        assertEquals("Please add at least one work order item", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertTrue(new ScheduleDB(app).getScheduleList().isEmpty());
    }

    @Test
    public void searchNarrowsTheListByVehicle() {
        ScheduleList list = openFromHome();
        // The loop saves two schedules, and their proposed names count up: SCH1001 for TRK-7, then
        // SCH1002 for VAN-3.
        for (String serial : new String[]{"TRK-7", "VAN-3"}) {
            AddUpdateSchedule form = add(list);
            pickVehicle(form, serial);
            type(form, R.id.et6, "100");
            pickGroup(form, "Truck check");
            type(form, R.id.et7, "1");
            submit(list, form, R.id.btnInsert);
        }
        assertEquals(2, listed(list).size());
        idle();
        // "van" matches VAN-3 despite the case, so only SCH1002 is left. Each change is idled
        // before the list is read.
        list.search.setText("van");
        idle();
        assertEquals(Arrays.asList("SCH1002"), listed(list));
        list.search.setText("");
        idle();
        assertEquals(2, listed(list).size());
    }
}
