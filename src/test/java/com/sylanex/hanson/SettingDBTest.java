/*
 * Checks four local database classes against the logged-in user and the backend under Robolectric.
 * Each test logs in with a fresh unique email in setUp, so rows from other tests or runs never
 * match its queries. Rows for other users come either from switching the login or from inserting
 * straight into the backend. Local reads are asserted right away. Anything that crosses the
 * network, pushed or pulled, is awaited with TestSupport.waitFor and a limit of 20000 before being
 * checked through Backend.
 */
package com.sylanex.hanson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_AccessControl;
import com.sylanex.hanson.setting.HVI_CustomField;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.setting.UserAccessDB;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The queries of the DB classes brought in with the profile (UserDB, SettingDB, CustomFieldDB,
 * UserAccessDB): each reads only the logged-in user's rows, counts them, and syncs with the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDBTest {

    private Context context;
    private String email;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        email = TestSupport.uniqueEmail();
        // Every DB instance made in a test sees this user unless the test logs in as someone else.
        TestSupport.logIn(email, "admin");
    }

    /**
     * The email doubles as the id, so the backend row can be fetched by email with Backend.get.
     */
    private static HVI_UserProfile profile(String email, String location) {
        HVI_UserProfile profile = new HVI_UserProfile();
        profile.setmId(email);
        profile.setUser_email(email);
        profile.setLocation(location);
        return profile;
    }

    @Test
    public void userDbReadsAndCountsOnlyTheUsersRow() throws Exception {
        final String other = TestSupport.uniqueEmail();
        // The other user's row is written while that user is logged in, and then the test switches
        // back. The zero count below shows the queries filter by the logged-in user rather than
        // returning the whole table.
        TestSupport.logIn(other, "admin");
        new UserDB(context).insert(profile(other, "Elsewhere"));

        TestSupport.logIn(email, "admin");
        UserDB db = new UserDB(context);
        assertEquals(0, db.getUserProfileCount());
        assertTrue(db.getUserProfileList().isEmpty());

        db.insert(profile(email, "Depot"));
        assertEquals(1, db.getUserProfileCount());
        assertEquals("Depot", db.getUserProfileList().get(0).getLocation());

        // An insert of the same id falls back to an update: still one row, the new values.
        db.insert(profile(email, "Depot 2"));
        assertEquals(1, db.getUserProfileCount());
        assertEquals("Depot 2", db.getUserProfileList().get(0).getLocation());

        // Both rows must reach the backend, so the sync pushes each user's row, and the second
        // insert's location must have replaced the first.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JsonObject mine = Backend.get("HVI_UserProfile", email), theirs = Backend.get("HVI_UserProfile", other);
                return mine != null && "Depot 2".equals(mine.get("location").getAsString()) && theirs != null;
            }
        }, 20000);
        // This user's updates must leave the other user's backend row unchanged.
        assertEquals("Elsewhere", Backend.get("HVI_UserProfile", other).get("location").getAsString());
    }

    @Test
    public void settingDbKeepsTheUsersSettingsAndCopiesThemToSharedValues() throws Exception {
        HVI_Settings settings = new HVI_Settings();
        settings.setmId(email);
        settings.setReport_prefix("INSP");
        settings.setReport_start_no("500");
        settings.setWo_prefix("W");
        settings.setWo_start_no("10");
        settings.setSc_prefix("S");
        settings.setSc_start_no("20");
        settings.setNotification_email("boss@fleet.example");
        SettingDB db = new SettingDB(context);
        // update on an empty table is expected to create the row; the read after it finds exactly
        // one.
        assertTrue(db.getSettings().isEmpty());
        db.update(settings);

        // A fresh SettingDB instance does the read, so the row must have been stored in the
        // database and not just kept in the instance.
        List<HVI_Settings> stored = new SettingDB(context).getSettings();
        assertEquals(1, stored.size());
        assertEquals("INSP", stored.get(0).getReport_prefix());

        // The result is ignored; the call matters for copying the stored settings into SharedValue
        // under the keys read below.
        db.getSetting();
        SharedValue shared = new SharedValue(context);
        assertEquals("INSP", shared.getValue("report_prefix", null));
        assertEquals("500", shared.getValue("report_start_no", null));
        assertEquals("W", shared.getValue("wo_prefix", null));
        assertEquals("S", shared.getValue("sc_prefix", null));
        assertEquals("boss@fleet.example", shared.getValue("notification_email", null));

        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Backend.get("HVI_Settings", email) != null;
            }
        }, 20000);
        // The backend copy keeps the number as a string, the same as the local value.
        assertEquals("500", Backend.get("HVI_Settings", email).get("report_start_no").getAsString());

        // Another user sees none of it.
        TestSupport.logIn(TestSupport.uniqueEmail(), "admin");
        assertTrue(new SettingDB(context).getSettings().isEmpty());
    }

    @Test
    public void customFieldDbPullsOnlyTheUsersRow() throws Exception {
        // These rows go straight into the backend, keyed by email as another device would write
        // them. The second one belongs to a different user and must not be pulled.
        Backend.insert("HVI_CustomField", Backend.row("id", email, "inspection_field1", "Odometer",
                "inspector_name", "Pat"));
        Backend.insert("HVI_CustomField", Backend.row("id", TestSupport.uniqueEmail(), "inspection_field1", "Other"));
        final CustomFieldDB db = new CustomFieldDB(context);
        // Nothing is stored locally before the sync, so a non-empty result below can only come
        // from the pull.
        assertTrue(db.getCustomField().isEmpty());

        db.customFieldSync();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This only waits for any row to arrive; the size check after it is what proves
                // the other user's row stayed out.
                return !db.getCustomField().isEmpty();
            }
        }, 20000);
        List<HVI_CustomField> fields = db.getCustomField();
        assertEquals(1, fields.size());
        assertEquals("Odometer", fields.get(0).getInspection_field1());
        assertEquals("Pat", fields.get(0).getInspector_name());
    }

    @Test
    public void userAccessDbListsTheTeamOfTheMaster() throws Exception {
        String ann = TestSupport.uniqueEmail(), bob = TestSupport.uniqueEmail();
        // Two team members are filed under this user as master, and a third row under another
        // master must not be pulled.
        Backend.insert("HVI_AccessControl", Backend.row("master_email", email, "name", "Ann", "emailid", ann,
                "user_block", "No"));
        Backend.insert("HVI_AccessControl", Backend.row("master_email", email, "name", "Bob", "emailid", bob,
                "user_block", "No"));
        Backend.insert("HVI_AccessControl", Backend.row("master_email", TestSupport.uniqueEmail(), "name", "Cy",
                "emailid", TestSupport.uniqueEmail()));
        final UserAccessDB db = new UserAccessDB(context);
        // Before any sync the list already holds one entry, the "Not assigned" first element
        // checked below, so the team count is the size minus one.
        assertEquals(1, db.getaccessControl().size());

        db.accessControlSync();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three means the placeholder plus both of this master's members.
                return db.getaccessControl().size() == 3;
            }
        }, 20000);
        List<HVI_AccessControl> team = db.getaccessControl();
        assertEquals("Not assigned", team.get(0).getName());
        assertEquals(2, team.size() - 1);
        // getAssignUser looks up by the member's email and returns that member's row together with
        // its master.
        List<HVI_AccessControl> found = db.getAssignUser(bob);
        assertEquals(1, found.size());
        assertEquals("Bob", found.get(0).getName());
        assertEquals(email, found.get(0).getMaster_email());
        assertTrue(db.getAssignUser("nobody@fleet.example").isEmpty());
    }
}
