/*
 * Registers a new account in two stages and then seeds the device with sample data. A sign-up
 * click first needs storage and camera permissions. signUp then checks the form fields in a fixed
 * order, stopping at the first failure, and creates a Firebase email/password account. Only after
 * that succeeds does submit post the credentials to a web service through a Volley queue shared by
 * every instance; if that post fails, the new Firebase user is deleted. A successful post stores
 * session values, writes a profile, settings and a linked set of sample records to local
 * databases, and opens MainActivity.
 */
package com.sylanex.hanson.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.acidental_report.AcidentalReportDB;
import com.sylanex.hanson.acidental_report.HVI_Acidental;
import com.sylanex.hanson.daily_inspection.DailyDB;
import com.sylanex.hanson.daily_inspection.HVI_DailyInspection;
import com.sylanex.hanson.schedule.HVI_ScheduleNew;
import com.sylanex.hanson.schedule.ScheduleDB;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.workorder.HVI_Maintenance;
import com.sylanex.hanson.workorder.WorkOrderDB;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sign-up screen. Its views are bound in onCreate and read again later by signUp and
 * insertUserProfile, so the view IDs must match the firebase_signup layout.
 */
public class SignupActivity extends BaseActivity {

    /**
     * Name and email inputs, each paired with an icon that signUp turns red when its check fails
     * and back to normal when it passes.
     */
    private AutoCompleteTextView inputName, inputEmail;
    private EditText inputPassword1, inputPassword2;
    private Button btnSignIn, btnSignUp;

    /**
     * Created once by progressStuff and shown by signUp just before the Firebase call. It is
     * dismissed by the auth-failure callback, the web-service success callback or the web-service
     * error callback.
     */
    ProgressDialog progress_dialog;
    // Firebase instance variables
    private FirebaseAuth auth;

    /**
     * Stays null if AzureClient throws MalformedURLException in onCreate.
     */
    private MobileServiceClient mClient;

    /**
     * Company details. signUp reads them for its required-field checks, and insertUserProfile
     * reads them again to fill the profile.
     */
    EditText vehicle_count, company_name, industry;

    ImageView inputName_img, email_img, pw_img1, pw_img2;

    NetworkCheck networkCheck;

