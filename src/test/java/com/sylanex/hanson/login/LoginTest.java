/*
 * Exercises team-member and admin sign-in end to end under Robolectric, against live web services
 * and FirebaseAuth. Before each test, addTeam registers a fresh master account and one member
 * under it. Each test then drives the real screens: WelcomeActivity, then TeamLogin or
 * LoginActivity. It waits for the outcome, either the screen finishing into MainActivity or an
 * alert with a given message, and then checks what was stored through SharedValue. Because each
 * test gets a new unique email, no test depends on rows left behind by another.
 */
package com.sylanex.hanson.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Email of the team's master account, regenerated for every test, so it also scopes the member
     * rows created in addMember.
     */
    private String master;
    /**
     * Member login name built from part of the master email, so it is unique per test too; for
     * example, an email whose characters 4 to 11 are abcdefgh gives memberabcdefgh. The email must
     * be at least 12 characters or substring throws.
     */
    private String member;

    @Before
    public void addTeam() throws Exception {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        master = TestSupport.uniqueEmail();
        member = "member" + master.substring(4, 12);
        // Registers the master login through the form-encoded service before any member refers to
        // it by master_email.
        TestSupport.send("POST", "https://api.example/hvi_login.asmx/insertLogin", "application/x-www-form-urlencoded",
                "f1=" + master + "&f2=secret1&f3=secret1&f4=No&f5=HVI+Android&f6=2&f7=50&f8=No");
        addMember(member, "secret1", "No");
    }

    /**
     * Creates an access-control row tying the member to the current master. The blocked argument
     * goes into user_block, and blockedMemberIsTurnedAway passes Yes there. It must run after
     * master is set.
     */
    private void addMember(String name, String password, String blocked) throws Exception {
        TestSupport.send("POST", "https://backend.example/tables/HVI_AccessControl", "application/json",
                "{\"master_email\":\"" + master + "\",\"name\":\"" + name + "\",\"emailid\":\"" + name + "@fleet.example\","
                        + "\"password\":\"" + password + "\",\"user_block\":\"" + blocked + "\",\"user_access\":\"1\",\"assign_vehicle\":\"\"}");
    }

    /**
     * Reaches TeamLogin the way a user does, from the welcome screen's team-login button. It
     * builds that screen from the intent the welcome activity started, fills in both fields and
     * taps login. It returns without waiting, so callers decide what outcome to wait for.
     */
    private TeamLogin teamLogin(String name, String password) {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_team_login).performClick();
        TeamLogin screen = Robolectric.buildActivity(TeamLogin.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** Waits for an alert with this message: the sign-in progress dialog shows first. */
    private static void waitForAlert(final String message) throws Exception {
        // The progress dialog is also an AlertDialog, so matching on the message, not just on
        // presence, skips past it. String.valueOf keeps a null message from throwing while that
        // dialog is up.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        }, 20000);
    }

    @Test
    public void memberLogsInOnTheTeamsData() throws Exception {
        final TeamLogin screen = teamLogin(member, "secret1");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }, 20000);
        // On success a member is sent to MainActivity, and the session is stored under the
        // master's email with role employee, while userID keeps the member's own name.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedValue shared = new SharedValue(screen);
        assertEquals(master, shared.getValue("userEmail", null));
        assertEquals("employee", shared.getValue("admin", null));
        assertEquals(member, shared.getValue("userID", null));
    }

    @Test
    public void memberLogsInWhenTheSubscriptionHasNoUnitCount() throws Exception {
        // Clears the master's subscription count so the login meets an empty count value.
        TestSupport.send("POST", "https://api.example/hvi_subscription.asmx/updateSubscriptionCount",
                "application/x-www-form-urlencoded", "email=" + master + "&count=");
        final TeamLogin screen = teamLogin(member, "secret1");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }, 20000);
        // The subscription reply goes out with the admin check; give it time to arrive.
        final long settled = System.currentTimeMillis() + 2000;
        // Passes only once two seconds have gone by, letting the subscription reply be handled
        // before MainActivity is checked as the started screen.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        }, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsAuthenticationFailed() throws Exception {
        TeamLogin screen = teamLogin(member, "wrong-password");
        waitForAlert(screen.getString(R.string.please_check_email));
        // A refused login leaves the screen open so the user can retry.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void blockedMemberIsTurnedAway() throws Exception {
        String blocked = member + "b";
        addMember(blocked, "secret1", "Yes");
        TeamLogin screen = teamLogin(blocked, "secret1");
        waitForAlert(screen.getString(R.string.you_are_blocked));
        // A blocked member gets an alert, and skipLogin stays unset so the next launch does not
        // bypass sign-in.
        assertFalse(new SharedValue(screen).getBoolean("skipLogin", false));
    }

    @Test
    public void emptyPasswordIsRequired() {
        TeamLogin screen = teamLogin(member, "");
        // The toast is read without any waiting, so the empty-password check happens during the
        // click itself, before any network call.
        assertEquals(screen.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Creates the FirebaseAuth user with password secret1 and opens LoginActivity from the welcome
     * screen's sign-in button. It fills in only the email and leaves the password and the tap to
     * the caller.
     */
    private LoginActivity adminSignIn(String admin) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(admin, "secret1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_sign_in).performClick();
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText(admin);
        return screen;
    }

    @Test
    public void adminSignsInAndAWrongPasswordIsRefused() throws Exception {
        final LoginActivity screen = adminSignIn(master);
        ((EditText) screen.findViewById(R.id.password)).setText("not-his");
        screen.findViewById(R.id.btn_signin).performClick();
        waitForAlert(screen.getString(R.string.please_check_email));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.btn_signin).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedValue shared = new SharedValue(screen);
        assertEquals(master, shared.getValue("userEmail", null));
        // An admin's session stores its own email with role admin, unlike the employee role stored
        // for members.
        assertEquals("admin", shared.getValue("admin", null));
    }

    @Test
    public void aBlockedAdminIsRefused() throws Exception {
        String admin = TestSupport.uniqueEmail();
        // Registers a separate admin whose login row is sent with f4=Yes and fewer fields than in
        // addTeam. The expected result is the admin-specific blocked message, not the member's.
        TestSupport.send("POST", "https://api.example/hvi_login.asmx/insertLogin", "application/x-www-form-urlencoded",
                "f1=" + admin + "&f2=secret1&f3=secret1&f4=Yes");
        LoginActivity screen = adminSignIn(admin);
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.btn_signin).performClick();
        waitForAlert(screen.getString(R.string.you_are_blocked_contact));
        assertFalse(new SharedValue(screen).getBoolean("skipLogin", false));
    }
}
