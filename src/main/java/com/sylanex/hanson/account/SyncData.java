/*
 * Screen that syncs the app's local data from a single button. A tap checks connectivity, starts
 * every module's sync in data() plus a POST that refreshes the stored user's access details, and
 * locks the button behind a modal progress dialog. A fixed 20-second countdown lifts that lock,
 * not any completion signal from the sync calls. When the countdown ends, the current time is
 * saved under "updateddate" and shown. onCreate reads the same key, so the last sync time, or a
 * not-synced label when it is empty, appears when the screen reopens.
 */
package com.sylanex.hanson.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.R;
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
import com.sylanex.hanson.subscription.FlexiPlan;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.WorkOrderDB;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncData extends BaseActivity{

    Button circularButton1;
    ProgressDialog ringProgressDialog;
    /**
     * Minutes and seconds, each zero-padded to two digits, for the countdown label.
     */
    private final String FORMAT = "%02d:%02d";
    TextView timeelapse,updated;
    private MobileServiceClient mClient;
    /**
     * Read once in onCreate and sent as master_email by getEmployeeDetail; null when nothing was
     * stored.
     */
    private String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_data);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        SharedValue sharedValue =new SharedValue(SyncData.this);
        sharedValue.getValue("status","New");

        userEmail = sharedValue.getValue("userEmail", null);

        // An empty string means no sync has finished yet; the label logic at the end of onCreate
        // picks this up.
        String updateddate=sharedValue.getValue("updateddate","");

        try {
            mClient = new AzureClient(SyncData.this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        circularButton1=findViewById(R.id.circularButton1);
        timeelapse=findViewById(R.id.timeelapse);
        updated=findViewById(R.id.updated);

        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only with a connection is the button disabled and the dialog shown; otherwise a
                // dismiss-only alert explains the missing connection and nothing is synced.
                if(new NetworkCheck(SyncData.this).isNetworkAvailable()) {
                    // Stays disabled until the countdown in data() finishes, so repeated taps
                    // cannot start overlapping syncs.
                    circularButton1.setEnabled(false);
                    ringProgressDialog = ProgressDialog.show(SyncData.this,getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
                    // Non-cancelable so the user cannot close it before the countdown does.
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
                    ringProgressDialog.show();
                    data();
                }
                else {

                    AlertDialog.Builder alertDialog=new AlertDialog.Builder(SyncData.this);
                    alertDialog.setMessage(R.string.internet_connection_info);
                    alertDialog.setTitle(R.string.no_internet_connection);
                    alertDialog.setIcon(R.drawable.ic_failed_alert);

                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        if(updateddate.isEmpty())
        {
            updated.setText(R.string.NotSynced);
        }
        else {
            updated.setText(getString(R.string.UpdatedAt)+ updateddate);
        }


    }

    /**
     * Calls each module's sync in turn, then starts the countdown. Nothing here waits for the sync
     * calls to report back, so the 20-second window alone ends the progress state.
     */
    public void data(){

        new VehicleDB(SyncData.this).vehicleSync();

        new ChecklistDB1(SyncData.this).checklistDBsync1();
        new ChecklistDB2(SyncData.this).checklistDBsync2();
        new ChecklistDB3(SyncData.this).checklistDBsync3();

        new TransactionalDB(SyncData.this).transactionalSync();
        new WorkOrderDB(SyncData.this).maintenanceSync();
        new ScheduleDB(SyncData.this).scheduleSync();
        new PartsDB(SyncData.this).partsSync();
        new FuelDB(SyncData.this).fuelSync();
        new AcidentalReportDB(SyncData.this).incidentalSync();

        new SettingDB(SyncData.this).settingSync();
        new CustomFieldDB(SyncData.this).customFieldSync();
        new UserAccessDB(SyncData.this).accessControlSync();
        new UserDB(SyncData.this).userProfileSync();

        // Refreshes the signed-in user's access details with a network request alongside the table
        // syncs.
        getEmployeeDetail();

        new DailyDB(SyncData.this).dailySync();


        timeelapse.setVisibility(View.VISIBLE);

        // 20,000 ms in total, with a tick every 1,000 ms driving the remaining-time label.
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Minutes within the hour and seconds within the minute; with 19,500 ms left,
                // minutes are 0 and seconds 19, giving 00:19.
                timeelapse.setText(getString(R.string.TimeRemaining)+String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                final android.os.Handler handler=new android.os.Handler();
                Runnable runnable = new Runnable(){
                    @Override
                    public void run() {
                    }
                };
                handler.postDelayed(runnable, 5*60000);
                // Re-enables the button once the countdown ends.
                circularButton1.setEnabled(true);
                if(ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                timeelapse.setVisibility(View.GONE);

                // Stored as the Date's default text under the same key onCreate reads, so the
                // label survives leaving the screen.
                Date updateddate=new Date();
                SharedPreferences.Editor editor = getSharedPreferences("HVI", MODE_PRIVATE).edit();
                editor.putString("updateddate",""+updateddate);
                editor.apply();
                updated.setText(getString(R.string.UpdatedAt)+updateddate);

            }
        }.start();
    }

    /**
     * Shows a custom dialog whose close button cancels it and whose subscribe button dismisses it
     * and opens FlexiPlan.
     */
    private void subscriptionAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SyncData.this);
        View dialogView = getLayoutInflater().inflate(R.layout.subsription_dialog_alert,null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btnClose = dialogView.findViewById(R.id.btnClose) ;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btnSubscription = dialogView.findViewById(R.id.btnSubscribe) ;
        btnSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(SyncData.this, FlexiPlan.class);
                startActivity(intent);
            }
        });
    }

    /**
     * POSTs the stored master email and user ID to the user lookup endpoint and copies the first
     * returned record into SharedValue. Each call builds a new Volley queue, and network errors
     * are ignored, leaving the stored values as they were.
     */
    public void getEmployeeDetail(){
        final SharedValue sharedValue=new SharedValue(SyncData.this);

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/hvi_login.asmx/getBlockedAndAssignedUser",
                response -> {
                    JSONArray jsonArray = null;
                    try {
                        // A body that is not a JSON array leaves jsonArray null, so nothing is
                        // stored.
                        jsonArray = new JSONArray(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String employeeBlocked="";
                    if (jsonArray != null) {
                        if(jsonArray.length()>0) {
                            try {
                                // All six fields are read before any is written, so a missing key
                                // throws before the first setValue and no partial record is saved.
                                // The keys map across: id becomes userEmail and emailid becomes
                                // userID.
                                String email = jsonArray.getJSONObject(0).getString("id");
                                String company = jsonArray.getJSONObject(0).getString("emailid");
                                String name = jsonArray.getJSONObject(0).getString("name");
                                employeeBlocked = jsonArray.getJSONObject(0).getString("user_block");
                                String accesArea = jsonArray.getJSONObject(0).getString("user_access");
                                String assignVehicle = jsonArray.getJSONObject(0).getString("assign_vehicle");

                                sharedValue.setValue("userEmail",email);
                                sharedValue.setValue("userID", company);
                                sharedValue.setValue("inspector", name);
                                sharedValue.setValue("access_area",accesArea);
                                sharedValue.setValue("employee_blocked", employeeBlocked);

                                // An empty assign_vehicle is stored as "1" rather than as an empty
                                // string.
                                if(assignVehicle.isEmpty()){
                                    sharedValue.setValue("assign_vehicle", "1");
                                }
                                else{
                                    sharedValue.setValue("assign_vehicle", assignVehicle);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
            error -> {})
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("master_email", userEmail);
                params.put("user_name",sharedValue.getValue("userID",""));
                return params;
            }
        };

        // 10-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy((new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // Home finishes the screen and returns true so no further handling runs.
                finish();
                SyncData.this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
