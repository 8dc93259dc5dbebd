/*
 * Reads the vehicle named by the "id" extra from VehicleDB once in onCreate. It adds one inflated
 * label and value row per field to the details layout, in the order of the addRow calls. The
 * category and name labels carry the configurable vehicle-name prefix, as in the form.
 */
package com.sylanex.hanson.vehicle;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

/**
 * Read-only view of the vehicle with extra "id".
 */
public class VehicleView extends BaseActivity {

    LinearLayout details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.vehicle_details);

        details = findViewById(R.id.details);
        // Uses the same key and default as the form's labels, so both screens name the vehicle
        // alike.
        String vehicle_name = new SharedValue(this).getValue("vehicle_name", getString(R.string.Vehicle)) + " ";
        HVI_VehiclesInv vi = new VehicleDB(this).getVehicleData(getIntent().getStringExtra("id"));

        addRow(vehicle_name + getString(R.string.category), vi.getVehicle_categoty());
        addRow(getString(R.string.veh_serial), vi.getVehicleSerial());
        addRow(vehicle_name + getString(R.string.name), vi.getVehicleName());
        addRow(getString(R.string.veh_model), vi.getVehicleModal());
        addRow(getString(R.string.veh_vin), vi.getVehicle_vin());
        addRow(getString(R.string.operator), vi.getVehicleOertaor());
        // The meter is shown as stored, with the reading and unit together.
        addRow(getString(R.string.meter_reading), vi.getVehicle_meter());
        addRow(getString(R.string.Status), vi.getStatus());
        addRow(getString(R.string.MaintenancePriority), vi.getMaintenancePriority());
        addRow(getString(R.string.veh_purchase_date), vi.getPurchase_date());
        addRow(getString(R.string.veh_warranty), vi.getWarrantyExpDate());
        addRow(getString(R.string.veh_asset_value), vi.getAsset_value());
        addRow(getString(R.string.veh_mode), vi.getMode());
        addRow(getString(R.string.veh_created), vi.getCreatedDate());
    }

    private void addRow(String label, String value) {
        // Inflating with details as the parent, without attaching, gives the row that layout's
        // parameters; addView then attaches it.
        View row = getLayoutInflater().inflate(R.layout.vehicle_view_row, details, false);
        ((TextView) row.findViewById(R.id.label)).setText(label);
        ((TextView) row.findViewById(R.id.value)).setText(value == null ? "" : value);
        details.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