    /**
     * Static, so one Volley queue is kept across instances of this activity; getSharedRequestQueue
     * creates it on first use.
     */
    private static RequestQueue sharedRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_signup);
        // signUp asks this checker about connectivity before it reads any field.
        networkCheck = new NetworkCheck(SignupActivity.this);

        // Get Firebase auth instance
        auth = FirebaseAuth.getInstance();
        vehicle_count = findViewById(R.id.vehicle_count);
        company_name = findViewById(R.id.company_name);
        industry = findViewById(R.id.industry);

        // Must run before any click can reach signUp, because signUp shows progress_dialog.
        progressStuff();

        btnSignIn = findViewById(R.id.sign_in_button);
        btnSignUp = findViewById(R.id.sign_up_button);
        inputName = findViewById(R.id.inputName);
        inputEmail = findViewById(R.id.email);
        inputPassword1 = findViewById(R.id.password1);
        inputPassword2 = findViewById(R.id.password2);
        inputName_img = findViewById(R.id.inputName_img);
        email_img = findViewById(R.id.email_img);
        pw_img1 = findViewById(R.id.pw_img1);
        pw_img2 = findViewById(R.id.pw_img2);

        // The industry field gets its text only through the dialog, so a user who never opens the
        // dialog leaves it empty and signUp rejects it.
        industry.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                industryDialog();
            }
        } );

        // On MalformedURLException the stack trace is printed and onCreate carries on with mClient
        // left null.
        try {
            mClient = new AzureClient( this ).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        btnSignIn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing after starting the login screen means the back button from login does
                // not return here.
                startActivity( new Intent( SignupActivity.this, LoginActivity.class ) );
                finish();
            }
        } );

        btnSignUp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage and camera must already be granted for signUp to run directly;
                // otherwise the permissions are requested and sign-up resumes from
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission( SignupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission( SignupActivity.this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED) {// Check Permissions Now

                    signUp();

                } else {
                    // Request code 113 must match the case in onRequestPermissionsResult, which is
                    // the only path that resumes sign-up after the system prompt.
                    ActivityCompat.requestPermissions( SignupActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            113 );
                }
            }
        } );
    }

    /**
     * Builds a fresh dialog from industry_dialog on each click. When any of the seven radio
     * buttons changes state, its listener closes the dialog and copies that button's string
     * resource into industry.
     */
    private void industryDialog()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder( SignupActivity.this );
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate( R.layout.industry_dialog, null );
        alert.setView( dialogView );
        final AlertDialog dialog = alert.create();
        // The dialog is shown before the listeners are attached. The buttons are looked up in
        // dialogView rather than the activity because they belong to the inflated dialog layout.
        dialog.show();

        RadioButton chk1 = dialogView.findViewById( R.id.chk1 );
        RadioButton chk2 = dialogView.findViewById( R.id.chk2 );
        RadioButton chk3 = dialogView.findViewById( R.id.chk3 );
        RadioButton chk4 = dialogView.findViewById( R.id.chk4 );
        RadioButton chk5 = dialogView.findViewById( R.id.chk5 );
        RadioButton chk6 = dialogView.findViewById( R.id.chk6 );
        RadioButton chk7 = dialogView.findViewById( R.id.chk7 );

        chk1.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry1 );
            }
        } );

        chk2.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry2 );
            }
        } );

        chk3.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry3 );
            }
        } );

        chk4.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry4 );
            }
        } );

        chk5.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry5 );
            }
        } );

        chk6.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry6 );
            }
        } );

        chk7.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                industry.setText( R.string.industry7 );
            }
        } );
    }

    /**
     * Only code 113 is handled; any other request code passes through without effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 113: {// If request is cancelled, the result arrays are empty.

                // The decision rests on grantResults[0], the result for WRITE_EXTERNAL_STORAGE,
                // which was the first permission requested. A cancelled request yields an empty
                // array and leads to the cant_signup toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    signUp();

                } else {
                    Toast.makeText(SignupActivity.this, R.string.cant_signup, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Checks fields in this order: name, email, password, matching confirmation, vehicle count,
     * company name, industry. The first failure shows its dialog and returns, so later fields are
     * only looked at once earlier ones pass. When all pass, it starts the Firebase account
     * creation, and the completion listener either calls submit or shows an error.
     */
    private void signUp() {

        if (networkCheck.isNetworkAvailable()) {

            final String inputname = inputName.getText().toString().trim();

            final String email = inputEmail.getText().toString().trim().toLowerCase();
            // The trimmed password is what reaches Firebase and submit, so surrounding spaces are
            // dropped; validatePassword also measures the trimmed length.
            final String password = inputPassword1.getText().toString().trim();
            String password2 = inputPassword2.getText().toString().trim();
            String v_count = vehicle_count.getText().toString().trim();
            String c_name = company_name.getText().toString().trim();
            String ind = industry.getText().toString().trim();

            if (!validateFirstName(inputname)) {
                inputName_img.setImageResource( R.drawable.ic_name_red );
                return;
            }else {
                // Resetting the icon on success clears a red mark left by an earlier failed
                // attempt.
                inputName_img.setImageResource( R.drawable.ic_name );
            }

            if (!validateEmail(email)) {
                email_img.setImageResource( R.drawable.ic_email_login_red );
                return;
            }else {
                email_img.setImageResource( R.drawable.ic_email_login );
            }

            if (!validatePassword(password)) {
                pw_img1.setImageResource( R.drawable.ic_psw_red );
                inputPassword1.requestFocus();
                return;
            }else {
                pw_img1.setImageResource( R.drawable.ic_psw );
            }

            // Both values are compared after trimming, so "secret1 " and "secret1" count as equal.
            if(!password.equals(password2)){
                pw_img1.setImageResource( R.drawable.ic_psw_red );
                pw_img2.setImageResource( R.drawable.ic_psw_red );
                inputPassword2.requestFocus();
                validationwithMessage(getString(R.string.both_password_same));
                return;
            }

            // These three fields only need to be non-empty; the vehicle count is not parsed as a
            // number here.
            if (v_count.isEmpty()) {
                validation(getString(R.string.no_of_vehicles));
                vehicle_count.requestFocus();
                return;
            }

            if (c_name.isEmpty()) {
                validation(getString(R.string.company_name));
                company_name.requestFocus();
                return;
            }

            // No focus request here, because the industry field is filled through its dialog
            // rather than by typing.
            if (ind.isEmpty()) {
                validation(getString(R.string.industry));
                return;
            }

            // Shown only after every check passes, so none of the early returns can leave the
            // dialog on screen.
            progress_dialog.show();

            // The activity-scoped listener form of the Tasks API removes the listener when the
            // activity stops, so the callback cannot touch this screen after it has stopped.
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(SignupActivity.this, new OnCompleteListener<AuthResult>() {

                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            if (task.isSuccessful()) {
                                // The Firebase account now exists. submit creates the matching
                                // server record and deletes the Firebase user if that post fails.
                                submit(inputname, email, password);
                            } else {
                                progress_dialog.dismiss();

                                Exception e = task.getException();
                                // A null exception is reported the same way as an existing email,
                                // through the email_exist message.
                                if (e == null || e instanceof FirebaseAuthUserCollisionException) {
                                    Toast.makeText(SignupActivity.this, R.string.email_exist,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SignupActivity.this, e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });



        } else {
            Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
            // Dismissing here is harmless even though the dialog was never shown on this path.
            progress_dialog.dismiss();
        }
    }

    /**
     * Shows the label followed by a space and the "required" string; for example, the company_name
     * label becomes "<label> <required>".
     */
    private void validation(String getMessage1) {

        AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
        alert.setMessage(getMessage1 + " " + getString(R.string.required));
        alert.setIcon(R.drawable.ic_failed_alert);
        alert.setTitle(R.string.alert);

        // show() does not block, so callers return right after it and the dialog stays up until
        // the user taps the button.
        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    /**
     * Same alert as validation, but the message is shown unchanged, with no "required" suffix.
     */
    private void validationwithMessage(String getMessage1) {

        AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
        alert.setMessage(getMessage1 );
        alert.setIcon(R.drawable.ic_failed_alert);
        alert.setTitle(R.string.alert);

        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Posts the new account to the web service as form fields. On success it sets up local data
     * and navigates to MainActivity; on error it deletes the Firebase user and shows the network
     * message.
     */
    private void submit(final String inputname, final String email, final String password) {

        String URL = "https://api.example/hvi_login.asmx/insertLogin";

        StringRequest submitRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progress_dialog.dismiss();

                        // Session values are stored before any local insert and before
                        // MainActivity starts.
                        SharedValue sv = new SharedValue(SignupActivity.this);
                        sv.setValue("userEmail", email);
                        sv.setValue("admin", "admin");
                        sv.setBoolean("skipLogin", true);
                        sv.setValue("admin_blocked", "No");

                        // Runs in this order: profile, settings (which also posts the index
                        // record), the sample vehicle, then the work order, schedule, incident and
                        // daily inspection. The last four carry the same serial and sample name
                        // that insertSampleRecord writes for the vehicle.
                        insertUserProfile(inputname, email);
                        defaultSetting(email);
                        insertSampleRecord(email);
                        generateWo(email, "NO63850237", getString(R.string.sample_name));
                        sampleSchedule(email, "NO63850237", getString(R.string.sample_name));
                        sampleIncident(email, "NO63850237", getString(R.string.sample_name));
                        sampleDaily(email, "NO63850237", getString(R.string.sample_name));
                        Intent i = new Intent(SignupActivity.this, MainActivity.class);
                        i.putExtra("login", "login");
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // MainActivity in the task, and finish() removes this screen, so back does
                        // not return to sign-up.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progress_dialog.dismiss();
                if (auth.getCurrentUser() != null) {
                    // Removes the Firebase account created just before, so a retry with the same
                    // email does not hit the collision error. The returned Task is not awaited.
                    auth.getCurrentUser().delete();
                }
                Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();

            }
        }) {

            // Volley calls this when it builds the form body. f2 and f3 both carry the password,
            // and f4 and f8 both carry the localized "no" string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("f1", email);
                params.put("f2", password);
                params.put("f3", password);
                params.put("f4", getString(R.string.no));
                params.put("f5", "HVI Android");
                params.put("f6", "2");
                params.put("f7", "50");
                params.put("f8", getString(R.string.no));

                return params;
            }
        };

        // Worked number: the first attempt times out after 10000 ms. With Volley's default of one
        // retry and a backoff multiplier of 1, the retry timeout grows to 10000 + 10000 × 1 =
        // 20000 ms, so about 30 s can pass before onErrorResponse runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        submitRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(submitRequest);
    }

    /**
     * Built lazily from the application context, so the static queue does not hold a reference to
     * this activity. Both submit and setIndex add their requests here.
     */
    private RequestQueue getSharedRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }


    /**
     * Reads the three company fields straight from the views when the web service answers, rather
     * than taking them as arguments; the name and email come from the values signUp captured.
     */
    private void insertUserProfile(final String inputname, final String email) {


        String vhcle_count = vehicle_count.getText().toString().trim();
        String cmpny_name = company_name.getText().toString().trim();
        String indu = industry.getText().toString().trim();
        Configuration configuration = getResources().getConfiguration();
        // Takes the country's display name in the device's language from the current configuration
        // locale, and uses it for both location and country.
        String country = configuration.locale.getDisplayCountry();

        HVI_UserProfile hvi_userProfile = new HVI_UserProfile();
        // The email serves as both the row id and the owner email.
        hvi_userProfile.setmId("" + email);
        hvi_userProfile.setUser_email("" + email);
        hvi_userProfile.setPrefix("");
        hvi_userProfile.setLocation(country);
        hvi_userProfile.setInspector_name("" + inputname);
        hvi_userProfile.setCompany_name(cmpny_name);
        hvi_userProfile.setCompany_address("");
        hvi_userProfile.setContact("");
        hvi_userProfile.setCountry(country);
        hvi_userProfile.setCustom1("");
        hvi_userProfile.setVehicle_count(vhcle_count);
        hvi_userProfile.setBusiness_type(indu);


        UserDB userDB = new UserDB(SignupActivity.this);
        userDB.insert(hvi_userProfile);

    }

    /**
     * Writes one settings row keyed by the email, with report, work-order and schedule prefixes
     * whose numbering each starts at "1000", then posts the index record.
     */
    private void defaultSetting(String email) {

        HVI_Settings hvi_settings = new HVI_Settings();
        hvi_settings.setmId(email);
        hvi_settings.setReport_prefix("HVI");
        hvi_settings.setReport_start_no("1000");
        hvi_settings.setWo_prefix("WO");
        hvi_settings.setWo_start_no("1000");
        hvi_settings.setSc_prefix("SCH");
        hvi_settings.setSc_start_no("1000");
        hvi_settings.setLogo("https://vendor.example/upload/logo/logo.png");
        SettingDB db = new SettingDB(SignupActivity.this);
        db.insert(hvi_settings);

        setIndex(email);

    }

    /**
     * Posts four zero counters for the email. Both listeners are empty, so a failure is silent and
     * does not affect the rest of the sign-up.
     */
    private void setIndex(final String email) {

        String URL = "https://api.example/hvi.asmx/inserthvi_index";

        StringRequest submitRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("daily", "0");
                params.put("inspection", "0");
                params.put("workorder", "0");
                params.put("schedule", "0");

                return params;
            }
        };

        // Uses the same 10000 ms timeout and default retry policy as submit.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        submitRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(submitRequest);
    }


    /**
     * Inserts one sample vehicle owned by the email. Its purchase, warranty-expiry, created and
     * modified fields all get the same current-time string.
     */
    public void insertSampleRecord(String email){

        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the three-letter month abbreviation and the AM/PM marker in English
        // whatever the device language is; hh is the 12-hour clock.
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String strdate = format1.format(calendar.getTime());

        HVI_VehiclesInv hvi_vehiclesInv = new HVI_VehiclesInv();
        hvi_vehiclesInv.setUser_email("" + email);
        hvi_vehiclesInv.setVehicle_categoty(getString(R.string.sample_category));
        hvi_vehiclesInv.setVehicleName(getString(R.string.sample_name));
        hvi_vehiclesInv.setVehicle_meter(getString(R.string.sample_miles));
        hvi_vehiclesInv.setVehicleSerial("NO63850237");
        hvi_vehiclesInv.setVehicleModal("326F");
        hvi_vehiclesInv.setVehicle_vin("VIN587956");
        hvi_vehiclesInv.setVehicleOertaor(getString(R.string.sample_operator));
        hvi_vehiclesInv.setImgurl("");
        hvi_vehiclesInv.setMode(getString(R.string.sample_mode));
        hvi_vehiclesInv.setStatus(getString(R.string.sample_status));
        hvi_vehiclesInv.setAsset_value("150000");
        hvi_vehiclesInv.setPurchase_date("" + strdate);
        hvi_vehiclesInv.setWarrantyExpDate("" + strdate);
        hvi_vehiclesInv.setMaintenancePriority(getString(R.string.sample_priority));
        hvi_vehiclesInv.setCreatedDate("" + strdate);
        hvi_vehiclesInv.setModifiedDate("" + strdate);
        hvi_vehiclesInv.setCreatedBy("" + email);
        hvi_vehiclesInv.setModifiedBy("" + email);

        VehicleDB vehicleDB= new VehicleDB(SignupActivity.this);
        vehicleDB.insert(hvi_vehiclesInv);


    }

    /**
     * Saves one sample work order for the given vehicle. The amounts agree with each other: labor
     * 15 + material 30 + tax 0 = total 45, and the single part, quantity 1, costs 30, which equals
     * the material total.
     */
    public void generateWo(String email, String VehicleNo, String VehicleName) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String strdate = format1.format(calendar.getTime());

        HVI_Maintenance maintenance = new HVI_Maintenance();

        maintenance.setUser_name("" + email);
        maintenance.setOrder_no(getString(R.string.sample_woid));
        maintenance.setReport_no(getString(R.string.sample_generated));
        maintenance.setVehicleSerial("" + VehicleNo);
        maintenance.setVehicleName("" + VehicleName);


        maintenance.setOrder_status(getString(R.string.sample_wo_status));
        maintenance.setRemark(getString(R.string.sample_wo_remark));
        maintenance.setLaborCharge("15");
        maintenance.setTotalMaterialCost("30");
        maintenance.setTax("0");
        maintenance.setTotalCost("45");

        // Prefixing with "" leaves these strings unchanged; they only hold the part unit and the
        // repair and replace notes and statuses used below.
        String str_partQTY = "" + "1";
        String str_partUNT = "" + getString(R.string.Piece);

        String str_repairNOTE = "" + getString(R.string.sample_note);
        String str_repairSTATS = "" + getString(R.string.initiated);
        String str_replaceNOTE = "" + getString(R.string.sample_note);
        String str_replaceSTATS = "" + getString(R.string.initiated);


        maintenance.setPartsName("" + "" + "Parts1");
        maintenance.setPartsQty("" + "" + str_partQTY);
        maintenance.setPartsUnit("" + str_partUNT);
        maintenance.setPartsCost("" + "" + "30");
        maintenance.setRepair("" + "" + "Item1");
        maintenance.setRepairStatus("" + str_repairSTATS);
        maintenance.setRepairNote("" + str_repairNOTE);
        maintenance.setRepairBy("" + email);
        maintenance.setRepairDate("" + strdate);
        maintenance.setReplace("" + "" + "Item1");
        maintenance.setReplaceStatus("" + str_replaceSTATS);
        maintenance.setReplaceNote("" + str_replaceNOTE);
        maintenance.setReplaceBy("" + email);
        maintenance.setReplaceDate("" + strdate);

        // Fields that are not filled get empty strings rather than null.
        maintenance.setInspection_date("");
        maintenance.setVehicle_vin("VIN587956");
        maintenance.setVehicleModal("326F");
        maintenance.setVehicle_status("");
        maintenance.setMaintenance_required("");
        maintenance.setMaintenance_priority("");
        maintenance.setCreatedDate("" + strdate);
        maintenance.setModifiedDate("" + strdate);
        maintenance.setCreatedBy("" + email);
        maintenance.setModifiedBy("" + email);
        maintenance.setArchive("0");

        WorkOrderDB workOrderDB = new WorkOrderDB(SignupActivity.this);
        workOrderDB.save(maintenance);

    }

    /**
     * Inserts one sample schedule for the given vehicle. Its status comes from the initiate
     * resource, and only the created date is stamped with the current time.
     */
    public void sampleSchedule(String email, String VehicleNo, String VehicleName){

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String strdate = format1.format(calendar.getTime());

        String strstus= "" + getString(R.string.initiate);


        HVI_ScheduleNew hvi_scheduleNew = new HVI_ScheduleNew();
        hvi_scheduleNew.setUser_email("" + email);
        hvi_scheduleNew.setSchedule_name(""+"" + "SCH1001");
        hvi_scheduleNew.setSchedule_name(""+"" + "SCH1001");
        hvi_scheduleNew.setVehicle_name("" + VehicleName);
        hvi_scheduleNew.setVehicle_no("" + VehicleNo);
        hvi_scheduleNew.setNote( ""+"" + "Test note for schedule");
        hvi_scheduleNew.setSchedule_type(""+"" + "1");
        hvi_scheduleNew.setChecklist_group(""+"" + "1");
        hvi_scheduleNew.setWorkorder_item(""+""+ "");
        hvi_scheduleNew.setRecurring_method(""+"" + "1");
        hvi_scheduleNew.setReading_frequency( ""+"" + "500");
        hvi_scheduleNew.setIni_reading(""+"" + "14562");
        hvi_scheduleNew.setSchedule_date( ""+"" + "");
        hvi_scheduleNew.setSchedule_time(""+""+ "");
        hvi_scheduleNew.setDuration_frequency(""+""+ "");
        hvi_scheduleNew.setRepetition( ""+"" + "3");
        hvi_scheduleNew.setStatus("" + strstus);
        hvi_scheduleNew.setNotification("true");
        hvi_scheduleNew.setCreated_date(""+strdate);

        ScheduleDB db=new ScheduleDB(SignupActivity.this);
        db.insert(hvi_scheduleNew);

    }

    /**
     * Inserts one sample incident for the given vehicle. The date, time, location, reporter and
     * report path are fixed literals, not the current time.
     */
    public void sampleIncident(String email, String VehicleNo, String VehicleName){

        HVI_Acidental hvi_acidental = new HVI_Acidental();

        hvi_acidental.setUser_email("" + email);
        hvi_acidental.setIncident_number("INS1001");
        hvi_acidental.setIncident_date("15-Dec-2018");
        hvi_acidental.setIncident_time("10:57 AM");
        hvi_acidental.setLocation("Alpharetta GA, USA");
        hvi_acidental.setVehicle_name("" + VehicleName);
        hvi_acidental.setVehicle_number("" + VehicleNo);
        hvi_acidental.setReportedby("John");
        hvi_acidental.setBlob_path("http://vendor.example/report/incident.pdf");

        AcidentalReportDB acidentalReportDB=new AcidentalReportDB(this);
        acidentalReportDB.insert(hvi_acidental);
    }

    /**
     * Inserts one sample week of daily inspections. Day slots 1 to 7 each get a checklist, status,
     * note and added string, plus a per-day summary.
     */
    public void sampleDaily(String email, String VehicleNo, String VehicleName){

        Calendar calendar = Calendar.getInstance();

        String dayOfTheWeek = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK) - 1);

        HVI_DailyInspection hvi_dailyInspection=new HVI_DailyInspection();

        hvi_dailyInspection.setUser_email(email);
        hvi_dailyInspection.setReport_number("DailyReport1001");
        hvi_dailyInspection.setVehicleName(VehicleName);
        hvi_dailyInspection.setVehicle_number(VehicleNo);
        hvi_dailyInspection.setVin_number("VIN587956");

        //monday
        hvi_dailyInspection.setChecklist1("Guards/covers^Engine oil level^Windows/Mirrors");
        // The status and added strings each hold three caret-separated entries, one per checklist
        // item. In the added string, only the second entry, for engine oil level, has a value; the
        // first and third are single spaces.
        hvi_dailyInspection.setStatus1("2^22^2");
        hvi_dailyInspection.setNote1("");
        hvi_dailyInspection.setAdded1(" ^2 Liter^ ");

        // Each day summary has six caret-separated fields. Days without a repair leave the third
        // and fourth fields empty, as the entry for slot 2 shows.
        hvi_dailyInspection.setMonday("24-Dec-2018^1425 Miles^1 Hours^Due to repair^John^Shift 1");

        //tuesday
        hvi_dailyInspection.setChecklist2("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus2("2^22^2");
        hvi_dailyInspection.setNote2("");
        hvi_dailyInspection.setAdded2(" ^2 Liter^ ");

        hvi_dailyInspection.setTuesday("25-Dec-2018^1578 Miles^^^John^Shift 1");

        //wednesday
        hvi_dailyInspection.setChecklist3("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus3("2^22^2");
        hvi_dailyInspection.setNote3("");
        hvi_dailyInspection.setAdded3(" ^2 Liter^ ");

        hvi_dailyInspection.setWednesday("26-Dec-2018^1698 Miles^^^Mike^Shift 2");

        //thursday
        hvi_dailyInspection.setChecklist4("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus4("2^22^2");
        hvi_dailyInspection.setNote4("");
        hvi_dailyInspection.setAdded4(" ^2 Liter^ ");

        hvi_dailyInspection.setThursday("27-Dec-2018^1785 Miles^^^John^Shift 1");

        //friday
        hvi_dailyInspection.setChecklist5("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus5("2^22^2");
        hvi_dailyInspection.setNote5("");
        hvi_dailyInspection.setAdded5(" ^2 Liter^ ");

        hvi_dailyInspection.setFriday("28-Dec-2018^1865 Miles^^^Mike^Shift 2");

        //saturday
        hvi_dailyInspection.setChecklist6("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus6("2^22^2");
        hvi_dailyInspection.setNote6("");
        hvi_dailyInspection.setAdded6(" ^2 Liter^ ");

        hvi_dailyInspection.setSaturday("29-Dec-2018^1978 Miles^^^John^Shift 1");

        //sunday
        hvi_dailyInspection.setChecklist7("Guards/covers^Engine oil level^Windows/Mirrors");
        hvi_dailyInspection.setStatus7("2^22^2");
        hvi_dailyInspection.setNote7("");
        hvi_dailyInspection.setAdded7(" ^2 Liter^ ");

        hvi_dailyInspection.setSunday("30-Dec-2018^2015 Miles^2 Hours^Due to repair^Andrew^Shift 3");

        // The pressure string holds eight caret-separated readings, while daily_day lists the
        // seven indices 0 to 6, one per day slot.
        hvi_dailyInspection.setPressure("105^115^118^114^115^110^115^102");
        hvi_dailyInspection.setDaily_day("0^1^2^3^4^5^6");
        hvi_dailyInspection.setBlob_path("http://vendor.example/report/daily.pdf");
        hvi_dailyInspection.setSubmited("1");

        DailyDB dailyDB=new DailyDB(this);
        dailyDB.insert(hvi_dailyInspection);

    }

    /**
     * An empty or all-space name shows the "required" dialog, moves focus to the name field and
     * returns false.
     */
    private boolean validateFirstName(String inputname) {
        if (inputname.trim().isEmpty()) {
            validation( getString(R.string.name));
            inputName.requestFocus();
            return false;
        }

        return true;
    }

    private boolean validateEmail(String email) {
        if (email.trim().isEmpty()) {
            validation(getString(R.string.email));
            inputEmail.requestFocus();
            return false;


        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            validationwithMessage(getString(R.string.email_invalid));
            inputEmail.requestFocus();
        } else {
            Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Fails on an empty password or one shorter than 6 characters: "abc12" (5 characters) fails
     * with passwordval, while "abc123" passes.
     */
    private boolean validatePassword(String password) {
        if (password.trim().isEmpty()) {
            validation( getString(R.string.password));//Password is required
            inputPassword1.requestFocus();
            return false;
        }
        if (password.length() < 6) {
            validationwithMessage(getString(R.string.passwordval));
            inputPassword1.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Back always goes to WelcomeActivity and finishes this screen, instead of returning to
     * whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        startActivity( new Intent( SignupActivity.this, WelcomeActivity.class ) );
        finish();
    }

    /**
     * The home item is consumed with no action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the shared progress dialog with the please_wait message and a custom indeterminate
     * drawable; it is not shown here.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog( SignupActivity.this );
        progress_dialog.setMessage( getString(R.string.please_wait) );
        progress_dialog.setIndeterminateDrawable( (getResources().getDrawable( R.drawable.my_progress_indeterminate )) );
    }
}
