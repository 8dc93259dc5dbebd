/*
 * Tests the schedule reminder service: starting GetNotification runs one check at once, which
 * posts a notification for each due schedule and moves that schedule's next trigger and repetition
 * count on. Each test seeds a fresh account with vehicle TRK-7 reading "15200 Km" and the "Truck
 * check" checklist. It then inserts schedules built by schedule(), starts the service, and reads
 * the NotificationManager shadow and ScheduleDB. Schedules that are not due, that have no
 * repetition left, or that belong to an account with the notificationswitch preference off stay as
 * they are. A last test checks that destroying the service leads to it being started again.
 */
package com.sylanex.hanson.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.schedule.HVI_ScheduleNew;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.CreateWorkOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The schedule reminders: GetNotification's broadcast makes MyReceiver post the due
 * schedules' notifications and move them on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String email;
    private SharedValue shared;
    private HVI_Checklist1 group;

    @Before
    public void seed() {
        email = TestSupport.uniqueEmail();
        shared = TestSupport.logIn(email, "admin");
        HVI_VehiclesInv v = new HVI_VehiclesInv();
        v.setUser_email(email);
        v.setVehicleSerial("TRK-7");
        v.setVehicleName("Tipper");
        v.setVehicle_meter("15200 Km");
        new VehicleDB(app).insert(v);
        group = new HVI_Checklist1();
        group.setUser_email(email);
        group.setGroup_name("Truck check");
        new ChecklistDB1(app).insert(group);
    }

    /**
     * Builds a schedule for TRK-7 with every trigger field blank. Type "1" links the checklist
     * group and type "2" carries the work order items "Oil filter^Wipers". The tests pair method
     * "1" with meter readings and "2" with dates, and set only the fields their trigger needs.
     */
    private HVI_ScheduleNew schedule(String name, String type, String method, String repetition) {
        HVI_ScheduleNew s = new HVI_ScheduleNew();
        s.setUser_email(email);
        s.setSchedule_name(name);
        s.setVehicle_name("Tipper");
        s.setVehicle_no("TRK-7");
        s.setNote("See the manual");
        s.setSchedule_type(type);
        s.setChecklist_group(type.equals("1") ? group.getmId() : "");
        s.setWorkorder_item(type.equals("2") ? "Oil filter^Wipers" : "");
        s.setRecurring_method(method);
        s.setReading_frequency("");
        s.setIni_reading("");
        s.setSchedule_date("");
        s.setSchedule_time("");
        s.setDuration_frequency("");
        s.setRepetition(repetition);
        s.setStatus("Initiate");
        s.setNotification("true");
        s.setCreated_date("05-Jan-2024 10:00 AM");
        return s;
    }

    private String insert(HVI_ScheduleNew s) {
        return new ScheduleDB(app).insert(s);
    }

    /**
     * Formats today shifted by the given days as dd-MMM-yyyy with English month names, the form
     * the schedule dates are stored in; for example -1 gives yesterday.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    private List<Notification> posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The service as the home screen starts it: its first check goes out at once. */
    private static ServiceController<GetNotification> startService() {
        ServiceController<GetNotification> service = Robolectric.buildService(GetNotification.class).create().startCommand(0, 1);
        // Idling the main looper runs the tasks the start queued, so the first check has posted
        // before the test reads the notifications.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void meterReadingReachedPostsTheInspectionAndMovesTheScheduleOn() {
        // Start reading 10000 plus frequency 5000 gives 15000, which the vehicle's 15200 has
        // passed, so this schedule is due on the first check.
        HVI_ScheduleNew s = schedule("SCH1001", "1", "1", "3");
        s.setIni_reading("10000");
        s.setReading_frequency("5000");
        String id = insert(s);

        startService();

        List<Notification> notes = posted();
        assertEquals(1, notes.size());
        Notification n = notes.get(0);
        assertEquals("jrs_channel_1", n.getChannelId());
        assertEquals("TRK-7 - Inspection Schedule-SCH1001", n.extras.getString(Notification.EXTRA_TITLE));
        // Both numbers appear parsed as doubles, the meter without its "Km" unit, and the
        // checklist appears by its group name rather than its id.
        assertEquals("Frequency - 5000.0,Meter reading - 15200.0, Checklist- Truck check Note -See the manual",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = opened(n);
        assertEquals(NewInspectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(group.getmId(), intent.getStringExtra("groupType"));
        assertEquals("Tipper", intent.getStringExtra("name"));
        assertEquals("TRK-7", intent.getStringExtra("number"));
        // The notification opens the inspection wizard with the same extras NewInspectionTest
        // passes for a scheduled start.
        assertEquals("scheduleCreate", intent.getStringExtra("scheduleCreate"));

        HVI_ScheduleNew moved = new ScheduleDB(app).getSchedule(id);
        // The start reading moves up by one frequency, 10000 + 5000 = 15000.0, and the repetition
        // count drops from 3 to 2, while the name is unchanged.
        assertEquals("15000.0", moved.getIni_reading());
        assertEquals("2", moved.getRepetition());
        assertEquals("SCH1001", moved.getSchedule_name());
    }

    @Test
    public void dateDuePostsTheWorkOrderAndMovesTheScheduleOn() {
        HVI_ScheduleNew s = schedule("SCH1002", "2", "2", "1");
        s.setSchedule_date(day(-1));
        s.setDuration_frequency("30");
        String id = insert(s);

        startService();

        List<Notification> notes = posted();
        assertEquals(1, notes.size());
        Notification n = notes.get(0);
        assertEquals("TRK-7 - Work order schedule-SCH1002", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Frequency - 30,Note -See the manual", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = opened(n);
        assertEquals(CreateWorkOrder.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tipper", intent.getStringExtra("name"));
        assertEquals("TRK-7", intent.getStringExtra("number"));
        assertEquals("Oil filter^Wipers", intent.getStringExtra("item"));
        assertEquals("scheduleCreate", intent.getStringExtra("scheduleCreate"));

        HVI_ScheduleNew moved = new ScheduleDB(app).getSchedule(id);
        // The next date counts 30 days from today, not from yesterday's missed date, and the last
        // repetition is used up.
        assertEquals(day(30), moved.getSchedule_date());
        assertEquals("0", moved.getRepetition());

        // With no repetition left, the next check leaves it alone.
        startService();
        assertEquals(1, posted().size());
    }

    @Test
    public void schedulesNotDueStayAsTheyAre() {
        HVI_ScheduleNew below = schedule("SCH1", "1", "1", "3");
        // 12000 + 5000 = 17000 is above the meter of 15200, so this meter schedule is not due.
        below.setIni_reading("12000");
        below.setReading_frequency("5000");
        HVI_ScheduleNew later = schedule("SCH2", "2", "2", "3");
        later.setSchedule_date(day(1));
        later.setDuration_frequency("7");
        // This one is five days overdue but has no repetition left.
        HVI_ScheduleNew spent = schedule("SCH3", "2", "2", "0");
        spent.setSchedule_date(day(-5));
        spent.setDuration_frequency("7");
        String[] ids = {insert(below), insert(later), insert(spent)};

        startService();

        assertTrue(posted().isEmpty());
        ScheduleDB db = new ScheduleDB(app);
        // Schedules that were not due keep their reading, repetition and date unchanged.
        assertEquals("12000", db.getSchedule(ids[0]).getIni_reading());
        assertEquals("3", db.getSchedule(ids[0]).getRepetition());
        assertEquals(day(1), db.getSchedule(ids[1]).getSchedule_date());
        assertEquals(day(-5), db.getSchedule(ids[2]).getSchedule_date());
    }

    @Test
    public void remindersSwitchedOffPostNothing() {
        HVI_ScheduleNew s = schedule("SCH1003", "2", "2", "2");
        s.setSchedule_date(day(-1));
        s.setDuration_frequency("7");
        String id = insert(s);
        // With notificationswitch set to false the service posts nothing and leaves the repetition
        // count at 2, even though the schedule is due.
        shared.setBoolean("notificationswitch", false);

        startService();

        assertTrue(posted().isEmpty());
        assertEquals("2", new ScheduleDB(app).getSchedule(id).getRepetition());
    }

    @Test
    public void stoppedServiceIsStartedAgainByServiceReceiver() {
        ServiceController<GetNotification> service = startService();
        // Clearing the recorded starts makes getNextStartedService return only a start that
        // follows the destroy.
        shadowOf(app).clearStartedServices();

        service.destroy();
        // Whatever the destroy queued on the main looper runs here, before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(GetNotification.class.getName(), restart.getComponent().getClassName());
    }
}
