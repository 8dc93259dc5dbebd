/*
 * Tests the push message handling by delivering data messages straight to the messaging service
 * that the manifest registers, then reading back the local databases and the notifications
 * recorded by Robolectric's NotificationManager shadow. The message's "area" value picks the
 * action: "wo" pulls work orders and posts a notification, "Vehicle", "schedule" and "parts" pull
 * their table without one, and "message" and "rating" only post one. A message with a missing or
 * unknown area posts nothing. Pull tests first put a row on the backend under a fresh id and poll
 * until that row arrives locally.
 */
package com.sylanex.hanson.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.parts.HVI_Parts;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.schedule.HVI_ScheduleNew;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.HVI_Maintenance;
import com.sylanex.hanson.workorder.WorkOrder;
import com.sylanex.hanson.workorder.WorkOrderDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Push messages: a data message reaches the service the manifest registers for the
 * messaging event, which syncs one part or posts a notification, by its "area".
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String email;

    @Before
    public void logIn() {
        // A new email for each test keeps rows from other tests out of the lists that the pull
        // checks scan.
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
    }

    /** Delivers the message to the service that the manifest names for com.google.firebase.MESSAGING_EVENT. */
    @SuppressWarnings("unchecked")
    private void deliver(String... keysAndValues) throws Exception {
        // Resolving the service through the package manager also tests its manifest entry: if no
        // service declares the action, resolveService gives null and the test fails.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(event, 0);
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        // create() runs the service's onCreate before the message is handed to onMessageReceived
        // on the test thread.
        FirebaseMessagingService receiver = (FirebaseMessagingService) Robolectric.buildService(service, event).create().get();
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        receiver.onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent opened(Notification n) {
        // getSavedIntent returns the intent inside the notification's content PendingIntent, which
        // is what a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A row another device put on the backend for this user; gives its id. */
    private String onBackend(String table, String... keysAndValues) throws Exception {
        // A random UUID as id lets the test find exactly this row after the pull.
        String id = UUID.randomUUID().toString();
        com.google.gson.JsonObject row = Backend.row(keysAndValues);
        row.addProperty("id", id);
        Backend.insert(table, row);
        return id;
    }

    @Test
    public void workOrderMessagePullsTheWorkOrdersAndPostsTheNotificationThatOpensWorkOrder() throws Exception {
        String id = onBackend("HVI_Maintenance", "user_name", email, "order_no", "WO1001", "archive", "0",
                "createdDate", "05-Jan-2024 10:00 AM");
        WorkOrderDB db = new WorkOrderDB(app);

        deliver("area", "wo");

        // The pull runs in the background, so the test polls for up to 20 seconds until the row
        // with this id holds the order number.
        TestSupport.waitFor(() -> {
            for (HVI_Maintenance m : db.getMaintenanceList()) {
                if (m.getmId().equals(id)) return "WO1001".equals(m.getOrder_no());
            }
            return false;
        }, 20000);
        List<Notification> notes = posted();
        // Exactly one notification is posted, on channel jrs_channel_1, and its big text tells the
        // user to tap; a tap opens WorkOrder.
        assertEquals(1, notes.size());
        Notification n = notes.get(0);
        assertEquals("jrs_channel_1", n.getChannelId());
        assertEquals(app.getString(R.string.new_workorder_created), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.tap_on_notification_seewo), n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(WorkOrder.class.getName(), opened(n).getComponent().getClassName());
    }

    @Test
    public void vehicleMessageOnlyPullsTheVehicles() throws Exception {
        String id = onBackend("HVI_VehiclesInv", "user_email", email, "vehicle_serial", "TRK-9");
        VehicleDB db = new VehicleDB(app);

        deliver("area", "Vehicle");

        TestSupport.waitFor(() -> {
            for (HVI_VehiclesInv v : db.getVehicleList()) {
                if (v.getmId().equals(id)) return "TRK-9".equals(v.getVehicleSerial());
            }
            return false;
        }, 20000);
        // By now the pull has finished, so an empty list shows that the vehicle area posts
        // nothing.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void scheduleMessageOnlyPullsTheSchedules() throws Exception {
        String id = onBackend("HVI_ScheduleNew", "user_email", email, "schedule_name", "SCH1001");
        ScheduleDB db = new ScheduleDB(app);

        deliver("area", "schedule");

        TestSupport.waitFor(() -> {
            for (HVI_ScheduleNew s : db.getScheduleList()) {
                if (s.getmId().equals(id)) return "SCH1001".equals(s.getSchedule_name());
            }
            return false;
        }, 20000);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void partsMessageOnlyPullsTheParts() throws Exception {
        String id = onBackend("HVI_Parts", "user_email", email, "item_name", "Oil filter");
        PartsDB db = new PartsDB(app);

        deliver("area", "parts");

        TestSupport.waitFor(() -> {
            for (HVI_Parts p : db.getPartsList()) {
                if (p.getmId().equals(id)) return "Oil filter".equals(p.getItem_name());
            }
            return false;
        }, 20000);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void messagePostsItsTextAndOpensWorkOrder() throws Exception {
        // No backend row is needed: the msg value becomes the big text under the app name, and the
        // notification is already posted when onMessageReceived returns.
        deliver("area", "message", "msg", "Truck TRK-9 is due for service");

        List<Notification> notes = posted();
        assertEquals(1, notes.size());
        Notification n = notes.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Truck TRK-9 is due for service", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(WorkOrder.class.getName(), opened(n).getComponent().getClassName());
    }

    @Test
    public void ratingPostsTheNotificationThatOpensTheStorePage() throws Exception {
        deliver("area", "rating");

        List<Notification> notes = posted();
        assertEquals(1, notes.size());
        Notification n = notes.get(0);
        assertEquals(app.getString(R.string.rating1), n.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = opened(n);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tap opens the store page of this package through a market URI.
        assertEquals("market://details?id=com.sylanex.hanson", intent.getDataString());
    }

    @Test
    public void messageWithoutAreaIsIgnored() throws Exception {
        // Without an area key the message is dropped even though it carries text.
        deliver("msg", "no area");

        assertTrue(posted().isEmpty());
    }

    @Test
    public void unknownAreaDoesNothing() throws Exception {
        deliver("area", "invoice", "msg", "ignored");

        assertTrue(posted().isEmpty());
    }
}
