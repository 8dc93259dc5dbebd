/*
 * Lets the user edit six numbering settings (a prefix and a start number each for reports, work
 * orders and schedules) and saves them to the local settings database and to shared values. On
 * creation, init binds the views, copies the first database row, if there is one, into shared
 * values through getSetting, and then fills the six text views from shared values, falling back to
 * built-in defaults. onStart attaches listeners so that tapping a row opens showDialog, which
 * edits only the matching text view. Nothing is stored until Save calls saveSetting, and the Reset
 * menu item likewise changes only the values on screen.
 */
package com.sylanex.hanson.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.R;
import com.sylanex.hanson.setting.HVI_Settings;
import com.sylanex.hanson.setting.SettingDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;
import java.util.List;

public class AppSetting extends BaseActivity {

    /**
     * Read from shared values in init with null as the fallback; saveSetting uses it as the row
     * id.
     */
    String userEmail;
    private Button btSave;
    /**
     * One builder is reused for every edit dialog; showDialog sets its title, view and buttons
     * again on each call, so each dialog reflects only the row that was tapped.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Each layoutN is a tappable row whose dialog edits the text view with the same number: 1 and
     * 2 are the report prefix and start number, 3 and 4 the work order pair, and 5 and 6 the
     * schedule pair.
     */
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;

