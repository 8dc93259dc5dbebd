/*
 * Lets the user price a usage-based subscription for three tiers and pick one to pay for. The unit
 * count can come from the text field, the seek bar or the plus/minus icons. Every change to the
 * field goes through one text watcher, which moves the seek bar and rewrites all three totals. The
 * static radioBtn flag records the billing mode, "1" for monthly and "2" for annual, and is shared
 * by the billing toggles, the watcher and the tier buttons. A tier button writes the chosen plan
 * into CurrentPlan's static fields before opening PaymenyMethod. If the saved subscription status
 * is "active", a dialog offers to switch to UpdateSubscription instead.
 */
package com.sylanex.hanson.subscription;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

import java.text.DecimalFormat;

public class FlexiPlan extends BaseActivity {

    EditText count;
    SeekBar seekbar;
    TextView unit1, unit2, price_basic, unit3, price_pro, price_enterprise;
    Button btn2, btn3, btn4, btn_fixed;
    SharedValue shared;
    Button btn_compare;
    /**
     * Billing mode read by the watcher and the tier buttons: "2" selects the annual rates and plan
     * IDs, and any other value selects the monthly ones. It is static, so it keeps its value after
     * this activity is gone until onCreate resets it.
     */
    public static String radioBtn = "1";
    ImageView plus, minus;
    CardView enterpriseCard;

