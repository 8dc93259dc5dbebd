/*
 * Screen for creating or editing one part. onCreate binds the form, and when the "update" extra
 * equals "update" it shows the update button and fills the fields from the part whose id arrives
 * in the "id" extra, read through PartsDB. save and update both read the fields, check the
 * required ones in order with validation, build a new HVI_Parts and write it through a fresh
 * PartsDB before closing the screen. Edits keep the loaded part's id and creation date, while new
 * parts get the current time.
 */
package com.sylanex.hanson.parts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PartsEntry extends BaseActivity {

    /**
     * Each layout wraps the text field with the same number and shows that field's error: 1 item
     * number, 2 name, 3 description, 4 type, 5 quantity, 6 amount, 7 supplier.
     */
    TextInputLayout til1,til2,til3,til4,til5,til6,til7;
    EditText et1,et2,et3,et4,et5,et6,et7;
    Spinner sp_unit;
    Button saveBtn,updateBtn;
    /**
     * Set only in update mode, and only its first entry is used.
     */
    List<HVI_Parts> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parts_entry);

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

        saveBtn = findViewById(R.id.save);
        updateBtn = findViewById(R.id.update);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et5 = findViewById(R.id.et5);
        et4 = findViewById(R.id.et4);
        et6 = findViewById(R.id.et6);
        et7 = findViewById(R.id.et7);
        sp_unit = findViewById(R.id.sp_unit);

        Intent myIntent = getIntent();

        String mId = myIntent.getStringExtra("id");
        // The "update" extra must be present, since equals is called on it; any value other than
        // "update" leaves the screen in create mode.
        String type = myIntent.getStringExtra("update");

        if(type.equals("update")) {
            saveBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);

            // Building PartsDB here blocks the UI thread until the local store is initialized, and
            // the lookup itself also waits for its result.
            PartsDB mPartsDB = new PartsDB(PartsEntry.this);
            mList = mPartsDB.getParts(mId);

            if(mList.size()!=0) {

                et1.setText(mList.get(0).getItem_number());
                et2.setText(mList.get(0).getItem_name());
                et3.setText(mList.get(0).getItem_desc());
                et4.setText(mList.get(0).getType());
                et5.setText(mList.get(0).getQuantity());
                et6.setText(mList.get(0).getAmount());
                et7.setText(mList.get(0).getSupplier());
                String[] arrUnit = getResources().getStringArray(R.array.unit);
                // Finds the stored unit's index in the R.array.unit string array and selects that
                // spinner position.
                int spinnerPosition = Arrays.asList(arrUnit).indexOf(mList.get(0).getUnit());

//set the default according to value
                sp_unit.setSelection(spinnerPosition);
            }
        }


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

    private void save() {

        // Reads the same "HVI" preference key that PartsDB uses to scope its queries.
        SharedPreferences prfs = getSharedPreferences("HVI", MODE_PRIVATE);
        String partsEmail = prfs.getString("userEmail", null);
        String partsId = et1.getText().toString();
        String partsname = et2.getText().toString();
        String partsDesc = et3.getText().toString();
        String partsType = et4.getText().toString();
        String partsQty = et5.getText().toString();
        String itemUnit = sp_unit.getSelectedItem()+"";
        String itemAmount = et6.getText().toString();
        String itemSupplir = et7.getText().toString();
        Calendar ca = Calendar.getInstance();
        // Creation time as text: two-digit day, English month abbreviation, year and 12-hour time
        // with AM/PM, formatted in English whatever the device locale.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String cal_date = df.format(ca.getTime());

        // Fields are checked in screen order and the first empty one stops the save, so only one
        // error shows at a time; supplier (et7) is optional and never checked.
        if (!validation(partsId, et1, til1)) {
            return ;
        }

        if (!validation(partsname, et2, til2)) {
            return;
        }
        if (!validation(partsDesc, et3, til3)) {
            return;
        }

        if (!validation(partsType, et4, til4)) {
            return;
        }

        if (!validation(partsQty, et5, til5)) {
            return;
        }
        if (!validation(itemAmount, et6, til6)) {
            return;
        }


        // An amount of just "." passes the empty check but is rejected here with a toast.
        if (itemAmount.equalsIgnoreCase(".")) {
            Toast.makeText(this, R.string.please_add_cost_per_item, Toast.LENGTH_SHORT).show();
            return;
        }

        HVI_Parts hviParts = new HVI_Parts();

        hviParts.setUser_email("" + partsEmail);
        hviParts.setItem_number("" + partsId);
        hviParts.setItem_name("" + partsname);
        hviParts.setItem_desc("" + partsDesc);
        hviParts.setQuantity("" + partsQty);
        hviParts.setUnit("" + itemUnit);
        hviParts.setAmount("" + itemAmount);
        hviParts.setType("" + partsType);
        hviParts.setSupplier("" + itemSupplir);
        hviParts.setCreated_date("" + cal_date);

        // insert blocks until the row is in the local store and schedules the delayed sync before
        // finish closes the screen.
        PartsDB mPartsDB = new PartsDB(PartsEntry.this);
        mPartsDB.insert(hviParts);

        finish();


    }




    private void update()

    {
        SharedPreferences pref  = getSharedPreferences("HVI", MODE_PRIVATE);
        String partsEmail= pref.getString("userEmail", null);
        String partsId = et1.getText().toString();
        String partsname = et2.getText().toString();
        String partsDesc = et3.getText().toString();
        String partsType = et4.getText().toString();
        String partsQty = et5.getText().toString();
        String itemUnit=sp_unit.getSelectedItem()+"";
        String itemAmount = et6.getText().toString();
        String itemSupplir = et7.getText().toString();
        if (!validation(partsId, et1, til1)) {
            return ;
        }

        if (!validation(partsname, et2, til2)) {
            return;
        }
        if (!validation(partsDesc, et3, til3)) {
            return;
        }

        if (!validation(partsType, et4, til4)) {
            return;
        }

        if (!validation(partsQty, et5, til5)) {
            return;
        }
        if (!validation(itemAmount, et6, til6)) {
            return;
        }


        if (itemAmount.equalsIgnoreCase(".")) {
            Toast.makeText(this, R.string.please_add_cost_per_item, Toast.LENGTH_SHORT).show();
            return;
        }

        // If no part was found when the screen opened there is nothing to update, so the screen
        // just closes.
        if (mList.isEmpty()) {
            finish();
            return;
        }

        HVI_Parts hviParts = new HVI_Parts();

        // Reusing the loaded id makes the table update that row instead of adding one; carrying
        // over the original created date keeps the part's place in PartsDB's created_date
        // ordering.
        hviParts.setmId(""+mList.get(0).getmId());
        hviParts.setUser_email("" + partsEmail);
        hviParts.setItem_number("" + partsId);
        hviParts.setItem_name("" + partsname);
        hviParts.setItem_desc("" + partsDesc);
        hviParts.setQuantity("" + partsQty);
        hviParts.setUnit("" + itemUnit);
        hviParts.setAmount("" + itemAmount);
        hviParts.setType("" + partsType);
        hviParts.setSupplier("" + itemSupplir);
        hviParts.setCreated_date("" + mList.get(0).getCreated_date());

        PartsDB mPartsDB = new PartsDB(PartsEntry.this);
        mPartsDB.update(hviParts);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like the back button.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false, shows the required error and focuses the field when the text is empty after
     * trimming, so "   " fails; otherwise it clears any earlier error on that layout.
     */
    private boolean validation(String partsId, EditText partsed, TextInputLayout partsTil) {
        if (partsId.trim().isEmpty()) {
            partsTil.setError(getString(R.string.required));
            partsed.requestFocus();
            return false;
        } else {
            partsTil.setErrorEnabled(false);
        }
        return true;
    }

}
