/*
 * Reads skipLogin from SharedValue before any layout is set. When it is true, the activity
 * forwards to MainActivity and finishes. Otherwise it shows three buttons that start
 * LoginActivity, TeamLogin or SignupActivity, and it stays below them in the back stack.
 */
package com.sylanex.hanson.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylanex.hanson.MainActivity;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

/**
 * The launcher. A user who is already logged in (skipLogin) goes straight to MainActivity; others
 * choose how to log in.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so a first launch with nothing saved shows the welcome screen.
        if (new SharedValue(this).getBoolean("skipLogin", false)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing and returning keeps this screen out of the back stack and skips
            // setContentView and the button setup.
            finish();
            return;
        }
        setContentView(R.layout.welcome);

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            }
        });
        findViewById(R.id.btn_team_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, TeamLogin.class));
            }
        });
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, SignupActivity.class));
            }
        });
    }
}
