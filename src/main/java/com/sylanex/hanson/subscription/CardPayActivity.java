/*
 * Sends the card details and the plan held in CurrentPlan to the billing service, then records the
 * new subscription for the rest of the app. The pay button checks that the three card fields are
 * filled and then calls charge(), which posts the form with Volley. Both response listeners
 * dismiss the progress dialog and pass the outcome to showResult(). A successful reply writes the
 * customer and subscription ids into CurrentPlan and the unit count, status and subscription id
 * into SharedValue's preferences, so those values are set before the dialog appears.
 */
package com.sylanex.hanson.subscription;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Card payment of the plan in CurrentPlan through the billing service. A charge that goes through
 * makes the subscription active and keeps its customer and subscription ids; a refused one is
 * shown and changes nothing.
 */
public class CardPayActivity extends BaseActivity {

    /**
     * Cannot be cancelled by the user, so it blocks the screen from charge() until one of the two
     * listeners dismisses it, which keeps the pay button from being pressed again while a request
     * is running.
     */
    ProgressDialog progress_dialog;
    EditText card_number, card_expiry, card_cvc;
    String email;
    SharedValue sharedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_pay);

        //Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle(getString(R.string.please_wait));
        progress_dialog.setMessage(getString(R.string.processing_request));
        progress_dialog.setCancelable(false);

        sharedValue = new SharedValue(this);
        // When no email is stored, the literal string "null" is used, and charge() sends it as the
        // email parameter.
        email = sharedValue.getValue("userEmail", "null");

        TextView plan = findViewById(R.id.plan);
        TextView amount = findViewById(R.id.amount);
        card_number = findViewById(R.id.card_number);
        card_expiry = findViewById(R.id.card_expiry);
        card_cvc = findViewById(R.id.card_cvc);
        Button btn_pay = findViewById(R.id.btn_pay);

        plan.setText(CurrentPlan.plan_name + ", " + CurrentPlan.vehicle_count + " " + getString(R.string.units));
        // A radioBtn value of "2" means annual billing, so a paid_amount of "540.00" is shown as
        // "$540.00" followed by the per-year string.
        amount.setText("$" + CurrentPlan.paid_amount + getString(FlexiPlan.radioBtn.equals("2") ? R.string.peryear : R.string.permonth));

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must hold some non-blank text after trimming, so whitespace
                // alone counts as empty. Only the billing service checks the card's format.
                if (card_number.getText().toString().trim().isEmpty() || card_expiry.getText().toString().trim().isEmpty()
                        || card_cvc.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CardPayActivity.this, R.string.required, Toast.LENGTH_SHORT).show();
                    return;
                }
                charge();
            }
        });
    }

    private void charge() {

        progress_dialog.show();

        // Volley sends the map from getParams() as a form-encoded POST body and calls both
        // listeners on the main thread, so they can safely touch the dialogs and views.
        StringRequest request = new StringRequest(Request.Method.POST, "https://billing.example/stripe/examples/charge.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress_dialog.dismiss();
                // response is [{customer_id, subscription_id, status, unit_count}]
                try {
                    // Only the first element of the array is read. The CurrentPlan ids are written
                    // before unit_count is parsed, so a bad unit_count, a missing key or a body
                    // that is not an array goes to the catch and shows payment_failed, while any
                    // fields already set stay set.
                    JSONObject result = new JSONArray(response).getJSONObject(0);
                    CurrentPlan.customerID = result.getString("customer_id");
                    CurrentPlan.subscriptionID = result.getString("subscription_id");
                    CurrentPlan.subsMethod = "Card";
                    // unit_count arrives as a string and is stored as an int under "vehiclecount".
                    // For example, "25" is stored as 25, while a value such as "25.0" throws and
                    // is reported as a failed payment.
                    sharedValue.setInt("vehiclecount", Integer.parseInt(result.getString("unit_count")));
                    sharedValue.setValue("status", result.getString("status"));
                    sharedValue.setValue("payload", CurrentPlan.subscriptionID);
                    showResult(true, R.string.payment_done);
                } catch (Exception e) {
                    showResult(false, R.string.payment_failed);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_dialog.dismiss();
                        // 402: the billing service refused the charge
                        boolean declined = error.networkResponse != null && error.networkResponse.statusCode == 402;
                        showResult(false, declined ? R.string.payment_declined : R.string.payment_failed);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Every field is read when Volley builds the body, so the card fields hold
                // whatever they contained at that moment. customer_id carries the value held in
                // CurrentPlan, which may still be "null".
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("customer_id", CurrentPlan.customerID);
                params.put("plan_id", CurrentPlan.planID);
                params.put("plan_name", CurrentPlan.plan_name);
                params.put("vehicle_count", CurrentPlan.vehicle_count);
                params.put("amount", CurrentPlan.paid_amount);
                params.put("card_number", card_number.getText().toString().trim());
                params.put("card_expiry", card_expiry.getText().toString().trim());
                params.put("card_cvc", card_cvc.getText().toString().trim());
                return params;
            }
        };
        // Uses a 10 s timeout and zero retries, so Volley never resends the charge after a slow
        // reply. With no retries, the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // A new request queue is built for each charge rather than shared.
        Volley.newRequestQueue(this).add(request);
    }

    /** A paid charge closes this screen on OK; a failed one stays, so the card can be tried again. */
    private void showResult(final boolean paid, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(paid ? R.string.success : R.string.failed);
        builder.setMessage(message);
        builder.setIcon(paid ? R.drawable.ic_success_alert : R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes on any button press. Only a paid result also finishes the
                // activity.
                if (paid) {
                    finish();
                }
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate finishes the screen, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
