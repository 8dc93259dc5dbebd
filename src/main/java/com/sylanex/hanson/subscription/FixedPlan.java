/*
 * Lists the three fixed plans with their prices for the billing period chosen in FlexiPlan. Each
 * row of the list has the same index as the plan's entry in the parallel arrays. Tapping a row
 * copies that plan into CurrentPlan's static fields and then opens PaymenyMethod.
 */
package com.sylanex.hanson.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed plans: each plan for a set unit count, at FlexiPlan's rates for the billing period
 * chosen there. A choice fills CurrentPlan and opens the payment screen, as FlexiPlan's plan
 * buttons do.
 */
public class FixedPlan extends BaseActivity {

    /**
     * names, counts, monthly and yearly are parallel arrays, so index i in each describes the same
     * plan. Index i is also the list row and fixes the number in planID, so the order must stay
     * the same across all of them.
     */
    final String[] names = {"Basic", "Pro", "Enterprise"};
    final int[] counts = {10, 25, 50};
    final double[] monthly = {0.99, 1.99, 2.99}, yearly = {0.9, 1.8, 2.7};
    ListView fixedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_plan);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // "2" is annual billing, charged for twelve months at once
        final boolean annual = FlexiPlan.radioBtn.equals("2");
        // annual is read once when the screen is created, so the labels and the click handler both
        // use the period that was chosen before this screen opened.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            rows.add(names[i] + ": " + counts[i] + " " + getString(R.string.units) + ", $" + amount(i, annual)
                    + getString(annual ? R.string.peryear : R.string.permonth));
        }

        fixedList = findViewById(R.id.fixedList);
        fixedList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        fixedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plan numbers start at 2. Row 0 monthly gives "HVI_Plan2_USD" and row 2 annual
                // gives "HVI_YearlyPlan4_USD".
                CurrentPlan.planID = (annual ? "HVI_YearlyPlan" : "HVI_Plan") + (position + 2) + "_USD";
                CurrentPlan.plan_name = names[position] + (annual ? " Yearly" : "");
                CurrentPlan.vehicle_count = counts[position] + "";
                // Formats the per-unit rate to two decimals, so a yearly rate of 0.9 becomes
                // "0.90".
                CurrentPlan.unit_amount = String.format("%.2f", annual ? yearly[position] : monthly[position]);
                CurrentPlan.paid_amount = amount(position, annual);
                startActivity(new Intent(FixedPlan.this, PaymenyMethod.class));
            }
        });
    }

    /**
     * An annual total is charged for twelve months at the yearly rate, while a monthly total is
     * units times the monthly rate. For Pro, annual is 25 × 1.8 × 12 = 540.00 and monthly is 25 ×
     * 1.99 = 49.75.
     */
    private String amount(int plan, boolean annual) {
        return String.format("%.2f", annual ? counts[plan] * yearly[plan] * 12 : counts[plan] * monthly[plan]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
