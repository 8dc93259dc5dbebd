/*
 * Runs the vehicle add and edit form. onCreate binds eleven text fields and three spinners, fills
 * them from VehicleDB in update mode, and wires the click handlers; the save or update button then
 * validates the required fields, writes an HVI_VehiclesInv through VehicleDB and finishes with
 * RESULT_OK. Both paths copy the form into the entity through fill, so they store the same fields
 * in the same formats, and save first sets the owner, the creation stamp and an empty picture on a
 * fresh entity. The category field opens a dialog over ParentLevelAdapter. Its pick comes back
 * through the static setExpandableValue into the static etCategory and categoryDialog, which
 * onCreate and categoryDialog set and onDestroy clears. The two date fields are filled from a date
 * picker as "dd-MMM-yyyy" text.
 */
package com.sylanex.hanson.vehicle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Form for adding a vehicle or editing one. The extra "update" chooses the mode: "update" loads
 * the vehicle with extra "id", anything else opens an empty form.
 */
public class AddUpdateVehicle extends BaseActivity {

    /**
     * Each til wraps the et with the same number. validation takes them in pairs, and til1 and
     * til3 also get the vehicle-name hints in onCreate.
     */
    TextInputLayout til1, til2, til3, til4, til5, til6, til7, til8, til9, til10, til11;
    EditText et1, et2, et3, et4, et5, et6, et7, et8, et9, et10, et11;
    Spinner sp_meter, sp_status, sp_priority;
    Button saveBtn, updateBtn;
    /**
     * Set only in update mode, from the "id" extra. update() writes the form into this same
     * object, so it depends on onCreate having loaded it.
     */
    HVI_VehiclesInv vehicle;
    // The category list calls setExpandableValue statically, so the open form's category field
    // and picker dialog are kept here.
    static EditText etCategory;
    static AlertDialog categoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_update_vehicle);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        til5 = findViewById(R.id.til5);
        til6 = findViewById(R.id.til6);
        til7 = findViewById(R.id.til7);
        til8 = findViewById(R.id.til8);
        til9 = findViewById(R.id.til9);
        til10 = findViewById(R.id.til10);
        til11 = findViewById(R.id.til11);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        et7 = findViewById(R.id.et7);
        et8 = findViewById(R.id.et8);
        et9 = findViewById(R.id.et9);
        et10 = findViewById(R.id.et10);
        et11 = findViewById(R.id.et11);
        sp_meter = findViewById(R.id.sp_meter);
        sp_status = findViewById(R.id.sp_status);
        sp_priority = findViewById(R.id.sp_priority);
        saveBtn = findViewById(R.id.save);
        updateBtn = findViewById(R.id.update);
        // Registers this form's category field for setExpandableValue. onDestroy clears the
        // statics only while they still point at this form's field.
        etCategory = et1;

        // Same label prefix as the list rows.
        String vehicle_name = new SharedValue(this).getValue("vehicle_name", getString(R.string.Vehicle)) + " ";
        til1.setHint(vehicle_name + getString(R.string.category));
        til3.setHint(vehicle_name + getString(R.string.name));

        // "update".equals also handles a missing extra, which opens the add form.
        String type = getIntent().getStringExtra("update");
        if ("update".equals(type)) {
            actionBar.setTitle(R.string.update_vehicle);
            saveBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);

            vehicle = new VehicleDB(this).getVehicleData(getIntent().getStringExtra("id"));
            et1.setText(vehicle.getVehicle_categoty());
            et2.setText(vehicle.getVehicleSerial());
            et3.setText(vehicle.getVehicleName());
            et4.setText(vehicle.getVehicleModal());
            et5.setText(vehicle.getVehicle_vin());
            et6.setText(vehicle.getVehicleOertaor());
            et8.setText(vehicle.getPurchase_date());
            et9.setText(vehicle.getWarrantyExpDate());
            et10.setText(vehicle.getAsset_value());
            et11.setText(vehicle.getMode());
            // The meter is kept as "<reading> <unit>".
            String meter = vehicle.getVehicle_meter() == null ? "" : vehicle.getVehicle_meter().trim();
            // Trimming first keeps a leading space from producing an empty first part. An empty
            // meter splits into one empty string, so et7 ends up empty and the unit spinner keeps
            // its first item. For "12500" followed by a unit, reading[0] is "12500" and reading[1]
            // is looked up in R.array.meter.
            String[] reading = meter.split("\\s+");
            et7.setText(reading[0]);
            if (reading.length > 1) {
                // indexOf gives -1 for text that is not in the array; Math.max turns that into the
                // first item rather than an invalid selection.
                sp_meter.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.meter)).indexOf(reading[1])));
            }
            // Status and priority are matched by exact text against their arrays, with the same
            // fallback to the first item.
            sp_status.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.status)).indexOf(vehicle.getStatus())));
            sp_priority.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.priority)).indexOf(vehicle.getMaintenancePriority())));
        } else {
            actionBar.setTitle(R.string.add_vehicle);
        }

        // The category field and the two date fields open pickers when tapped.
        et1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog();
            }
        });
        et8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(et8);
            }
        });
        et9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(et9);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * Shows the three-level category list: headers, their second-level items, and the
     * third-level items, one of which is picked.
     */
    private void categoryDialog() {
        // A new list and a new dialog are built on each tap. categoryDialog is reassigned so that
        // setExpandableValue dismisses the dialog now shown.
        ExpandableListView categoryList = new ExpandableListView(this);
        categoryList.setAdapter(new ParentLevelAdapter(this, Arrays.asList(getResources().getStringArray(R.array.category_header))));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.veh_select_category);
        builder.setView(categoryList);
        builder.setNegativeButton(R.string.cancel, null);
        categoryDialog = builder.create();
        categoryDialog.show();
    }

    /**
     * Called by ParentLevelAdapter with the third-level category picked in the list.
     */
    public static void setExpandableValue(String value) {
        // Both checks make a pick that arrives after onDestroy has cleared the statics do nothing.
        if (etCategory != null) {
            etCategory.setText(value);
        }
        if (categoryDialog != null) {
            categoryDialog.dismiss();
        }
    }

    private void pickDate(final EditText dateText) {
        // The picker opens on today's date, not on the date already in the field.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The month from the picker is zero-based, as Calendar.set expects. The English
                // locale keeps the month abbreviations the same whatever the device language.
                picked.set(year, month, dayOfMonth);
                dateText.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(picked.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        // The method stops at the first empty required field and leaves the form open.
        if (!validate()) {
            return;
        }
        SharedValue shared = new SharedValue(this);
        String userEmail = shared.getValue("userEmail", null);
        // The same "dd-MMM-yyyy hh:mm a" stamp is used for creation here and for modification in
        // fill, so a new vehicle's created and modified stamps are equal.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String cal_date = df.format(Calendar.getInstance().getTime());

        HVI_VehiclesInv hvi = new HVI_VehiclesInv();
        hvi.setUser_email("" + userEmail);
        hvi.setImgurl("");
        hvi.setCreatedDate("" + cal_date);
        hvi.setCreatedBy("" + userEmail);
        // fill runs after the creation fields are set and adds every form field plus the modified
        // stamp and user.
        fill(hvi, cal_date, userEmail);

        new VehicleDB(AddUpdateVehicle.this).insert(hvi);
        // RESULT_OK is returned to the starting activity only after the insert call has returned.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes the form into the loaded vehicle, so its id, owner, creation and picture stay.
     */
    private void update() {
        // Uses the same validation as save; nothing is written while a required field is empty.
        if (!validate()) {
            return;
        }
        SharedValue shared = new SharedValue(this);
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        fill(vehicle, df.format(Calendar.getInstance().getTime()), shared.getValue("userEmail", null));

        new VehicleDB(AddUpdateVehicle.this).update(vehicle);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Text fields are trimmed, except the two dates, which come from the picker or the stored
     * record. The meter is rebuilt as the reading, a space and the selected unit, the form
     * onCreate splits apart again. Status and priority store the selected spinner text, which
     * onCreate matches back by exact text.
     */
    private void fill(HVI_VehiclesInv hvi, String date, String by) {
        hvi.setVehicle_categoty(et1.getText().toString().trim());
        hvi.setVehicleSerial(et2.getText().toString().trim());
        hvi.setVehicleName(et3.getText().toString().trim());
        hvi.setVehicleModal(et4.getText().toString().trim());
        hvi.setVehicle_vin(et5.getText().toString().trim());
        hvi.setVehicleOertaor(et6.getText().toString().trim());
        hvi.setVehicle_meter(et7.getText().toString().trim() + " " + sp_meter.getSelectedItem());
        hvi.setStatus("" + sp_status.getSelectedItem());
        hvi.setMaintenancePriority("" + sp_priority.getSelectedItem());
        hvi.setPurchase_date(et8.getText().toString());
        hvi.setWarrantyExpDate(et9.getText().toString());
        hvi.setAsset_value(et10.getText().toString().trim());
        hvi.setMode(et11.getText().toString().trim());
        hvi.setModifiedDate("" + date);
        hvi.setModifiedBy("" + by);
    }

    /**
     * Category, serial, name, model and meter reading are required; checks stop at the first
     * empty one.
     */
    private boolean validate() {
        // A failing check returns before the later ones run, so their old errors stay shown until
        // a later attempt reaches them.
        return validation(et1, til1) && validation(et2, til2) && validation(et3, til3)
                && validation(et4, til4) && validation(et7, til7);
    }

    private boolean validation(EditText editText, TextInputLayout til) {
        if (editText.getText().toString().trim().isEmpty()) {
            // setError shows the message under the field, and focus moves there. A passing field
            // has its error turned off, which also removes the space the error line took.
            til.setError(getString(R.string.required));
            editText.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // A newer form may already have replaced the statics. Clearing them only while they still
        // hold this et1 keeps that form's picker working.
        if (etCategory == et1) {
            etCategory = null;
            categoryDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
