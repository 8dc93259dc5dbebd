/*
 * Lets a subscriber add vehicles to the current plan or move up one tier, in two server steps. The
 * first is a POST to a billing endpoint whose reply is read as "start-end" dates. The second posts
 * the new count, amounts and those dates to a subscription service; on success it updates static
 * CurrentPlan fields and shows a dialog that closes the screen. Subscriptions whose subsMethod is
 * "Paypal" get an instruction dialog instead of either request. totalCount, paid_amount, planID,
 * unit_amount and planName are instance fields shared by both steps, and the modal progress dialog
 * shown before the first request is dismissed on every response, parse-failure and error path.
 */
package com.sylanex.hanson.subscription;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.account.ContactUs;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

public class UpdateSubscription extends BaseActivity {

    /**
     * Built in progressStuff before any request and set not cancelable, so the user waits until a
     * callback dismisses it.
     */
    ProgressDialog progress_dialog;

    TextView current;
    RadioButton radio1, radio2, radio3;
    Button btn_update, btn_upgrade, btn_compare;

    EditText count, current_count;

    /**
     * These defaults hold until a path overwrites them; upgradePlan treats a planID that is still
     * empty as "no allowed tier chosen".
     */
    String planID = "", unit_amount = "0.99", paid_amount = "0.00", planName = "";
    /**
     * Holds the entered count plus CurrentPlan.vehicle_count. It is a field because Volley calls
     * getParams when it builds the body, after the method that set it has returned.
     */
    int totalCount = 0;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_subscription);

        //Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        progressStuff();

        SharedValue sharedValue = new SharedValue(this);
        email = sharedValue.getValue("userEmail", "null");


        current = findViewById(R.id.current);

        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        radio3 = findViewById(R.id.radio3);

        btn_update = findViewById(R.id.btn_update);
        btn_upgrade = findViewById(R.id.btn_upgrade);
        btn_compare = findViewById(R.id.btn_compare);

        count = findViewById(R.id.count);
        current_count = findViewById(R.id.current_count);
        // Moves the cursor to the end of any preset text in the count field.
        count.setSelection(count.getText().toString().length());

        current_count.setText(CurrentPlan.vehicle_count);
        current.setText(CurrentPlan.plan_name);

        // Each radio listener checks its own button and clears the other two by hand, so after any
        // click only the clicked one is checked.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
            }
        });

        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);
            }
        });

        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
            }
        });

        btn_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UpdateSubscription.this, ComparePlan.class));
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Paypal subscriptions no request is sent; the dialog's OK closes the screen.
                // The comparison ignores case.
                if (CurrentPlan.subsMethod.equalsIgnoreCase("Paypal")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSubscription.this);
                    builder.setMessage(R.string.please_mail_us_on);
                    builder.setTitle(R.string.instruction);
                    builder.setIcon(R.drawable.ic_success_alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.show();

                }else{
                    updateCount();
                }

            }
        });

        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CurrentPlan.subsMethod.equalsIgnoreCase("Paypal")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSubscription.this);
                    builder.setMessage(R.string.please_mail_us_on);
                    builder.setTitle(R.string.instruction);
                    builder.setIcon(R.drawable.ic_success_alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.show();

                }else{
                    upgradePlan();
                }

            }
        });

        // init only hides views, based on CurrentPlan.plan_name, which must already be set when
        // this screen opens.
        init();
    }

    private void init() {

        CardView cardView = findViewById(R.id.cardView);
        RelativeLayout plan1 = findViewById(R.id.planlayout1);
        RelativeLayout plan2 = findViewById(R.id.planlayout2);

        View line1 = findViewById(R.id.line1);
        View line2 = findViewById(R.id.line2);

        // Basic hides the first option and its divider. Pro hides the first two options and both
        // dividers. Enterprise hides the whole card. Lite matches no branch, so every option stays
        // visible.
        if (CurrentPlan.plan_name.equalsIgnoreCase("Basic")){
            plan1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (CurrentPlan.plan_name.equalsIgnoreCase("Pro")){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            plan1.setVisibility(View.GONE);
            plan2.setVisibility(View.GONE);
        }
        if (CurrentPlan.plan_name.equalsIgnoreCase("Enterprise")){
            cardView.setVisibility(View.GONE);
        }

    }

    private void updateCount() {

        String updatedCount = count.getText().toString();

        // Empty input and the exact text "0" are rejected with a toast before any request. Values
        // such as "00" or non-numbers pass here and reach the parse below.
        if (updatedCount.isEmpty()){
            Toast.makeText(this, R.string.please_check_unit_count, Toast.LENGTH_SHORT).show();
            return;
        }
        if (updatedCount.equalsIgnoreCase("0")){
            Toast.makeText(this, R.string.please_add_one_vehicle, Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, 3 entered with vehicle_count "2" and unit_amount "0.99" gives totalCount 5
        // and paid_amount "4.95". If a parse throws, both fields keep earlier values (0 and "0.00"
        // on first use) and the request is still sent. String.format uses the default locale for
        // the decimal separator.
        try {
            totalCount = Integer.parseInt(updatedCount) + Integer.parseInt(CurrentPlan.vehicle_count);
            paid_amount = String.format("%.2f", (totalCount * Float.parseFloat(CurrentPlan.unit_amount)));
        } catch (Exception e) {
            // keep the previous values
        }

        progress_dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://billing.example/stripe/examples/updatecount.php",new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // response is "startDate-endDate"
                try{
                    // The two pieces become the start and end dates for the second step. With
                    // fewer than two pieces the index throws, the catch only closes the progress
                    // dialog, and no result dialog appears.
                    String[] parts = response.split("\\-");
                    updateSubscriptionCount(parts[0], parts[1]);
                }catch(Exception e){
                    progress_dialog.dismiss();
                }
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failure of the first step only closes the progress dialog; the failure
                        // dialog appears only from the second step.
                        progress_dialog.dismiss();
                    }
                }){
            @Override
            protected Map< String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                // The billing step gets just the subscription id and the new total count.
                params.put("subscriptionID", CurrentPlan.subscriptionID);
                params.put("vehicle_count", totalCount + "");
                return params;

            }
        };
        // The request waits 10 seconds with one retry, and the 1.0 backoff multiplier keeps the
        // retry at 10 seconds too. Each call starts a fresh request queue.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(request);
    }

    private void upgradePlan() {

        // Unlike updateCount, "0" is accepted here, so an upgrade can keep the current vehicle
        // count.
        String updatedCount = count.getText().toString();

        if (updatedCount.isEmpty()){
            Toast.makeText(this, R.string.please_check_unit_count, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            totalCount = Integer.parseInt(updatedCount) + Integer.parseInt(CurrentPlan.vehicle_count);
        } catch (Exception e) {
            // keep the previous count
        }

        // Only one step up is offered from each plan: Lite with radio1 goes to Basic at 0.99,
        // Basic with radio2 to Pro at 1.99, and Pro with radio3 to Enterprise at 2.99. For
        // example, Basic with 4 total vehicles and radio2 gives paid_amount "7.96". Any other
        // pairing leaves planID unchanged.
        if (CurrentPlan.plan_name.equalsIgnoreCase("Lite")){
            if (radio1.isChecked()){
                planID = "HVI_Plan2_USD";
                unit_amount = "0.99";
                planName = "Basic";
                paid_amount = String.format("%.2f",totalCount*0.99);
            }
        }
        if (CurrentPlan.plan_name.equalsIgnoreCase("Basic")){
            if (radio2.isChecked()){
                planID = "HVI_Plan3_USD";
                unit_amount = "1.99";
                planName = "Pro";
                paid_amount = String.format("%.2f",totalCount*1.99);
            }
        }
        if (CurrentPlan.plan_name.equalsIgnoreCase("Pro")){
            if (radio3.isChecked()){
                planID = "HVI_Plan4_USD";
                unit_amount = "2.99";
                planName = "Enterprise";
                paid_amount = String.format("%.2f",totalCount*2.99);

            }
        }

        // Nothing is sent while planID is empty, which happens when the checked radio is not the
        // next tier for the current plan.
        if (planID.isEmpty()){
            Toast.makeText(this, R.string.please_selecta_plan, Toast.LENGTH_SHORT).show();
            return;
        }

        progress_dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://billing.example/stripe/examples/updateplan.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response is "startDate-endDate"
                try{
                    String[] parts = response.split("\\-");
                    updateSubscriptionPlan(parts[0], parts[1]);
                }catch(Exception e){
                    progress_dialog.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This is the same pair of parameters as the count path, plus plan_id.
                params.put("subscriptionID", CurrentPlan.subscriptionID);
                params.put("vehicle_count", totalCount + "");
                params.put("plan_id", planID );
                return params;

            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Second step of the count path, called with the two date pieces from the billing reply. It
     * re-reads the field to recompute totalCount, but paid_amount is not recomputed and carries
     * the value set in updateCount. On success the progress dialog closes, the new total is stored
     * in CurrentPlan.vehicle_count, and the success dialog ends the screen.
     */
    public void updateSubscriptionCount(final String startDate, final String endDate) {

        String updatedCount = count.getText().toString();

        try {
            totalCount = Integer.parseInt(updatedCount) + Integer.parseInt(CurrentPlan.vehicle_count);
        } catch (Exception e) {
            // keep the previous count
        }

        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/hvi_subscription.asmx/updateSubscriptionCount",new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                progress_dialog.dismiss();
                CurrentPlan.vehicle_count = totalCount + "";
                onSuccess(getString(R.string.subscription_updated));

            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progress_dialog.dismiss();
                        onFailed();
                    }
                }){
            @Override
            protected Map< String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("count", totalCount+"");
                // The per-unit price comes from CurrentPlan because this path keeps the current
                // tier.
                params.put("unit_amount", CurrentPlan.unit_amount+"");
                params.put("paid_amount", paid_amount+"");
                params.put("start_date", startDate+"");
                params.put("next_date", endDate+"");
                return params;

            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Second step of the upgrade path. It sends the tier fields chosen in upgradePlan and copies
     * planID, planName, unit_amount and the total into CurrentPlan only after the server answers.
     * On error those static fields stay as they were and the failure dialog is shown.
     */
    public void updateSubscriptionPlan(final String startDate, final String endDate) {

        String updatedCount = count.getText().toString();

        try {
            totalCount = Integer.parseInt(updatedCount) + Integer.parseInt(CurrentPlan.vehicle_count);
        } catch (Exception e) {
            // keep the previous count
        }

        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/hvi_subscription.asmx/updateSubscriptionPlan",new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                progress_dialog.dismiss();
                CurrentPlan.vehicle_count = totalCount + "";
                CurrentPlan.planID = planID;
                CurrentPlan.plan_name = planName;
                CurrentPlan.unit_amount = unit_amount;
                onSuccess(getString(R.string.subscription_updated));

            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progress_dialog.dismiss();
                        onFailed();
                    }
                }){
            @Override
            protected Map< String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("count", totalCount+"");
                params.put("plan_id", planID+"");
                params.put("unit_amount", unit_amount+"");
                params.put("paid_amount", paid_amount+"");
                params.put("start_date", startDate+"");
                params.put("next_date", endDate+"");
                params.put("plan_name", planName+"");
                return params;

            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * OK finishes the activity, so every success ends on the previous screen.
     */
    private void onSuccess(String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.ic_success_alert);
        builder.setTitle(R.string.success);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();

    }

    /**
     * Both buttons finish this screen; the negative button also opens ContactUs.
     */
    private void onFailed(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.subscription_not_updated);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setTitle(R.string.failed);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.contactus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                startActivity(new Intent(UpdateSubscription.this, ContactUs.class));
            }
        });
        builder.show();

    }

    /**
     * Prepares the dialog once in onCreate so the request methods only call show and dismiss; it
     * uses a custom indeterminate drawable.
     */
    private void progressStuff() {
        //progressDialog
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle(getString(R.string.please_wait));
        progress_dialog.setMessage(getString(R.string.processing_request));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * The toolbar up arrow closes the screen; returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id==android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
