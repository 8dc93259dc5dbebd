/*
 * Drives the sign-up screen end to end under Robolectric. It checks validation refusals,
 * permission denial, navigation, and a successful sign-up that writes shared values, local
 * database rows and backend rows. Most tests come through openFromLauncher, which opens
 * SignupActivity from WelcomeActivity. signUp then fills in the form, including the industry
 * dialog, and taps Sign up. assertRefused groups the checks that a refused sign-up made no session
 * and started no screen. A fresh unique email per test keeps the backend and FirebaseAuth state of
 * one test from affecting another.
 */
package com.sylanex.hanson.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sylanex.hanson.Backend;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.acidental_report.AcidentalReportDB;
import com.sylanex.hanson.daily_inspection.DailyDB;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.WorkOrderDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * New user's email, unique per test. It is typed in upper case but compared as generated.
     */
    private String email;

    @Before
    public void setUp() {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        email = TestSupport.uniqueEmail();
    }

    /** Opens the sign-up screen from the launcher, as a new user does. */
    private SignupActivity openFromLauncher() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Also checks that the welcome screen's sign-up button really targets SignupActivity
        // before building that screen from its intent.
        welcome.findViewById(R.id.btn_sign_up).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /** Fills the form (the industry through its dialog) and taps Sign up. */
    private SignupActivity signUp(String password2, String company) {
        SignupActivity screen = openFromLauncher();
        ((EditText) screen.findViewById(R.id.inputName)).setText("Dana Driver");
        ((EditText) screen.findViewById(R.id.email)).setText(email.toUpperCase());
        ((EditText) screen.findViewById(R.id.password1)).setText("secret1");
        ((EditText) screen.findViewById(R.id.password2)).setText(password2);
        ((EditText) screen.findViewById(R.id.vehicle_count)).setText("12");
        ((EditText) screen.findViewById(R.id.company_name)).setText(company);
        // The industry field opens a choice dialog instead of taking typed text.
        screen.findViewById(R.id.industry).performClick();
        AlertDialog industries = ShadowAlertDialog.getLatestAlertDialog();
        industries.findViewById(R.id.chk2).performClick();
        // Idling the main looper lets the dialog's dismissal run before the test checks that it
        // closed and that the field now shows the industry2 text.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(industries.isShowing());
        assertEquals(screen.getString(R.string.industry2), ((EditText) screen.findViewById(R.id.industry)).getText().toString());
        screen.findViewById(R.id.sign_up_button).performClick();
        return screen;
    }

    private SignupActivity signUpAndWait() throws Exception {
        final SignupActivity screen = signUp("secret1", "Acme Haulage");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }, 20000);
        return screen;
    }

    private static String post(String url, String body) throws Exception {
        return TestSupport.send("POST", url, "application/x-www-form-urlencoded", body);
    }

    @Test
    public void newAdminSignsUpAndLandsOnMainActivity() throws Exception {
        SignupActivity screen = signUpAndWait();

        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The MainActivity intent carries login as its login extra.
        assertEquals("login", main.getStringExtra("login"));
        SharedValue shared = new SharedValue(screen);
        assertEquals(email, shared.getValue("userEmail", null));
        assertEquals("admin", shared.getValue("admin", null));
        // skipLogin set to true is what later makes WelcomeActivity go straight to MainActivity.
        assertTrue(shared.getBoolean("skipLogin", false));
        // The account and its report counters are on the web services.
        assertEquals("No", new JsonParser().parse(post("https://api.example/hvi_login.asmx/getLoginByuser", "user=" + email))
                .getAsJsonArray().get(0).getAsJsonObject().get("blocked").getAsString());
        // A new account starts with its workorder counter at 0 in the report index service.
        assertEquals("0", new JsonParser().parse(post("https://api.example/hvi.asmx/gethviindex", "email=" + email))
                .getAsJsonArray().get(0).getAsJsonObject().get("workorder").getAsString());
        // The next launch skips the welcome screen.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileSettingsAndSamplesAreInTheAppAndAfterSyncInTheBackend() throws Exception {
        signUpAndWait();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();

        // The first row of each local table is read. The profile holds what signUp typed, and each
        // other table already holds one sample row after sign-up.
        HVI_UserProfile profile = new UserDB(app).getUserProfileList().get(0);
        assertEquals("Acme Haulage", profile.getCompany_name());
        assertEquals("Dana Driver", profile.getInspector_name());
        assertEquals("12", profile.getVehicle_count());
        assertEquals(app.getString(R.string.industry2), profile.getBusiness_type());
        HVI_Settings settings = new SettingDB(app).getSettings().get(0);
        assertEquals("HVI", settings.getReport_prefix());
        assertEquals("NO63850237", new VehicleDB(app).getVehicleList().get(0).getVehicleSerial());
        assertEquals("NO63850237", new WorkOrderDB(app).getMaintenanceList().get(0).getVehicleSerial());
        assertEquals("SCH1001", new ScheduleDB(app).getScheduleList().get(0).getSchedule_name());
        assertEquals("INS1001", new AcidentalReportDB(app).getIncidentalList().get(0).getIncident_number());
        assertEquals("DailyReport1001", new DailyDB(app).getdailyList().get(0).getReport_number());

        // The sample rows are pushed by the sync that follows each write five minutes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Each row lists the backend table, the column matched against email, the column to check
        // and its expected value. For example, the HVI_Maintenance row wants exactly one row whose
        // user_name is the email and whose vehicle_serial is NO63850237.
        final String[][] expected = {
                {"HVI_UserProfile", "id", "company_name", "Acme Haulage"},
                {"HVI_Settings", "id", "report_prefix", "HVI"},
                {"HVI_VehiclesInv", "user_email", "vehicle_serial", "NO63850237"},
                {"HVI_Maintenance", "user_name", "vehicle_serial", "NO63850237"},
                {"HVI_ScheduleNew", "user_email", "schedule_name", "SCH1001"},
                {"HVI_Acidental", "user_email", "incident_number", "INS1001"},
                {"HVI_DailyInspection", "user_email", "report_number", "DailyReport1001"}};
        for (final String[] table : expected) {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JsonArray rows = Backend.find(table[0], table[1], email);
                    return rows.size() == 1 && table[3].equals(rows.get(0).getAsJsonObject().get(table[2]).getAsString());
                }
            }, 20000);
        }
    }

    @Test
    public void theSameEmailAgainIsRefused() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "other1");
        SignupActivity screen = signUp("secret1", "Acme Haulage");
        // Lets the refused account creation report back on the main thread before its toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.email_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(new SharedValue(screen).getBoolean("skipLogin", false));
        // An empty JSON array from the login lookup shows that no backend login row was written
        // for the duplicate.
        assertEquals("[]", post("https://api.example/hvi_login.asmx/getLoginByuser", "user=" + email).trim());
    }

    /**
     * Checks the latest alert's message, then idles the looper so any pending work runs before it
     * asserts that no screen was started and that skipLogin stayed false.
     */
    private void assertRefused(SignupActivity screen, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(alert).getMessage()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(new SharedValue(screen).getBoolean("skipLogin", false));
    }

    @Test
    public void differentPasswordsAreRefused() {
        SignupActivity screen = signUp("secret2", "Acme Haulage");
        assertRefused(screen, screen.getString(R.string.both_password_same));
        assertTrue(screen.findViewById(R.id.password2).hasFocus());
    }

    @Test
    public void anEmptyCompanyNameIsRefused() {
        // Two spaces count as empty, so the company name must be trimmed before it is checked.
        SignupActivity screen = signUp("secret1", "  ");
        assertRefused(screen, screen.getString(R.string.company_name) + " " + screen.getString(R.string.required));
        assertTrue(screen.findViewById(R.id.company_name).hasFocus());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeTheAccountIsMade() {
        SignupActivity screen = openFromLauncher();
        ((EditText) screen.findViewById(R.id.inputName)).setText("Dana Driver");
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password1)).setText("abc");
        ((EditText) screen.findViewById(R.id.password2)).setText("abc");
        screen.findViewById(R.id.sign_up_button).performClick();
        // The passwordval refusal appears even though the vehicle count, company and industry were
        // left blank.
        assertRefused(screen, screen.getString(R.string.passwordval));
        // No account was made: the same email signs in as unknown.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "abc").isSuccessful());
    }

    @Test
    public void deniedPermissionsStopTheSignUp() {
        // With CAMERA denied, tapping Sign up asks for permissions with request code 113 instead
        // of going on.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SignupActivity screen = openFromLauncher();
        screen.findViewById(R.id.sign_up_button).performClick();
        assertEquals(113, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Answers that request with both permissions denied (-1 is PERMISSION_DENIED). The screen
        // then shows the cant_signup toast and opens no dialog.
        screen.onRequestPermissionsResult(113, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{-1, -1});
        assertEquals(screen.getString(R.string.cant_signup), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signInGoesToLoginAndBackToWelcome() {
        SignupActivity screen = openFromLauncher();
        screen.findViewById(R.id.sign_in_button).performClick();
        // Sign in opens LoginActivity and finishes the sign-up screen so it is not left behind.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        SignupActivity other = openFromLauncher();
        // Back is handled by explicitly starting WelcomeActivity and finishing, which a fresh
        // screen instance is used to show.
        other.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