    /**
     * Stored subscription status, read once in onCreate with "New" as the default when nothing is
     * saved.
     */
    String SubsStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_flexi);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        // The layout's starting labels are the monthly ones, so the static flag is reset here to
        // match them rather than keeping an earlier screen's "2".
        radioBtn = "1";
        plus = findViewById(R.id.plus);
        minus = findViewById(R.id.minus);
        enterpriseCard = findViewById(R.id.enterpriseCard);
        shared = new SharedValue(this);
        // Only a value equal to "active", ignoring case, triggers the already-subscribed dialog at
        // the end of onCreate.
        SubsStatus = shared.getValue("status", "New");
        btn_compare = findViewById(R.id.btn_compare);
        count = findViewById(R.id.count);
        seekbar = findViewById(R.id.seekbar);
        unit1 = findViewById(R.id.unit1);
        unit2 = findViewById(R.id.unit2);
        unit3 = findViewById(R.id.unit3);
        price_basic = findViewById(R.id.price_basic);
        price_pro = findViewById(R.id.price_pro);
        price_enterprise = findViewById(R.id.price_enterprise);
        btn_fixed = findViewById(R.id.btn_fixed);
        final Button btn_monthly = findViewById(R.id.btn_monthly);
        final Button btn_annually = findViewById(R.id.btn_annually);

        btn_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_monthly.setTextColor(getResources().getColor(R.color.white));
                btn_monthly.setBackgroundColor(getResources().getColor(R.color.blue));

                btn_annually.setTextColor(getResources().getColor(R.color.black));
                btn_annually.setBackgroundColor(getResources().getColor(R.color.light_grey));
                // Monthly mode: each total is the unit rate times the count, with no other
                // multiplier.
                radioBtn = "1";

                int count1;
                // An empty or non-numeric count returns here, so the mode and button colours
                // change but the unit labels and totals keep their previous text until the field
                // is edited.
                try {
                    count1 = Integer.parseInt(count.getText().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                Double temp1 = 0.99 * count1;
                Double temp2 = 1.99 * count1;
                Double temp3 = 2.99 * count1;
                unit1.setText("$0.99");
                unit2.setText("$1.99");
                unit3.setText("$2.99");

                // DecimalFormat "##.###" prints at most three fraction digits and drops trailing
                // zeros, e.g. 7 units × 0.99 gives "$6.93" and 10 × 0.99 gives "$9.9".
                price_basic.setText("$" + new DecimalFormat("##.###").format(temp1) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
                price_pro.setText("$" + new DecimalFormat("##.###").format(temp2) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
                price_enterprise.setText("$" + new DecimalFormat("##.###").format(temp3) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));

            }
        });
        btn_annually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_annually.setTextColor(getResources().getColor(R.color.white));
                btn_annually.setBackgroundColor(getResources().getColor(R.color.blue));

                btn_monthly.setTextColor(getResources().getColor(R.color.black));
                btn_monthly.setBackgroundColor(getResources().getColor(R.color.light_grey));
                // Annual mode: the totals shown are still per month, at the reduced rate. The
                // 12-month charge is only worked out when a tier button is pressed.
                radioBtn = "2";
                int count1;
                try {
                    count1 = Integer.parseInt(count.getText().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                // For example, 10 units gives 9, 18 and 27, which are shown as "$9", "$18" and
                // "$27".
                Double temp1 = 0.9 * count1;
                Double temp2 = 1.8 * count1;
                Double temp3 = 2.7 * count1;
                unit1.setText("$0.90");
                unit2.setText("$1.80");
                unit3.setText("$2.70");

                price_basic.setText("$" + new DecimalFormat("##.###").format(temp1) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));
                price_pro.setText("$" + new DecimalFormat("##.###").format(temp2) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));
                price_enterprise.setText("$" + new DecimalFormat("##.###").format(temp3) + "/" + getString(R.string.month_for) + " " + count1 + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));

            }
        });

        // Initial labels for monthly mode. The totals are hard-coded as the monthly rates times 10
        // (0.99 × 10 = 9.9). The watcher is registered later, so the field's starting text does
        // not recalculate these totals.
        unit1.setText("$0.99");
        unit2.setText("$1.99");
        unit3.setText("$2.99");
        price_basic.setText("$9.9/" + getString(R.string.month_for) + " 10 " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
        price_pro.setText("$19.9/" + getString(R.string.month_for) + " 10 " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
        price_enterprise.setText("$29.9/" + getString(R.string.month_for) + " 10 " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int count2 = Integer.parseInt(count.getText().toString());
                    // Decrements only while the count is above zero, so this icon never takes it
                    // below 0. Setting the text fires the watcher, which moves the seek bar and
                    // the totals.
                    if(count2 > 0) {
                        count2 = count2 - 1;
                        count.setText("" + count2);
                        // Keeps the cursor after the last digit, so typing after a programmatic
                        // change appends to the number.
                        count.setSelection(count.getText().toString().length());
                    }
                } catch (Exception ex) {}
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No upper limit is applied here. Any cap comes from the seek bar when the
                    // watcher pushes the new value into it.
                    int count2 = Integer.parseInt(count.getText().toString());
                    count2 = count2 + 1;
                    count.setText("" + count2);
                    count.setSelection(count.getText().toString().length());
                } catch (Exception ex) {}
            }
        });

        seekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // Writing the progress into the field fires the watcher, which calls
                        // setProgress with the same value. The seek bar does not report an
                        // unchanged value, so the two listeners stop after one round.
                        count.setText(String.valueOf(progress));
                        count.setSelection(count.getText().toString().length());

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count1) {
                // Empty text is skipped, so clearing the field leaves the seek bar and totals at
                // their last values.
                if(!s.toString().isEmpty()){
                    Integer count2=Integer.valueOf(s.toString());
                    // Keeps the seek bar in step with typed values. The pricing below runs only
                    // after this call.
                    seekbar.setProgress(count2);
                    try {
                        // Uses the same rates and formatting as the billing toggles, so totals
                        // stay consistent however the count changed: 0.9/1.8/2.7 for annual and
                        // 0.99/1.99/2.99 for monthly.
                        if (radioBtn.equals("2")) {
                            int vehicle_count = Integer.parseInt(s.toString());
                            Double temp1 = 0.9 * vehicle_count;
                            Double temp2 = 1.8 * vehicle_count;
                            Double temp3 = 2.7 * vehicle_count;
                            price_basic.setText("$" + new DecimalFormat("##.###").format(temp1) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));
                            price_pro.setText("$" + new DecimalFormat("##.###").format(temp2) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));
                            price_enterprise.setText("$" + new DecimalFormat("##.###").format(temp3) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_annually));
                        } else {
                            int vehicle_count = Integer.parseInt(s.toString());
                            Double temp1 = 0.99 * vehicle_count;
                            Double temp2 = 1.99 * vehicle_count;
                            Double temp3 = 2.99 * vehicle_count;
                            price_basic.setText("$" + new DecimalFormat("##.###").format(temp1) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
                            price_pro.setText("$" + new DecimalFormat("##.###").format(temp2) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
                            price_enterprise.setText("$" + new DecimalFormat("##.###").format(temp3) + "/" + getString(R.string.month_for) + " " + vehicle_count + " " + getString(R.string.units) + ", " + getString(R.string.billed_monthly));
                        }
                    } catch (Exception ex) {}
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Puts the cursor at the end of the field's starting text.
        count.setSelection(count.getText().toString().length());

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three tier buttons share the same flow: parse the count, reject fewer than 5
                // units with a toast and no navigation, fill the CurrentPlan fields for the
                // current billing mode, then open PaymenyMethod.
                String temp_count = count.getText().toString();
                try {
                    int temp_int = Integer.parseInt(temp_count);

                    if (temp_int < 5) {
                        Toast.makeText(FlexiPlan.this, R.string.minium_subscription, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // For annual billing the charged amount is the monthly per-unit rate × count ×
                    // 12, e.g. 10 units × 0.9 × 12 = 108, stored as "108.00".
                    if (radioBtn.equals("2")) {
                        int vehicle_count = Integer.parseInt(temp_count);
                        Double temp = (vehicle_count * 0.9) * 12;
                        CurrentPlan.planID = "HVI_YearlyPlan2_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Basic Yearly";
                        CurrentPlan.unit_amount = "0.90";
                        // paid_amount is always written with two decimals, and unit_amount is a
                        // fixed string matching the rate used in the formula.
                        CurrentPlan.paid_amount = String.format("%.2f",temp);

                    } else {
                        int vehicle_count = Integer.parseInt(temp_count);
                        // For monthly billing one month is charged, e.g. 10 units × 0.99 = 9.9,
                        // stored as "9.90".
                        Double temp = 0.99 * vehicle_count;

                        CurrentPlan.planID = "HVI_Plan2_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Basic";
                        CurrentPlan.unit_amount = "0.99";
                        CurrentPlan.paid_amount = String.format("%.2f",temp);
                    }
                } catch (Exception ex) {}
                // Reached after the try block, including when the count could not be parsed. Only
                // the under-minimum case returns before it.
                Intent intent = new Intent(FlexiPlan.this, PaymenyMethod.class);
                startActivity(intent);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp_count = count.getText().toString();

                try {
                    int temp_int = Integer.parseInt(temp_count);

                    if (temp_int < 5) {
                        Toast.makeText(FlexiPlan.this, R.string.minium_subscription, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Pro tier: same flow as the Basic button with rates 1.8 (annual, × 12) and
                    // 1.99 (monthly). For example, 5 units annual gives 5 × 1.8 × 12 = 108 →
                    // "108.00".
                    if (radioBtn.equals("2")) {
                        int vehicle_count = Integer.parseInt(temp_count);
                        Double temp = (vehicle_count * 1.8) * 12;
                        CurrentPlan.planID = "HVI_YearlyPlan3_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Pro Yearly";
                        CurrentPlan.unit_amount = "1.80";
                        CurrentPlan.paid_amount = String.format("%.2f",temp);

                    } else {
                        int vehicle_count = Integer.parseInt(temp_count);
                        Double temp = 1.99 * vehicle_count;
                        CurrentPlan.planID = "HVI_Plan3_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Pro";
                        CurrentPlan.unit_amount = "1.99";
                        CurrentPlan.paid_amount = String.format("%.2f",temp);
                    }
                } catch (Exception ex) {}
                Intent intent = new Intent(FlexiPlan.this, PaymenyMethod.class);
                startActivity(intent);
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String temp_count = count.getText().toString();

                try {
                    int temp_int = Integer.parseInt(temp_count);

                    if (temp_int < 5) {
                        Toast.makeText(FlexiPlan.this, R.string.minium_subscription, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Enterprise tier: rates 2.7 (annual, × 12) and 2.99 (monthly). For example,
                    // 20 units monthly gives 59.8 → "59.80".
                    if (radioBtn.equals("2")) {
                        int vehicle_count = Integer.parseInt(temp_count);
                        Double temp = (vehicle_count * 2.7) * 12;
                        CurrentPlan.planID = "HVI_YearlyPlan4_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Enterprise Yearly";
                        CurrentPlan.unit_amount = "2.70";
                        CurrentPlan.paid_amount = String.format("%.2f",temp);
                    } else {
                        int vehicle_count = Integer.parseInt(temp_count);
                        Double temp = 2.99 * vehicle_count;
                        CurrentPlan.planID = "HVI_Plan4_USD";
                        CurrentPlan.vehicle_count = temp_count;
                        CurrentPlan.plan_name = "Enterprise";
                        CurrentPlan.unit_amount = "2.99";
                        CurrentPlan.paid_amount = String.format("%.2f",temp);
                    }
                } catch (Exception ex) {}
                Intent intent = new Intent(FlexiPlan.this, PaymenyMethod.class);
                startActivity(intent);
            }
        });

        // Opens the plan comparison screen on top of this one, without finishing this activity.
        btn_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlexiPlan.this, ComparePlan.class);
                startActivity(intent);


            }
        });

        // Opens the fixed-plan screen and leaves this one on the back stack.
        btn_fixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlexiPlan.this, FixedPlan.class);
                startActivity(intent);

            }
        });

        // Called after all listeners are attached, so the screen is fully usable behind the dialog
        // if the user declines.
        if (SubsStatus.equalsIgnoreCase("active")) alredySubscription();
    }

    /**
     * Asks whether to change an already active subscription. "No" only closes the dialog and
     * leaves the user here. "Yes" finishes this activity and opens UpdateSubscription, so going
     * back from there does not return to this screen.
     */
    private void alredySubscription() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.subscription);
        builder1.setMessage(R.string.subscription_already_active);
        builder1.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(FlexiPlan.this, UpdateSubscription.class);
                        startActivity(intent);

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow is routed to onBackPressed, so up and back both just finish this
        // activity. Other items go to the superclass.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishes this activity directly instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
