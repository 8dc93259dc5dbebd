package com.sylanex.hanson.daily_inspection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * First step of the daily inspection: report number, date, the vehicle picked from VehicleList with
 * its meter, and the day's hour meter, operator and shift. Next fills daily01Value and opens Step2
 * with the same "update" and "id" extras this screen got.
 */
public class Step1 extends AppCompatActivity {

    /**
     * Filled by Next, in the order Step2 and the reports read it: 0 report number, 1 date, 2 meter,
     * 3 vehicle name, 4 vehicle number, 5 VIN, 6 hour, 7 operator, 8 shift.
     */
    public static List<String> daily01Value = new ArrayList<>();

    EditText etReportNo, etDate, etVehicleName, etVehicleNo, etVin, etMeter, etHour, etOperator, etShift;
    Button btnPickVehicle, btnNext;
    String update, reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_step1);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.daily_inspection);

        etReportNo = findViewById(R.id.etReportNo);
        etDate = findViewById(R.id.etDate);
        etVehicleName = findViewById(R.id.etVehicleName);
        etVehicleNo = findViewById(R.id.etVehicleNo);
        etVin = findViewById(R.id.etVin);
        etMeter = findViewById(R.id.etMeter);
        etHour = findViewById(R.id.etHour);
        etOperator = findViewById(R.id.etOperator);
        etShift = findViewById(R.id.etShift);
        btnPickVehicle = findViewById(R.id.btnPickVehicle);
        btnNext = findViewById(R.id.btnNext);

        update = getIntent().getStringExtra("update");
        reportId = getIntent().getStringExtra("id");

        // The day's inspection is filed under today's weekday, so the date is today's.
        etDate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));

        if (update != null && update.equals("update")) {
            // Today's inspection of an existing week record keeps its report number and vehicle.
            List<HVI_DailyInspection> record = new DailyDB(this).getDailyDataByID(reportId);
            if (record.size() > 0) {
                etReportNo.setText(record.get(0).getReport_number());
                etVehicleName.setText(record.get(0).getVehicleName());
                etVehicleNo.setText(record.get(0).getVehicle_number());
                etVin.setText(record.get(0).getVin_number());
                List<HVI_VehiclesInv> vehicle = new VehicleDB(this).getVehicleFromSerial(record.get(0).getVehicle_number());
                if (vehicle.size() > 0) {
                    etMeter.setText(vehicle.get(0).getVehicle_meter());
                    etOperator.setText(vehicle.get(0).getVehicleOertaor());
                }
            }
        } else {
            // A new record's number continues from the records kept here; Step2 replaces it with
            // the server's count when online.
            SharedValue shared = new SharedValue(this);
            String prefix = shared.getValue("report_prefix", "HVI");
            String start = shared.getValue("report_start_no", "1000");
            try {
                int num = Integer.parseInt(start) + new DailyDB(this).getReportCount() + 1;
                etReportNo.setText(prefix + num);
            } catch (Exception ignored) {
            }
        }

        btnPickVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Step1.this, VehicleList.class);
                intent.putExtra("select", "select");
                startActivityForResult(intent, 301);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    Intent intent = new Intent(Step1.this, Step2.class);
                    intent.putExtra("update", update);
                    intent.putExtra("id", reportId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A vehicle, the operator and the shift are required: the report reads each day's operator and
     * shift by position.
     */
    private boolean validation() {
        if (etVehicleNo.getText().toString().trim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert);
            builder.setMessage(R.string.please_select_vehicle);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return false;
        }
        if (!required(etOperator) || !required(etShift)) {
            return false;
        }

        daily01Value = new ArrayList<>();
        daily01Value.add(etReportNo.getText().toString());
        daily01Value.add(etDate.getText().toString());
        daily01Value.add(etMeter.getText().toString());
        daily01Value.add(etVehicleName.getText().toString());
        daily01Value.add(etVehicleNo.getText().toString());
        daily01Value.add(etVin.getText().toString());
        daily01Value.add(etHour.getText().toString());
        daily01Value.add(etOperator.getText().toString().trim());
        daily01Value.add(etShift.getText().toString().trim());
        return true;
    }

    private boolean required(EditText et) {
        if (et.getText().toString().trim().isEmpty()) {
            et.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The vehicle picker answers with result code 301 and the vehicle's id.
        if (resultCode == 301 && data != null) {
            List<HVI_VehiclesInv> vehicle = new VehicleDB(this).getVehicle(data.getStringExtra("id"));
            if (vehicle.size() > 0) {
                etVehicleName.setText(vehicle.get(0).getVehicleName());
                etVehicleNo.setText(vehicle.get(0).getVehicleSerial());
                etVin.setText(vehicle.get(0).getVehicle_vin());
                etMeter.setText(vehicle.get(0).getVehicle_meter());
                etOperator.setText(vehicle.get(0).getVehicleOertaor());
            }
        }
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
