package com.sylanex.hanson.util;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. The theme gives it the action bar that the screens
 * reach through getSupportActionBar().
 */
public class BaseActivity extends AppCompatActivity {
}
