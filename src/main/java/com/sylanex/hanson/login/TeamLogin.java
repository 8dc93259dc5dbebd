/*
 * Signs an employee in: the login button checks the network and the storage and camera
 * permissions, validates the typed email and password, then posts them to a login service. A
 * non-empty, unblocked first record is saved through SharedValue and sets off two more posts on
 * one shared Volley queue. One checks whether the admin is blocked and, if not, opens MainActivity
 * and finishes this screen. The other saves subscription values and hands the record to
 * CurrentPlan. The progress dialog built in onCreate is shown before the login post, and a blocked
 * employee or admin gets an alert whose OK closes the task's screens.
 */
package com.sylanex.hanson.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.subscription.CurrentPlan;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TeamLogin extends BaseActivity {

    EditText email, password;
    Button btn_login;
    /**
     * Built by progressStuff at the end of onCreate, so it exists before any click can reach a
     * method that calls show on it.
     */
    ProgressDialog progress_dialog;
    private ImageView email_img, pw_img;
    NetworkCheck networkCheck;
    SharedValue shared;
    /**
     * Created on first use by getLoginQueue and then reused by the login post, the admin check and
     * the subscription post, so all three share one queue.
     */
    private RequestQueue loginQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_two);

        shared = new SharedValue(TeamLogin.this);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        email_img = findViewById(R.id.email_img);
        pw_img = findViewById(R.id.pw_img);

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked here and again in clickLoginButton, because
                // clickLoginButton can also be reached from the permission callback without
                // passing through this handler.
                networkCheck = new NetworkCheck(TeamLogin.this);
                if (networkCheck.isNetworkAvailable()) {
                    // Login goes ahead only when storage and camera are both already granted. If
                    // either is missing, both are requested together under code 113, and
                    // onRequestPermissionsResult picks up the answer.
                    if (ContextCompat.checkSelfPermission(TeamLogin.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(TeamLogin.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            clickLoginButton();
                        }
                        else {
                            ActivityCompat.requestPermissions(TeamLogin.this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            android.Manifest.permission.CAMERA},
                                    113);
                        }
                    }
                    else {
                        ActivityCompat.requestPermissions(TeamLogin.this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.CAMERA},
                                113);
                    }
                } else {
                    Toast.makeText(TeamLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is built once here and shared by every request method. It is never rebuilt,
        // so show and dismiss always act on the same instance.
        progressStuff();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 113 is handled, and only grantResults[0] is examined, which is the storage
        // permission. So login continues even if camera (index 1) was denied. An empty result
        // array, as when the prompt is cancelled, shows the cannot-login toast.
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                clickLoginButton();
            }
            else {
                Toast.makeText(this, R.string.cant_loging, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void clickLoginButton() {
        networkCheck = new NetworkCheck(TeamLogin.this);
        if (networkCheck.isNetworkAvailable()) {
            String userName = email.getText().toString();
            String pass = password.getText().toString();
            // An empty email only turns its icon red: no toast is shown, focus does not move and
            // the password is not checked. The later branches run only once an email is present.
            if (TextUtils.isEmpty(userName)) {
                email_img.setImageResource(R.drawable.ic_email_login_red);
            }
            else {
                email_img.setImageResource(R.drawable.ic_email_login);
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(TeamLogin.this, R.string.password_required, Toast.LENGTH_SHORT).show();
                    pw_img.setImageResource(R.drawable.ic_psw_red);
                    password.requestFocus();
                }
                else if (password.length() < 6) {
                    Toast.makeText(TeamLogin.this, getString(R.string.passwordval), Toast.LENGTH_SHORT).show();
                    pw_img.setImageResource(R.drawable.ic_psw_red);
                    password.requestFocus();
                }
                else {
                    pw_img.setImageResource(R.drawable.ic_psw);
                    LoginMatch(userName, pass);
                }
            }
        }
        else {
            Toast.makeText(TeamLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to send a test alert request with fixed values
     * */
    public void sendMail(final String report, final String user){

        // The report and user parameters are not read. getParams below always posts the same four
        // fixed fields, and the server's reply body is shown as a toast.
        progress_dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://alerts.example/send_alert_new.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress_dialog.dismiss();
                        // The empty-string concatenation turns the response into text, so a null
                        // body would show as "null" instead of failing.
                        Toast.makeText(TeamLogin.this, ""+response, Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email","someone@mail.example");
                params.put("report", "HVI1002");
                params.put("vehicle", "Dumper2503");
                params.put("item","Battery,Mirror,Seat");
                return params;
            }
        };
        // The 10000 ms timeout allows one retry. Under Volley's default policy the timeout grows
        // by timeout × multiplier, so the retry waits 10000 + 10000 × 1.0 = 20000 ms. The same
        // policy is used by every request in this class.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Unlike the login requests, this builds a fresh queue on each call instead of using
        // getLoginQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(TeamLogin.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Method to check whether user credentials matched
     * */
    public void LoginMatch(final String user_name, final String password){

        //Hide the keyboard
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus. The resulting exception is
            // swallowed by the empty catch, so login still proceeds even when the keyboard cannot
            // be hidden.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        progress_dialog.show();
        // Posts user_name and password as form fields. The reply is expected to be a JSON array
        // whose first element describes the employee.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/hvi_login.asmx/getEmployeenew",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Resultant jsonArray for get values from response
                        JSONArray jResults = null;
                        // A reply that is not a JSON array leaves jResults null, so it takes the
                        // same authentication-failed path as an empty array "[]".
                        try
                        {
                            // Convert string data to json array
                            jResults = new JSONArray(response);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // Check whether json array is null or not
                        if(jResults !=null && jResults.length() > 0)
                        {
                            try
                            {
                                // Only the first element is read. If any of the six keys is
                                // missing, a JSONException jumps to the catch, which dismisses the
                                // dialog without showing a message.
                                String id = jResults.getJSONObject(0).getString("id");
                                String emailid = jResults.getJSONObject(0).getString("emailid");
                                String name = jResults.getJSONObject(0).getString("name");
                                String block = jResults.getJSONObject(0).getString("user_block");
                                String access = jResults.getJSONObject(0).getString("user_access");
                                String assign_vehicle = jResults.getJSONObject(0).getString("assign_vehicle");

                                // Only "No", in any letter case, lets login continue. Any other
                                // value, including an empty string, shows blockAlert.
                                if (block.equalsIgnoreCase("No")){
                                    // Note the key mapping: the server's id is saved under
                                    // "userEmail" and the typed user name under "userID". The id
                                    // is also what the two follow-up posts send as "user".
                                    shared.setValue("userEmail",id);
                                    shared.setValue("userID",user_name);
                                    shared.setValue("inspector",name);
                                    shared.setValue("access_area",access);
                                    shared.setValue("employee_blocked",block);
                                    // An empty assign_vehicle is saved as "1". Otherwise the
                                    // server value is saved unchanged, e.g. "3" stays "3".
                                    if (assign_vehicle.isEmpty())
                                        shared.setValue("assign_vehicle","1");
                                    else shared.setValue("assign_vehicle",assign_vehicle);

                                    // Both requests go out at once on the same queue, so they
                                    // have no order. MainActivity may open before the subscription
                                    // values below are saved.
                                    getLoginDetail(id);
                                    getSubscriptionDetail(id);
                                }

                                else {
                                    blockAlert();
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                progress_dialog.dismiss();
                            }
                        }

                        else {

                            // if json array is null or empty then show authentication failed dialog
                            progress_dialog.dismiss();
                            AlertDialog.Builder alert = new AlertDialog.Builder(TeamLogin.this);
                            alert.setMessage(R.string.please_check_email);
                            alert.setIcon(R.drawable.ic_failed_alert);
                            alert.setTitle(R.string.authentication_failed);
                            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            alert.show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", user_name);
                params.put("password", password);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Uses the shared lazily created queue, so the follow-up posts from the reply go on the
        // same queue as this one.
        RequestQueue requestQueue = getLoginQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Method to check whether the team admin is blocked or not
     * */
    private void getLoginDetail(final String email){

        // Posts the employee id as "user" to ask whether the admin is blocked. The decision comes
        // from the "blocked" field of the first record.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/hvi_login.asmx/getLoginByuser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Resultant jsonArray for get values from response
                        JSONArray jResults = null;
                        try
                        {
                            // Convert string data to json array
                            jResults = new JSONArray(response);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        progress_dialog.dismiss();
                        // Check whether json array is null or not
                        if(jResults !=null && jResults.length() > 0)
                        {
                            try
                            {

                                // Dismissed before the fields are read, so the dialog closes even
                                // if "blocked" is missing. An empty or unparsable reply has
                                // already closed it above.
                                progress_dialog.dismiss();
                                String block = jResults.getJSONObject(0).getString("blocked");
                                // Anything other than "Yes", ignoring case, counts as not blocked.
                                // So "No", "" or any other text all lead to MainActivity.
                                if (!block.equalsIgnoreCase("Yes")){
                                    // not blocked: save login state and open MainActivity
                                    shared.setValue("admin","employee");
                                    // Saves the employee role and a true skipLogin flag together
                                    // with the admin's block value, before MainActivity is
                                    // started.
                                    shared.setBoolean("skipLogin",true);
                                    shared.setValue("admin_blocked",block);
                                    Intent i = new Intent(TeamLogin.this, MainActivity.class);
                                    i.putExtra("login","login");
                                    // With CLEAR_TOP, if MainActivity is already in the task, the
                                    // activities above it are removed. finish then takes this
                                    // login screen off the stack, so Back does not return to it.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                                else {
                                    blockAlertAdmin();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog. The user stays on the login
                // screen with no message.
                progress_dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = getLoginQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Method to fetch the subscription details and store them
     * */
    private void getSubscriptionDetail(final String email){

        // Sends the same employee id as the admin check. Its reply only stores values and never
        // changes the screen or the dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/hvi_subscription.asmx/getSubscription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Resultant jsonArray for get values from response
                        JSONArray jResults = null;
                        try
                        {
                            // Convert string data to json array
                            jResults = new JSONArray(response);
                        }
                        catch (JSONException e)
                        {
                        }

                        // Check whether json array is null or not
                        if(jResults !=null && jResults.length() > 0)
                        {
                            try
                            {
                                // unit_count arrives as a string and is parsed, e.g. "5" becomes
                                // 5. An empty or non-numeric value throws NumberFormatException,
                                // and the catch then skips every store below and the CurrentPlan
                                // call as well, because all three reads come before any write.
                                int unit_count = Integer.parseInt(jResults.getJSONObject(0).getString("unit_count"));
                                String status = jResults.getJSONObject(0).getString("status");
                                String payload = jResults.getJSONObject(0).getString("payload");

                                shared.setInt("vehiclecount",unit_count);
                                shared.setValue("status",status);
                                shared.setValue("payload",payload);
                                // Receives the same first record whose fields were just saved,
                                // after the three shared values are written.
                                CurrentPlan.inForce(jResults.getJSONObject(0));
                            }
                            catch (JSONException | NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored here. If this request fails, the saved subscription values stay
            // whatever they were before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = getLoginQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Method show when the employee account is blocked
     * */
    private void blockAlert(){
        // Shown when the employee's user_block value is not "No". The dialog has a single OK
        // button.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.you_are_blocked);
        alert.setTitle(R.string.alert);
        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so OK closes the app's screens rather than just the dialog.
                finishAffinity();
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Method show when the team admin account is blocked
     * */
    private void blockAlertAdmin(){
        // Same behaviour as blockAlert, but with the contact-admin message and a failure icon. It
        // is shown when the admin check returns "Yes".
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.you_are_blocked_contact);
        alert.setTitle(R.string.alert);
        alert.setIcon(R.drawable.ic_failed_alert);
        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Method show progress sign-in dialog
     * */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        // Only the message and the spinner drawable are set. show and dismiss are called by the
        // request methods.
        progress_dialog.setMessage(getString(R.string.signin));

        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    private RequestQueue getLoginQueue() {
        // Every caller runs on the main thread, either from the click path or from Volley response
        // callbacks, so creating the queue lazily here needs no locking.
        if (loginQueue == null) {
            loginQueue = Volley.newRequestQueue(TeamLogin.this);
        }
        return loginQueue;
    }

    /**
     * Method for set error
     * @param value , inputlayout, nameField
     * */
    private boolean validation(String value, TextInputLayout inputlayout, EditText nameField) {
        // The value is trimmed first, so text made only of spaces counts as empty. In that case
        // the layout shows the required error, the field gets focus and the method returns false.
        if (value.trim().isEmpty()) {
            inputlayout.setError(getString(R.string.required));
            nameField.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
