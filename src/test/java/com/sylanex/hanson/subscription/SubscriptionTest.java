/*
 * Tests plan choice, pricing, card and web payment, and changes to an active subscription, each
 * reached from MainActivity through FlexiPlan and the screens it starts. The screens share the
 * chosen plan through static CurrentPlan fields, which setUp clears along with logging in a new
 * admin. The account status is kept in SharedValue under "status". Server answers arrive
 * asynchronously, so tests poll with waitFor for the dialog that follows. The billing state is
 * read back over HTTP through TestSupport.send.
 */
package com.sylanex.hanson.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.TestSupport;
import com.sylanex.hanson.login.LoginActivity;
import com.sylanex.hanson.util.SharedValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Plans, payment and the subscription, driven from the home screen against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private Context context;
    private String email;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        email = TestSupport.uniqueEmail();
        TestSupport.logIn(email, "admin");
        // The CurrentPlan statics keep values from earlier tests, so they are reset before each
        // one.
        clearCurrentPlan();
    }

    /** The plan screens keep their state in statics, which outlive a test and not the app's process. */
    private static void clearCurrentPlan() {
        CurrentPlan.planID = CurrentPlan.plan_name = CurrentPlan.vehicle_count = "";
        CurrentPlan.unit_amount = CurrentPlan.paid_amount = CurrentPlan.subscriptionID = CurrentPlan.subsMethod = "";
        // The customer id is reset to the string "null", which the screens treat as no customer.
        // It leads to the free-trial offer, and a declined payment leaves it unchanged.
        CurrentPlan.customerID = "null";
    }

    @Test
    public void pricesFollowTheCountAndTheBillingPeriod() {
        FlexiPlan plan = openFlexiPlan();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no active subscription, no offer to change it

        // 20 units: Basic is 20 × $0.99 = $19.8 and Enterprise 20 × $2.99 = $59.8 a month.
        setText(plan, R.id.count, "20");
        assertEquals("$19.8/month for 20 units, billed monthly", text(plan, R.id.price_basic));
        assertEquals("$59.8/month for 20 units, billed monthly", text(plan, R.id.price_enterprise));

        // Annual billing lowers the unit prices: Pro at $1.80 × 20 = $36 a month.
        plan.findViewById(R.id.btn_annually).performClick();
        assertEquals("$1.80", text(plan, R.id.unit2));
        assertEquals("$36/month for 20 units, billed annually", text(plan, R.id.price_pro));

        // plus raises the count to 21, so annual Basic is 21 × $0.90 = $18.9.
        plan.findViewById(R.id.plus).performClick();
        assertEquals("$18.9/month for 21 units, billed annually", text(plan, R.id.price_basic));
    }

    @Test
    public void paymentMethodShowsTheChosenPlan() {
        FlexiPlan plan = openFlexiPlan();
        setText(plan, R.id.count, "20");
        plan.findViewById(R.id.btn_annually).performClick();
        // btn3 chooses Pro under the annual billing set above.
        plan.findViewById(R.id.btn3).performClick();

        PaymenyMethod pay = next(plan, PaymenyMethod.class);
        assertEquals("Pro Yearly", text(pay, R.id.tv1));
        assertEquals("20", text(pay, R.id.tv2));
        assertEquals("$1.80 /month", text(pay, R.id.tv3));
        // The yearly total is $1.80 × 20 units × 12 months = $432.00.
        assertEquals("$432.00/year", text(pay, R.id.tv4));
        assertEquals("HVI_YearlyPlan3_USD", CurrentPlan.planID);
        // With no customer yet the free-trial view shows, and the web payment option is hidden for
        // annual billing.
        assertTrue(pay.findViewById(R.id.free).isShown()); // no customer yet: the free trial
        assertFalse(pay.findViewById(R.id.pay2).isShown()); // PayPal is for monthly billing only
    }

    @Test
    public void cardPaymentIsRefusedWhileTheAccountIsUnpaid() throws Exception {
        CardPayActivity card = openCardPay();
        // The account was not marked paid, so the card payment is declined.
        pay(card);

        AlertDialog result = waitForDialog();
        assertEquals(context.getString(R.string.payment_declined), shadowOf(result).getMessage().toString());
        // After the decline the customer id, the local status and the server-side status all stay
        // unpaid.
        assertEquals("null", CurrentPlan.customerID);
        assertEquals("New", new SharedValue(context).getValue("status", "New"));
        assertEquals("unpaid", subscription().getString("status"));
    }

    @Test
    public void payPalOpensItsPage() {
        FlexiPlan plan = openFlexiPlan();
        plan.findViewById(R.id.btn2).performClick();
        PaymenyMethod pay = next(plan, PaymenyMethod.class);
        // pay2 opens the web payment page with ACTION_VIEW. The query carries the URL-encoded
        // email, plan Basic, count 10 and amount 10 × $0.99 = 9.90.
        pay.findViewById(R.id.pay2).performClick();

        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://payments.example/paypal.html?email=" + email.replace("@", "%40")
                + "&plan=Basic&count=10&amount=9.90", page.getDataString());
    }

    @Test
    public void compareAndFixedPlansOpen() {
        FlexiPlan plan = openFlexiPlan();
        plan.findViewById(R.id.btn_compare).performClick();
        next(plan, ComparePlan.class);

        plan.findViewById(R.id.btn_fixed).performClick();
        FixedPlan fixed = next(plan, FixedPlan.class);
        ListView list = fixed.findViewById(R.id.fixedList);
        // Fixed item 1 is Pro for 25 units, 25 × $1.99 = $49.75 a month. Tapping it passes those
        // values and the plan id on.
        assertEquals("Pro: 25 units, $49.75/month", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);

        PaymenyMethod pay = next(fixed, PaymenyMethod.class);
        assertEquals("Pro", text(pay, R.id.tv1));
        assertEquals("25", text(pay, R.id.tv2));
        assertEquals("HVI_Plan3_USD", CurrentPlan.planID);
    }

    @Test
    public void aCountUnderFiveIsRefused() {
        FlexiPlan plan = openFlexiPlan();
        // A count of 4 is under the minimum of 5. A toast refuses it, no screen starts and no plan
        // id is set.
        setText(plan, R.id.count, "4");
        plan.findViewById(R.id.btn4).performClick();

        assertEquals(context.getString(R.string.minium_subscription), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plan).getNextStartedActivity());
        assertEquals("", CurrentPlan.planID);
    }

    @Test
    public void aPaidAccountSubscribesThenChangesItsSubscriptionAfterSigningInAgain() throws Exception {
        // The server marks the account paid first, so the card payment below succeeds.
        post("https://billing.example/test/setPaid", "email", email);
        CardPayActivity card = openCardPay();
        pay(card);
        AlertDialog paid = waitForDialog();
        assertEquals(context.getString(R.string.payment_done), shadowOf(paid).getMessage().toString());
        assertEquals("active", new SharedValue(context).getValue("status", "New"));
        // A successful payment stores a customer id beginning "cus_" and the status "active".
        assertTrue(CurrentPlan.customerID.startsWith("cus_"));

        // another device: no prefs, no CurrentPlan; the admin signs in
        context.getSharedPreferences("HVI", Context.MODE_PRIVATE).edit().clear().commit();
        clearCurrentPlan();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // The login record for this email is posted to the server before signing in.
        TestSupport.send("POST", "https://api.example/hvi_login.asmx/insertLogin", "application/x-www-form-urlencoded", "f1=" + email + "&f4=No");
        final LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(signIn, R.id.email, email);
        setText(signIn, R.id.password, "secret1");
        signIn.findViewById(R.id.btn_signin).performClick();
        // Sign-in finishes and then reloads the subscription id, so the test waits for both, for
        // up to 20 seconds.
        TestSupport.waitFor(() -> signIn.isFinishing() && !CurrentPlan.subscriptionID.isEmpty(), 20000);
        assertEquals("active", new SharedValue(context).getValue("status", "New"));

        // FlexiPlan now offers to change the active subscription
        UpdateSubscription update = openUpdateSubscription();
        assertEquals("Basic", text(update, R.id.current));
        // The reloaded subscription is still Basic for the 10 units paid above.
        assertEquals("10", text(update, R.id.current_count));

        // Adding 5 units updates the server count from 10 to 15.
        setText(update, R.id.count, "5");
        update.findViewById(R.id.btn_update).performClick();
        assertEquals(context.getString(R.string.subscription_updated), shadowOf(waitForDialog()).getMessage().toString());
        assertEquals("15", subscription().getString("unit_count"));

        UpdateSubscription upgrade = openUpdateSubscription();
        assertEquals("15", text(upgrade, R.id.current_count));
        // Adding 2 more while choosing radio2 gives 15 + 2 = 17 units on Pro with plan id
        // HVI_Plan3_USD.
        setText(upgrade, R.id.count, "2");
        upgrade.findViewById(R.id.radio2).performClick();
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(context.getString(R.string.subscription_updated), shadowOf(waitForDialog()).getMessage().toString());
        JSONObject s = subscription();
        assertEquals("Pro", s.getString("plan_name"));
        assertEquals("HVI_Plan3_USD", s.getString("plan_id"));
        assertEquals("17", s.getString("unit_count"));
        assertEquals("Pro", text(openUpdateSubscription(), R.id.current));
    }

    @Test
    public void anUnpaidSubscriptionIsNotUpdated() throws Exception {
        // The plan is set by hand on an unpaid subscription id, so UpdateSubscription opens
        // without going through FlexiPlan.
        CurrentPlan.plan_name = "Basic";
        CurrentPlan.vehicle_count = "10";
        CurrentPlan.unit_amount = "0.99";
        CurrentPlan.subscriptionID = "sub_unpaid";
        CurrentPlan.subsMethod = "Card";
        UpdateSubscription update = Robolectric.buildActivity(UpdateSubscription.class).setup().get();
        setText(update, R.id.count, "5");
        update.findViewById(R.id.btn_update).performClick();

        final ProgressDialog progress = update.progress_dialog;
        // The test waits until the progress dialog closes. That it is still the latest dialog
        // shows no result dialog followed, and the server count stays "0".
        TestSupport.waitFor(() -> !progress.isShowing(), 20000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no result dialog
        assertEquals("0", subscription().getString("unit_count"));
    }

    @Test
    public void aPayPalSubscriptionIsChangedByMail() {
        CurrentPlan.plan_name = "Basic";
        // A subscription paid through the web page is not changed in the app. The update only
        // shows the mail-us dialog.
        CurrentPlan.subsMethod = "Paypal";
        UpdateSubscription update = Robolectric.buildActivity(UpdateSubscription.class).setup().get();
        setText(update, R.id.count, "5");
        update.findViewById(R.id.btn_update).performClick();

        assertEquals(context.getString(R.string.please_mail_us_on),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- helpers ----

    /** Home screen → "Subscription". */
    private FlexiPlan openFlexiPlan() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.mainList);
        int position = -1;
        // The "Subscription" row is found by its text. If it were missing, position would stay -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (context.getString(R.string.subscription).equals(list.getAdapter().getItem(i))) position = i;
        }
        list.performItemClick(null, position, position);
        return next(home, FlexiPlan.class);
    }

    /** Home → Subscription → "already active… change it?" → Yes. */
    private UpdateSubscription openUpdateSubscription() {
        FlexiPlan plan = openFlexiPlan();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.subscription_already_active), shadowOf(offer).getMessage().toString());
        // The Yes button is clicked on the offer, and idling lets FlexiPlan finish and start
        // UpdateSubscription.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plan.isFinishing());
        return next(plan, UpdateSubscription.class);
    }

    /** Home → Subscription → Basic for 10 units, monthly → Pay by card. */
    private CardPayActivity openCardPay() {
        FlexiPlan plan = openFlexiPlan();
        // btn2 chooses Basic at the default 10 units, monthly.
        plan.findViewById(R.id.btn2).performClick();
        PaymenyMethod pay = next(plan, PaymenyMethod.class);
        pay.findViewById(R.id.pay1).performClick();
        CardPayActivity card = next(pay, CardPayActivity.class);
        assertEquals("Basic, 10 units", text(card, R.id.plan));
        return card;
    }

    private void pay(CardPayActivity card) {
        setText(card, R.id.card_number, "4242424242424242");
        setText(card, R.id.card_expiry, "12/30");
        setText(card, R.id.card_cvc, "123");
        card.findViewById(R.id.btn_pay).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started activity must be the expected class before it is built from that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the dialog that follows a server's answer (not the progress dialog). */
    private static AlertDialog waitForDialog() throws Exception {
        // The test polls for up to 20 seconds for a showing dialog that is not the progress dialog
        // shown while the request runs.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        }, 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void setText(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** This account's subscription as the stand-in reports it. */
    private JSONObject subscription() throws Exception {
        // The server answers with a JSON array, and its first object is this account's
        // subscription.
        return new JSONArray(post("https://api.example/hvi_subscription.asmx/getSubscription", "user", email)).getJSONObject(0);
    }

    private static String post(String url, String key, String value) throws Exception {
        // Only the value is URL-encoded as UTF-8. The key is sent as given.
        return TestSupport.send("POST", url, "application/x-www-form-urlencoded", key + "=" + URLEncoder.encode(value, "UTF-8"));
    }
}
