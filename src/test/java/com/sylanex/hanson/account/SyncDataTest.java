/*
 * Drives the cloud sync screen against the backend. The first test seeds one server row per table
 * under a master email, taps sync, and polls each local table until its row arrives. It also
 * checks the SharedValue entries taken from the team member's access-control row. Main-looper time
 * is then advanced through the 20-second progress dialog and countdown, after which the
 * "updateddate" stamp is shown. A second test replaces the member row and syncs again, and a third
 * removes the network before the tap.
 */
package com.sylanex.hanson.account;

import static com.sylanex.hanson.account.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.acidental_report.AcidentalReportDB;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.ChecklistDB2;
import com.sylanex.hanson.checklist_new.ChecklistDB3;
import com.sylanex.hanson.daily_inspection.DailyDB;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.fuel.FuelDB;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.setting.UserAccessDB;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.WorkOrderDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Cloud sync (SyncData): every table's sync, the team member's details, and when it last synced. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    private Context context;
    /**
     * master is the admin's email, which owns all seeded rows; member is the team member's own
     * address, a different unique email.
     */
    private String master, member;
    private SharedValue shared;

    /** A team member signed in, as TeamLogin leaves it: userEmail is the admin's, userID the typed name. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        master = TestSupport.uniqueEmail();
        member = TestSupport.uniqueEmail();
        // Logged in with the employee role and userID holding the typed name "Ann", so the sync
        // must find the member by name and master email.
        shared = TestSupport.logIn(master, "employee");
        shared.setValue("userID", "Ann");
    }

    private JsonObject teamMember(String blocked) throws Exception {
        // Access level 2 and no assigned vehicles; the returned row carries the server id the
        // second test deletes by.
        return Backend.insert("HVI_AccessControl", Backend.row("master_email", master, "name", "Ann", "emailid", member,
                "password", "secret1", "user_block", blocked, "user_access", "2", "assign_vehicle", ""));
    }

    private String updated(SyncData screen) {
        // Shows NotSynced until a sync finishes, then UpdatedAt followed by the stored stamp.
        return ((TextView) screen.findViewById(R.id.updated)).getText().toString();
    }

    private static void countDown(long seconds) {
        // Advances the main looper's clock so posted countdown ticks and delayed dismissals run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void syncPullsEveryTableUpdatesTheMemberAndShowsWhenItRan() throws Exception {
        Backend.insert("HVI_VehiclesInv", Backend.row("user_email", master, "vehicle_serial", "SY-1", "vehicle_name", "Grader"));
        // The checklist tables are linked by the group id "g-" plus master, so sub-groups and
        // items attach to this group; the other tables are keyed by user_email, user_name or id.
        Backend.insert("HVI_Checklist1", Backend.row("id", "g-" + master, "user_email", master, "group_name", "Trucks", "language", "EN"));
        Backend.insert("HVI_Checklist2", Backend.row("user_email", master, "group_id", "g-" + master, "sub_group", "Cab", "language", "EN"));
        Backend.insert("HVI_Checklist3", Backend.row("user_email", master, "group_id", "g-" + master, "checklist", "Horn", "language", "EN"));
        Backend.insert("HVI_Dashboard", Backend.row("user_name", master, "report_no", "HVI1001"));
        Backend.insert("HVI_Maintenance", Backend.row("user_name", master, "order_no", "WO1001", "archive", "0"));
        Backend.insert("HVI_ScheduleNew", Backend.row("user_email", master, "schedule_name", "Oil change"));
        Backend.insert("HVI_Parts", Backend.row("user_email", master, "item_name", "Filter"));
        Backend.insert("HVI_Fuel_Log", Backend.row("user_email", master, "vehicle_name", "Grader"));
        Backend.insert("HVI_Acidental", Backend.row("user_email", master, "incident_number", "INC1"));
        Backend.insert("HVI_Settings", Backend.row("id", master, "report_prefix", "FLT", "report_start_no", "1"));
        Backend.insert("HVI_CustomField", Backend.row("id", master, "inspection_field1", "Odometer"));
        Backend.insert("HVI_UserProfile", Backend.row("id", master, "user_email", master, "location", "Depot"));
        Backend.insert("HVI_DailyInspection", Backend.row("user_email", master, "report_number", "D1"));
        teamMember("No");
        final VehicleDB vehicles = new VehicleDB(context);
        final ChecklistDB1 groups = new ChecklistDB1(context);
        final ChecklistDB2 subGroups = new ChecklistDB2(context);
        final ChecklistDB3 items = new ChecklistDB3(context);
        final TransactionalDB reports = new TransactionalDB(context);
        final WorkOrderDB orders = new WorkOrderDB(context);
        final ScheduleDB schedules = new ScheduleDB(context);
        final PartsDB parts = new PartsDB(context);
        final FuelDB fuel = new FuelDB(context);
        final AcidentalReportDB incidents = new AcidentalReportDB(context);
        final SettingDB settings = new SettingDB(context);
        final CustomFieldDB fields = new CustomFieldDB(context);
        final UserAccessDB team = new UserAccessDB(context);
        final UserDB profile = new UserDB(context);
        final DailyDB daily = new DailyDB(context);
        // The local tables start empty, so each count of 1 below comes from the sync.
        assertTrue(vehicles.getVehicleList().isEmpty());

        SyncData screen = Screens.open(SyncData.class, R.string.cloud_sync);
        assertEquals(context.getString(R.string.NotSynced), updated(screen));
        View button = screen.findViewById(R.id.circularButton1);
        button.performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The button is disabled while the dialog shows, so a second sync cannot start.
        assertFalse(button.isEnabled());

        // The syncs run in the background over the network, so all tables are polled together for
        // up to 30 seconds; userID changing from "Ann" to the member's email marks the member
        // lookup as done.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vehicles.getVehicleList().size() == 1 && groups.getVehicleGroupCount() == 1
                        && subGroups.getSubGroup("g-" + master).size() == 1 && items.getChecklistCount() == 1
                        && reports.getTransactionalList().size() == 1 && orders.getMaintenanceList().size() == 1
                        && schedules.getScheduleList().size() == 1 && parts.getPartsList().size() == 1
                        && fuel.getFuelList().size() == 1 && incidents.getIncidentalList().size() == 1
                        && settings.getSettings().size() == 1 && fields.getCustomField().size() == 1
                        && team.getaccessControl().size() == 2 && profile.getUserProfileList().size() == 1
                        && daily.getdailyList().size() == 1
                        && member.equals(shared.getValue("userID", null));
            }
        }, 30000);
        assertEquals("Horn", items.getChecklistAll().get(0));
        assertEquals("WO1001", orders.getMaintenanceList().get(0).getOrder_no());
        assertEquals("FLT", shared.getValue("report_prefix", null));
        // userEmail stays the admin's, so the member keeps working on the admin's data.
        assertEquals(master, shared.getValue("userEmail", null));
        assertEquals("Ann", shared.getValue("inspector", null));
        assertEquals("2", shared.getValue("access_area", null));
        assertEquals("No", shared.getValue("employee_blocked", null));
        assertEquals("1", shared.getValue("assign_vehicle", null));

        // the dialog and the countdown run their 20 seconds whatever the syncs do
        countDown(5);
        TextView remaining = screen.findViewById(R.id.timeelapse);
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // After 5 of the 20 seconds, about 15 remain, so the text reads 00:1 followed by the
        // second digit.
        assertTrue(remaining.getText().toString(), remaining.getText().toString().startsWith(context.getString(R.string.TimeRemaining) + "00:1"));
        assertTrue(progress.isShowing());
        // 5 plus 16 is 21 seconds, past the 20-second mark, so the dialog has closed, the
        // countdown is hidden and the button works again.
        countDown(16);
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, remaining.getVisibility());
        assertTrue(button.isEnabled());
        // The stamp lives in the "HVI" preferences, and both this screen and a newly opened one
        // show it after the UpdatedAt prefix.
        String stamp = context.getSharedPreferences("HVI", Context.MODE_PRIVATE).getString("updateddate", null);
        assertEquals(context.getString(R.string.UpdatedAt) + stamp, updated(screen));
        assertEquals(context.getString(R.string.UpdatedAt) + stamp, updated(Screens.open(SyncData.class, R.string.cloud_sync)));
    }

    @Test
    public void aLaterSyncFindsTheMemberByTheEmailTheFirstOneStored() throws Exception {
        JsonObject row = teamMember("No");
        Screens.open(SyncData.class, R.string.cloud_sync).findViewById(R.id.circularButton1).performClick();
        // After the first sync, userID holds the member's email instead of the typed name.
        TestSupport.waitFor(() -> member.equals(shared.getValue("userID", null)), 20000);
        assertEquals("No", shared.getValue("employee_blocked", null));

        // the admin blocks Ann and gives her two vehicles
        TestSupport.send("DELETE", "https://backend.example/tables/HVI_AccessControl/" + row.get("id").getAsString(), null, null);
        Backend.insert("HVI_AccessControl", Backend.row("master_email", master, "name", "Ann", "emailid", member,
                "user_block", "Yes", "user_access", "2", "assign_vehicle", "SY-1^SY-2"));
        Screens.open(SyncData.class, R.string.cloud_sync).findViewById(R.id.circularButton1).performClick();
        // The block flag is the value that changed, so waiting on it shows the new row was read.
        TestSupport.waitFor(() -> "Yes".equals(shared.getValue("employee_blocked", null)), 20000);
        assertEquals("SY-1^SY-2", shared.getValue("assign_vehicle", null));
    }

    @Test
    public void withoutANetworkNothingSyncs() {
        SyncData screen = Screens.open(SyncData.class, R.string.cloud_sync);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the screen opens, so the tap finds no connection and shows
        // an alert instead of the progress dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        View button = screen.findViewById(R.id.circularButton1);
        button.performClick();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.no_internet_connection), shadowOf(alert).getTitle().toString());
        assertTrue(button.isEnabled());
        // 21 seconds is longer than any sync countdown, yet no stamp is written and the label
        // still reads NotSynced.
        countDown(21);
        assertNull(context.getSharedPreferences("HVI", Context.MODE_PRIVATE).getString("updateddate", null));
        assertEquals(context.getString(R.string.NotSynced), updated(screen));
    }
}
