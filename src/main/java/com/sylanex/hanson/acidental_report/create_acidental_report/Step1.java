/*
 * Collects the first page of an incident report: text fields, a date and time chosen from pickers,
 * a vehicle chosen on another screen, and nineteen incident-type check boxes. onCreateView
 * inflates the layout, binds the views through init, and wires the pick button, date field and
 * time field to their handlers. When the stepper calls verifyStep, validation checks the required
 * fields. It then copies the values into the static list step1Array and the indices of ticked
 * boxes into step1CBArray. onActivityResult fills the vehicle fields and the category, meter and
 * vin values after a vehicle is picked.
 */
package com.sylanex.hanson.acidental_report.create_acidental_report;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.GPSTracker;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Step1 extends Fragment implements Step {

    /**
     * Public and static, so the captured values are reached through the class rather than an
     * instance. A new list replaces it each time the required text fields pass validation.
     */
    public static ArrayList step1Array;
    /**
     * Holds zero-based indices of ticked check boxes, from cb1 as 0 to cb19 as 18. It is created
     * in onCreateView and cleared in validation, so validation relies on onCreateView having run
     * first.
     */
    public static ArrayList step1CBArray;
    EditText et1, et2, et3, et4, et6, et7, et8;
    TextInputLayout li1, li2, li3, li4, li6, li7, li8;
    View rootView;
    List<HVI_VehiclesInv> mlist;
    Button btn_barcode, btnPick;
    /**
     * Set only from the picked vehicle in onActivityResult, so they stay null until a vehicle is
     * picked.
     */
    String category, meter, vin;
    ProgressDialog progress_dialog;
    String operator = "";

    CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12, cb13, cb14, cb15, cb16, cb17, cb18, cb19;

    /**
     * Returns an error with an empty message when validation fails and null otherwise. A null
     * result is the stepper library's signal that the step may be left.
     */
    public VerificationError verifyStep() {

        VerificationError verificationError = new VerificationError("");
        if (!validation()) {
            return verificationError;
        }

        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.acidental_step1, container, false);

        btnPick = rootView.findViewById(R.id.btnPick);

        init();

        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVesselDialog();
            }
        });


        progressStuff();

        // Recreated each time the view is created, so indices collected for an earlier view are
        // dropped.
        step1CBArray = new ArrayList();

        return rootView;
    }

    /**
     * When fine location permission is missing, requests it with request code 119, whether or not
     * a rationale should be shown. Once permission is granted, it builds a GPSTracker and either
     * reads the coordinates and address parts or shows that tracker's settings alert.
     */
    private void getLocation(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        119);

            } else {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        119);
            }
        } else {
            GPSTracker gps = new GPSTracker(getActivity());
            if (gps.getIsGPSTrackingEnabled())
            {
                String stringLatitude = String.valueOf(gps.getLatitude());

                String stringLongitude = String.valueOf(gps.getLongitude());

                String country = gps.getCountryName(getActivity());

                String city = gps.getLocality(getActivity());

                String postalCode = gps.getPostalCode(getActivity());

                String addressLine = gps.getAddressLine(getActivity());
            }
            else
            {
                gps.showSettingsAlert();
            }
        }
    }

    private void init() {

        li1 = rootView.findViewById(R.id.li1);
        li2 = rootView.findViewById(R.id.li2);
        li3 = rootView.findViewById(R.id.li3);
        li4 = rootView.findViewById(R.id.li4);
        li6 = rootView.findViewById(R.id.li6);
        li7 = rootView.findViewById(R.id.li7);
        li8 = rootView.findViewById(R.id.li8);

        et1 = rootView.findViewById(R.id.et1);
        et2 = rootView.findViewById(R.id.et2);
        et3 = rootView.findViewById(R.id.et3);
        et4 = rootView.findViewById(R.id.et4);
        et6 = rootView.findViewById(R.id.et6);
        et7 = rootView.findViewById(R.id.et7);
        et8 = rootView.findViewById(R.id.et8);

        cb1 = rootView.findViewById(R.id.cb1);
        cb2 = rootView.findViewById(R.id.cb2);
        cb3 = rootView.findViewById(R.id.cb3);
        cb4 = rootView.findViewById(R.id.cb4);
        cb5 = rootView.findViewById(R.id.cb5);
        cb6 = rootView.findViewById(R.id.cb6);
        cb7 = rootView.findViewById(R.id.cb7);
        cb8 = rootView.findViewById(R.id.cb8);
        cb9 = rootView.findViewById(R.id.cb9);
        cb10 = rootView.findViewById(R.id.cb10);
        cb11 = rootView.findViewById(R.id.cb11);
        cb12 = rootView.findViewById(R.id.cb12);
        cb13 = rootView.findViewById(R.id.cb13);
        cb14 = rootView.findViewById(R.id.cb14);
        cb15 = rootView.findViewById(R.id.cb15);
        cb16 = rootView.findViewById(R.id.cb16);
        cb17 = rootView.findViewById(R.id.cb17);
        cb18 = rootView.findViewById(R.id.cb18);
        cb19 = rootView.findViewById(R.id.cb19);

        // The date and time fields open pickers on click, and each picker writes its formatted
        // result back into its field.
        et2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate();
            }
        });
        et3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime();
            }
        });


    }

    /**
     * Checks et1, et2, et3, et4, et6 and et7 in that order and stops at the first empty one, so
     * only that field gets the error and the focus. et8 is copied without a check.
     */
    public boolean validation() {

        String str_et1 = et1.getText().toString().trim();
        String str_et2 = et2.getText().toString().trim();
        String str_et3 = et3.getText().toString().trim();
        String str_et4 = et4.getText().toString().trim();
        String str_et6 = et6.getText().toString().trim();
        String str_et7 = et7.getText().toString().trim();
        String str_et8 = et8.getText().toString().trim();

        if (!validate(str_et1, et1, li1)) {
            return false;
        }

        if (!validate(str_et2, et2, li2)) {
            return false;
        }

        if (!validate(str_et3, et3, li3)) {
            return false;
        }

        if (!validate(str_et4, et4, li4)) {
            return false;
        }

        if (!validate(str_et6, et6, li6)) {
            return false;
        }

        if (!validate(str_et7, et7, li7)) {
            return false;
        }




        // Fixed order of nine entries: et1, date, time, et4, category, name, serial, vin and
        // operator. Prefixing with an empty string turns a null category or vin into the text
        // null.
        step1Array = new ArrayList();
        step1Array.add("" + str_et1);
        step1Array.add("" + str_et2);   //date
        step1Array.add("" + str_et3);   //time
        step1Array.add("" + str_et4);
        step1Array.add("" + category);   //category
        step1Array.add("" + str_et6);   //name
        step1Array.add("" + str_et7);   //serial number
        step1Array.add("" + vin);   //vin
        step1Array.add("" + str_et8);   //operator



        // Cleared first so indices from a previous pass are not added twice. step1Array has
        // already been replaced by this point, even if the check box test below fails.
        step1CBArray.clear();
        if (cb1.isChecked()) {step1CBArray.add(0);}
        if (cb2.isChecked()) {step1CBArray.add(1);}
        if (cb3.isChecked()) {step1CBArray.add(2);}
        if (cb4.isChecked()) {step1CBArray.add(3);}
        if (cb5.isChecked()) {step1CBArray.add(4);}
        if (cb6.isChecked()) {step1CBArray.add(5);}
        if (cb7.isChecked()) {step1CBArray.add(6);}
        if (cb8.isChecked()) {step1CBArray.add(7);}
        if (cb9.isChecked()) {step1CBArray.add(8);}
        if (cb10.isChecked()) {step1CBArray.add(9);}
        if (cb11.isChecked()) {step1CBArray.add(10);}
        if (cb12.isChecked()) {step1CBArray.add(11);}
        if (cb13.isChecked()) {step1CBArray.add(12);}
        if (cb14.isChecked()) {step1CBArray.add(13);}
        if (cb15.isChecked()) {step1CBArray.add(14);}
        if (cb16.isChecked()) {step1CBArray.add(15);}
        if (cb17.isChecked()) {step1CBArray.add(16);}
        if (cb18.isChecked()) {step1CBArray.add(17);}
        if (cb19.isChecked()) {step1CBArray.add(18);}

        // At least one box must be ticked. With none, a short toast is shown and the step is
        // rejected.
        if (step1CBArray.size() < 1) {
            Toast.makeText(getActivity(), R.string.check_one_or_more_incident_type, Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Opens VehicleList with a select extra and request code 301; the choice comes back through
     * onActivityResult.
     */
    private void pickVesselDialog() {
        Intent b = new Intent(getActivity(), VehicleList.class);
        Intent intent = new Intent(b);
        intent.putExtra("select", "select");
        startActivityForResult(intent, 301);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when the result code equals 301. The returned intent must then carry the
        // vehicle id under the id extra.
        if (resultCode == 301) {


            String vehicleId = data.getStringExtra("id");

            VehicleDB vehicleDB = new VehicleDB(getActivity());


            mlist = vehicleDB.getVehicle(vehicleId);
            // Uses the first entry of the list returned by getVehicle, so an empty list throws
            // here.
            et6.setText(mlist.get(0).getVehicleName());
            et7.setText(mlist.get(0).getVehicleSerial());

            et8.setText(mlist.get(0).getVehicleOertaor());
            // meter is stored here but validation does not add it to step1Array, while category
            // and vin are added.
            meter = mlist.get(0).getVehicle_meter();
            category = mlist.get(0).getVehicle_categoty();
            vin = mlist.get(0).getVehicle_vin();


        }
    }

    /**
     * Configures a cancelable location progress dialog that uses a custom indeterminate drawable.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(getActivity());
        progress_dialog.setTitle(getString(R.string.getting_location));
        progress_dialog.setMessage(getString(R.string.locationmsg));
        progress_dialog.setCancelable(true);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * An empty value sets the required error on the layout and focuses the field. A filled value
     * turns the layout's error off, which clears any earlier message.
     */
    private boolean validate(String val, EditText et, TextInputLayout til) {
        if (val.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else
            til.setErrorEnabled(false);
        return true;

    }

    /**
     * Opens a date picker that starts at today's date.
     */
    private void setDate() {


        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dpd = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String english_month = theMonth(monthOfYear);
                        String dayofm;

                        // Pads a one-digit day with a leading zero, so day 5 with month index 2
                        // produces text that begins 05-Mar- and ends with the year.
                        dayofm = ((view.getDayOfMonth() + "").length() < 2) ? "0" + view.getDayOfMonth() : view.getDayOfMonth() + "";
                        et2.setText(dayofm + "-" + english_month + "-" + view.getYear());
                    }
                }, year, month, day);
        // Caps the picker at the current moment so that a future date cannot be chosen.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();


    }

    private void setTime() {

        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and show it

        TimePickerDialog tpd = new TimePickerDialog(
                getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        // Converts 24-hour input to a 12-hour label: hour 0 gives 12 AM, hour 12
                        // gives 12 PM, and hour 13 with minute 5 gives 01:05 PM.
                        boolean isPM = hourOfDay >= 12;
                        int pHour = (hourOfDay == 12 || hourOfDay == 0 ? 12 : hourOfDay % 12);
                        String pAmPm = isPM ? "PM" : "AM";
                        et3.setText(String.format("%02d:%02d %s", pHour, minute,pAmPm));
                    }
                },
                hour,
                minute,
                false);

        tpd.show();


    }

    /**
     * Maps a zero-based month index, as DatePicker reports it, to a three-letter name: 0 gives Jan
     * and 11 gives Dec. Any value outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month];
    }

    /**
     * Reverses theMonth, so Mar gives 2. The match is case-sensitive, and an unknown name gives
     * -1.
     */
    public int getMonth(String month) {
        return Arrays.asList(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}).indexOf(month);
    }

}
