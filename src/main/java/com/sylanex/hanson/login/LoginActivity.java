package com.sylanex.hanson.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;

/**
 * Admin sign-in with the email and password of the account made at sign-up. On success the login
 * is saved as TeamLogin saves a member's, with admin = "admin", and MainActivity opens.
 */
public class LoginActivity extends BaseActivity {

    EditText email, password;
    Button btn_signin;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        shared = new SharedValue(LoginActivity.this);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        btn_signin = (Button) findViewById(R.id.btn_signin);

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userEmail = email.getText().toString().trim();
                String pass = password.getText().toString();
                if (!new NetworkCheck(LoginActivity.this).isNetworkAvailable()) {
                    Toast.makeText(LoginActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userEmail)) {
                    Toast.makeText(LoginActivity.this, R.string.invalidemail, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(LoginActivity.this, R.string.password_required, Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(userEmail, pass)
                            .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        shared.setValue("userEmail", userEmail);
                                        shared.setValue("admin", "admin");
                                        shared.setBoolean("skipLogin", true);
                                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                        i.putExtra("login", "login");
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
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
}