    private MobileServiceClient mClient; // Azure mobile service client

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting);

        // Set title of Action Bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        init();

    }

    /**
     * The views are found before they are filled. If client setup throws, only the stack trace is
     * printed and mClient stays null.
     */
    private void init() {
        btSave = findViewById(R.id.btSave);
        builder = new AlertDialog.Builder(AppSetting.this);
        SharedValue sharedValue = new SharedValue(AppSetting.this);

        userEmail = sharedValue.getValue("userEmail", null);
        try {
            mClient = new AzureClient(AppSetting.this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        layout6 = findViewById(R.id.layout6);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);

        // This runs before the fields are filled, so values copied here from the database reach the
        // screen now.
        getSetting();

        // The second arguments are the values shown when nothing is stored. For example, a fresh
        // install with an empty settings table shows HVI/1000, WO/1000 and SCH/1000.
        tv1.setText(sharedValue.getValue("report_prefix", "HVI"));
        tv2.setText(sharedValue.getValue("report_start_no", "1000"));
        tv3.setText(sharedValue.getValue("wo_prefix", "WO"));
        tv4.setText(sharedValue.getValue("wo_start_no", "1000"));
        tv5.setText(sharedValue.getValue("sc_prefix", "SCH"));
        tv6.setText(sharedValue.getValue("sc_start_no", "1000"));

    }

    /**
     * Listeners are set in onStart, so they are set again each time the activity returns to the
     * foreground. Each call replaces the earlier listener on the same view, so one tap still opens
     * one dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        // Each row passes its localized title and its own text view. In showDialog, the title also
        // decides whether the keyboard is numeric.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.report_prefix), tv1);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.report_start_number), tv2);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.workorder_prefix), tv3);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.workorder_start_number), tv4);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.schedule_prefix), tv5);
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.schedule_number), tv6);
            }
        });

    }

    /**
     * Reset rewrites the six text views with the same defaults init uses; the stored values change
     * only if the user then taps Save. Every item returns true, so none reaches the superclass
     * handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.reset) {
            tv1.setText("HVI");
            tv2.setText("1000");
            tv3.setText("WO");
            tv4.setText("1000");
            tv5.setText("SCH");
            tv6.setText("1000");
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;


        }
        return true;
    }

    /**
     * Builds an edit dialog prefilled with the text view's current value. Done writes the trimmed
     * input back to that one view.
     */
    public void showDialog(String title, final TextView textView) {

        final EditText editText = new EditText(AppSetting.this);

        builder.setTitle(getString(R.string.update) + " " + title);

        // The title is compared with the three start-number strings to choose a digits-only
        // keyboard, while prefixes keep normal text input. Changing one of those string resources
        // changes both sides of the comparison.
        if (title.equals(getString(R.string.report_start_number)) || title.equals(getString(R.string.workorder_start_number)) || title.equals(getString(R.string.schedule_number))) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        editText.setText(textView.getText().toString());
        try {
            // Puts the cursor after the prefilled text, so typing appends. For example, "1000"
            // places it at index 4. A failure here is ignored because it affects only the cursor.
            editText.setSelection(textView.getText().toString().length());
        } catch (Exception e) {
        }

        builder.setView(editText);

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String value = editText.getText().toString().trim();
                // Input that is empty after trimming, such as "   ", leaves the text view
                // unchanged and shows a toast. The dialog still closes, because AlertDialog
                // buttons dismiss on click.
                if (value.isEmpty()) {
                    Toast.makeText(AppSetting.this, R.string.invalid_value, Toast.LENGTH_SHORT).show();
                    return;
                }

                textView.setText(value.trim());
            }
        });

        // Cancel adds nothing to the default dismissal, so the text view keeps its old value.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Copies the first row of the settings table into shared values under the same keys init
     * reads. With no rows, nothing is written, so previously stored values or the init defaults
     * remain. A null logo is replaced by a fixed default address, so the logo key always ends up
     * non-null once a row exists.
     */
    public void getSetting() {
        SettingDB db = new SettingDB(AppSetting.this);
        List<HVI_Settings> settings = db.getSettings();
        if (settings.size() > 0) {
            SharedValue sharedValue = new SharedValue(AppSetting.this);
            sharedValue.setValue("report_prefix", settings.get(0).getReport_prefix());
            sharedValue.setValue("report_start_no", settings.get(0).getReport_start_no());
            sharedValue.setValue("wo_prefix", settings.get(0).getWo_prefix());
            sharedValue.setValue("wo_start_no", settings.get(0).getWo_start_no());
            sharedValue.setValue("sc_prefix", settings.get(0).getSc_prefix());
            sharedValue.setValue("sc_start_no", settings.get(0).getSc_start_no());
            if (settings.get(0).getLogo() != null) {
                sharedValue.setValue("logo", settings.get(0).getLogo());
            } else {
                sharedValue.setValue("logo", "https://portal-home.example/upload/logo/defaultlogo.png");
            }
        }
    }

    /**
     * Stores whatever the six text views show. It builds an HVI_Settings row keyed by userEmail,
     * writes the same six values to shared values, updates the database and confirms with a
     * dialog. The logo cannot be edited here, so the row carries the first stored row's logo, or
     * the default address when there is no row or its logo is null. Start numbers are saved as
     * text; the only digit check is the dialog's keyboard type.
     */
    private void saveSetting() {
        String prefix1 = tv1.getText().toString();
        String startNo1 = tv2.getText().toString();

        String prefix2 = tv3.getText().toString();
        String startNo2 = tv4.getText().toString();

        String prefix3 = tv5.getText().toString();
        String startNo3 = tv6.getText().toString();

        SettingDB db = new SettingDB(AppSetting.this);
        List<HVI_Settings> settings = db.getSettings();
        String logo = "https://portal-home.example/upload/logo/defaultlogo.png";
        if (settings.size() > 0) {
            if (settings.get(0).getLogo() != null) {
                logo = settings.get(0).getLogo();
            }
        }

        HVI_Settings customizationSetting = new HVI_Settings();
        customizationSetting.setmId(userEmail);
        customizationSetting.setReport_prefix(prefix1);
        customizationSetting.setReport_start_no(startNo1);
        customizationSetting.setWo_prefix(prefix2);
        customizationSetting.setWo_start_no(startNo2);
        customizationSetting.setSc_prefix(prefix3);
        customizationSetting.setSc_start_no(startNo3);
        customizationSetting.setLogo(logo);

        SharedValue sharedValue = new SharedValue(AppSetting.this);
        sharedValue.setValue("report_prefix", prefix1);
        sharedValue.setValue("report_start_no", startNo1);
        sharedValue.setValue("wo_prefix", prefix2);
        sharedValue.setValue("wo_start_no", startNo2);
        sharedValue.setValue("sc_prefix", prefix3);
        sharedValue.setValue("sc_start_no", startNo3);


        db.update(customizationSetting);

        // The confirmation appears after db.update returns. OK only dismisses it, and the screen
        // stays open.
        AlertDialog.Builder saveBuilder = new AlertDialog.Builder(AppSetting.this);
        saveBuilder.setMessage(R.string.business_saved);
        saveBuilder.setIcon(R.drawable.ic_success_alert);
        saveBuilder.setTitle(R.string.success);
        saveBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        saveBuilder.show();
    }

    /**
     * Inflates the shared menu and makes its Reset item visible; onOptionsItemSelected handles
     * that item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.reset).setVisible(true);

        return true;
    }

}
