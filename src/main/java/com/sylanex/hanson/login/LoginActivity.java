/*
 * Checks the network and that both fields are filled, signs in through FirebaseAuth, and only
 * after a successful sign-in sends two POST requests that carry the email as the form field user.
 * The two requests run independently through one static Volley queue. The login-detail reply
 * either refuses the account or saves the session and opens MainActivity; the subscription reply
 * saves the plan values in SharedValue and passes them to CurrentPlan. The progress dialog appears
 * once sign-in succeeds and is dismissed by the login-detail reply or by any request error.
 */
package com.sylanex.hanson.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.subscription.CurrentPlan;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Admin sign-in with the email and password of the account made at sign-up. Then, as TeamLogin
 * does for the team admin, a blocked account is refused and the subscription is stored; otherwise
 * the login is saved as TeamLogin saves a member's, with admin = "admin", and MainActivity opens.
 */
public class LoginActivity extends BaseActivity {

    EditText email, password;
    Button btn_signin;
    SharedValue shared;
    ProgressDialog progress_dialog;
    /**
     * Static, so one queue is reused across instances of this activity; post() creates it lazily
     * with the application context, which outlives the activity.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        shared = new SharedValue(LoginActivity.this);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        btn_signin = findViewById(R.id.btn_signin);
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.signin));

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so spaces in a password are kept.
                final String userEmail = email.getText().toString().trim();
                String pass = password.getText().toString();
                // The checks run in order and only the first failing one shows its toast, so with
                // no network the empty-field checks are never reached.
                if (!new NetworkCheck(LoginActivity.this).isNetworkAvailable()) {
                    Toast.makeText(LoginActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userEmail)) {
                    Toast.makeText(LoginActivity.this, R.string.invalidemail, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(LoginActivity.this, R.string.password_required, Toast.LENGTH_SHORT).show();
                } else {
                    // Because the listener is registered with this activity, it is removed if the
                    // activity stops before sign-in completes.
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(userEmail, pass)
                            .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // Both requests are queued at once, and their replies may
                                        // arrive in either order.
                                        progress_dialog.show();
                                        getLoginDetail(userEmail);
                                        getSubscriptionDetail(userEmail);
                                    } else {
                                        new AlertDialog.Builder(LoginActivity.this)
                                                .setTitle(R.string.authentication_failed)
                                                .setMessage(R.string.please_check_email)
                                                .setIcon(R.drawable.ic_failed_alert)
                                                .setPositiveButton(R.string.ok, null)
                                                .show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /** The account's block check, as TeamLogin's for the team admin: a blocked account is refused. */
    private void getLoginDetail(final String userEmail) {
        post("https://api.example/hvi_login.asmx/getLoginByuser", userEmail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress_dialog.dismiss();
                try {
                    // Only the first element of the reply array is read; an empty array or a
                    // missing blocked key throws JSONException and ends in the failure toast.
                    String block = new JSONArray(response).getJSONObject(0).getString("blocked");
                    // The comparison ignores case, so "YES" also blocks, while any other value,
                    // such as "No", lets the login continue.
                    if (block.equalsIgnoreCase("Yes")) {
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.you_are_blocked_contact)
                                .setIcon(R.drawable.ic_failed_alert)
                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAffinity closes this activity along with those
                                        // below it in the task.
                                        finishAffinity();
                                    }
                                })
                                .show();
                        // Returning before the session values are written means a blocked account
                        // is never saved as logged in.
                        return;
                    }
                    shared.setValue("userEmail", userEmail);
                    shared.setValue("admin", "admin");
                    // With skipLogin true, WelcomeActivity forwards straight to MainActivity on
                    // later launches.
                    shared.setBoolean("skipLogin", true);
                    shared.setValue("admin_blocked", block);
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    i.putExtra("login", "login");
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Stores the subscription as TeamLogin does, and makes it CurrentPlan. */
    private void getSubscriptionDetail(String userEmail) {
        post("https://api.example/hvi_subscription.asmx/getSubscription", userEmail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject subscription = new JSONArray(response).getJSONObject(0);
                    // unit_count must be an integer string: "5" stores 5, while "5.0" or an empty
                    // value throws NumberFormatException, which is caught below before status and
                    // payload are written.
                    shared.setInt("vehiclecount", Integer.parseInt(subscription.getString("unit_count")));
                    shared.setValue("status", subscription.getString("status"));
                    shared.setValue("payload", subscription.getString("payload"));
                    // Runs only after the three values above are stored.
                    CurrentPlan.inForce(subscription);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared POST helper whose body is the single form field user; any Volley error dismisses the
     * dialog and shows the network toast, whichever request failed.
     */
    private void post(String url, final String user, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_dialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", user);
                return params;
            }
        };
        // Timeout of 10000 ms with one retry; Volley grows the timeout by the multiplier, so the
        // retry waits 10000 + 10000 × 1.0 = 20000 ms, about 30 s in total before the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
