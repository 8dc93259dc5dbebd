/*
 * Shows a summary of the plan chosen earlier, read from static fields of CurrentPlan and
 * FlexiPlan, and offers two ways to pay. The first row opens CardPayActivity; the second builds a
 * query URL and opens it in a Chrome Custom Tab. The user email is read once in onCreate and later
 * placed into that URL. When FlexiPlan.radioBtn is "2", the second option is hidden and the amount
 * is labelled per year instead of per month. A customerID equal, ignoring case, to the text "null"
 * picks both the free-period summary layout and the first of two hosted pages; any other value
 * picks the standard layout and the second page.
 */
package com.sylanex.hanson.subscription;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.wallet.PaymentsClient;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

public class PaymenyMethod extends BaseActivity {

    private final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;
    private PaymentsClient mPaymentsClient;
    LinearLayout pay1, pay2;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method);
        //Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        SharedValue sharedValue = new SharedValue(this);
        // When no email is stored, the literal text "null" is kept and later sent as the email
        // query value.
        email = sharedValue.getValue("userEmail", "null");

        pay1 = findViewById(R.id.pay1);
        pay2 = findViewById(R.id.pay2);
        View lty = findViewById(R.id.lty);

        pay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymenyMethod.this, CardPayActivity.class);
                startActivity(intent);
            }
        });

        pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paypalPay();
            }
        });

        // FlexiPlan.radioBtn "2" leaves card payment as the only choice by hiding the second row
        // and the lty view.
        if (FlexiPlan.radioBtn.equals("2")){
            pay2.setVisibility(View.GONE);
            lty.setVisibility(View.GONE);
        }

        //TextView
        TextView plan_name = findViewById(R.id.tv1);
        TextView vehicle_count = findViewById(R.id.tv2);
        TextView unit_amount = findViewById(R.id.tv3);
        TextView paid_amount = findViewById(R.id.tv4);
        TextView detailTV = findViewById(R.id.tv5);
        TextView bill = findViewById(R.id.bill);

        RelativeLayout freeLayout = findViewById(R.id.free);

        // Appending "" turns each field into text for setText, so a null field shows as the word
        // null.
        plan_name.setText(CurrentPlan.plan_name + "");
        vehicle_count.setText(CurrentPlan.vehicle_count + "");
        unit_amount.setText("$" + CurrentPlan.unit_amount +" "+ getString(R.string.permonth));

        if (FlexiPlan.radioBtn.equals("2")){
            paid_amount.setText("$" + CurrentPlan.paid_amount + getString(R.string.peryear));
        } else{paid_amount.setText("$" + CurrentPlan.paid_amount + getString(R.string.permonth));}

        // This is the same customerID test paypalPay uses, so the layout shown here matches the
        // page that opens. In this case the free layout and detail line appear, and the
        // strike-through flag is ORed into the paint flags so existing flags are kept.
        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {

            detailTV.setText(getString(R.string.billingamount_currently) + CurrentPlan.paid_amount + getString(R.string.will_be_charged));
            freeLayout.setVisibility(View.VISIBLE);
            detailTV.setVisibility(View.VISIBLE);
            paid_amount.setPaintFlags(paid_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            bill.setText(R.string.billing_amount);
            freeLayout.setVisibility(View.GONE);
            detailTV.setVisibility(View.GONE);
        }

    }

    private void paypalPay() {
        String plan = CurrentPlan.plan_name;
        String count = CurrentPlan.vehicle_count;
        String amount = CurrentPlan.paid_amount;
        // Only the email is percent-encoded; plan, count and amount are concatenated into the
        // query as they are.
        String encodedEmail = Uri.encode(email);
        String paypalURL;

        if(CurrentPlan.customerID.equalsIgnoreCase("null")){
            paypalURL = "https://payments.example/paypal.html?email="+encodedEmail+"&plan="+plan+"&count="+count+"&amount="+amount;
        } else {
            paypalURL = "https://payments.example/hvi.html?email="+encodedEmail+"&plan="+plan+"&count="+count+"&amount="+amount;
        }

        // The tab uses the accent colour for its toolbar and adds the default share item;
        // launchUrl opens it over this activity.
        CustomTabsIntent.Builder tabsIntent = new CustomTabsIntent.Builder();
        tabsIntent.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
        tabsIntent.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = tabsIntent.build();
        customTabsIntent.launchUrl(this, Uri.parse(paypalURL));

    }

    /**
     * Back simply finishes this screen, so both the system back key and the toolbar arrow close
     * it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed; returning true marks the item as
        // handled.
        if (id==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
