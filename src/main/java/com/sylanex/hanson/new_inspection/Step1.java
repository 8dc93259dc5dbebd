/*
 * Drives the first step of a stepper-based inspection flow. It fills the inspection header (report
 * number, location, inspector, date, type and checklist), the vehicle details and up to five
 * custom fields. Values come from a saved draft when the launching intent's origin is "draft", and
 * otherwise from the stored user profile, a local report counter and a server index lookup.
 * Schedule extras are applied after either source. The vehicle can also be set by barcode scan or
 * by the vehicle picker. When the stepper calls verifyStep, validation runs, and on success it
 * writes the meter reading back to the vehicle record and inserts or updates the draft. The
 * class-wide statics carry the draft id, checklist id, type and report number, and are reset on
 * each view creation.
 */
package com.sylanex.hanson.new_inspection;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.sylanex.hanson.R;
import com.sylanex.hanson.barcode.BarcodeCaptureActivity;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.DraftModel;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_CustomField;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as a stepper step. verifyStep decides whether the flow may move on, and onClick handles
 * the vehicle and checklist pick buttons. The barcode and type-info icons get their own listeners
 * in init.
 */
public class Step1 extends Fragment implements Step, View.OnClickListener {
    private Button btnNext, btnPickVehicle, btnPickChecklist;

    ImageView btnBarcode;

    /**
     * Header and vehicle inputs. The vehicle inputs are filled from a draft, a schedule, a scan or
     * the picker, and validation, addData and saveDraft read them back as text.
     */
    private EditText etReportNo, etLocation, etInspectorName, etVehicleCat, etVehicleName,
            etMeterReading, etVehicleSerial,et_VehicleVin, etVehicleModel, etDate, etChecklist;

    /**
     * These layouts show the required error for the matching inputs. il_VehicleSerial is bound to
     * the il_VehicleNo view, which wraps etVehicleSerial.
     */
    private TextInputLayout il_ReportNo, il_Location, il_InspectorName, il_VehicleCat, il_VehicleName,
            il_MeterReading, il_VehicleSerial, il_VehicleModel;

    /**
     * Holds the meter unit. Saving joins its selected item to etMeterReading with one space, and
     * loading a stored reading selects the row matching the reading's second word.
     */
    private Spinner sp_meterReading;

    /**
     * Class-wide inspection state, cleared in onCreateView. GROUP_ID is set by the checklist
     * picker, a draft or a schedule. INSPECTION_ID is assigned on the first draft save, and TYPE
     * and REPORT_NUMBER are written by saveDraft.
     */
    public static String GROUP_ID, INSPECTION_ID,TYPE , REPORT_NUMBER;
    /**
     * Request code for scans that fill the whole vehicle from a serial match. Results for 9003 and
     * 9004 only copy the scanned text into the serial or VIN field.
     */
    private static final int RC_BARCODE_CAPTURE = 9001 ;

    /**
     * Vehicles last loaded by a scan or a picker result. Only the matched entry is used to fill
     * the form.
     */
    private List<HVI_VehiclesInv> mlist;
    /**
     * Set by a barcode match, the vehicle picker or a scheduled inspection, and read by
     * updateCurrentReading. It is not
     * reset in onCreateView.
     */
    public static String vehicleId = null;

    /**
     * Wraps stored preferences. It supplies the user email, admin role, inspector name, report
     * prefix and report start number.
     */
    private SharedValue shared;
    String userEmail;
    View rootView;

    /**
     * Optional inputs whose visibility customFieldDisplay sets. That visibility then decides
     * whether each one is restored from a draft, required by validation and saved with a value.
     */
    EditText et_custom1,et_custom2,et_custom3,et_custom4,et_custom5;
    TextInputLayout til_custom1, til_custom2,til_custom3,til_custom4,til_custom5;
    /**
     * Card around the custom inputs, shown only when at least one of them is configured visible.
     */
    CardView custom_field;
    /**
     * Inspection-type choice. saveDraft reads the checked button's tag, expected to be "1" or "2".
     */
    RadioGroup radio_group1;

    RadioButton radio1,radio2;

    /**
     * Created on first use from the application context and shared by every instance, so repeated
     * index lookups go through one Volley queue.
     */
    private static RequestQueue indexQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step1, container, false);

        shared = new SharedValue(getActivity());
        // May be null when no email was stored. It is sent as the email parameter of the index
        // request.
        userEmail = shared.getValue("userEmail", null);

        // The statics are cleared on every view creation so a previous inspection's draft id or
        // checklist does not carry over. init may refill them, and TYPE starts as "2" until
        // saveDraft reads the radio tag.
        INSPECTION_ID = "";
        GROUP_ID = "";
        TYPE = "2";
        REPORT_NUMBER = "";

        init();
        return rootView;
    }


    /**
     * Binds all views, then fills the form either from a draft or with fresh defaults, and finally
     * applies schedule extras so they override both. Custom fields are configured before the draft
     * branch because that branch only restores inputs already made visible.
     */
    private void init() {
        il_ReportNo = rootView.findViewById(R.id.il_ReportNo);
        il_Location = rootView.findViewById(R.id.il_Location);
        il_InspectorName = rootView.findViewById(R.id.il_InspectorName);
        il_MeterReading = rootView.findViewById(R.id.il_MeterReading);
        il_VehicleCat = rootView.findViewById(R.id.il_VehicleCat);
        il_VehicleName = rootView.findViewById(R.id.il_VehicleName);
        il_VehicleSerial = rootView.findViewById(R.id.il_VehicleNo);
        il_VehicleModel = rootView.findViewById(R.id.il_VehicleModel);

        etVehicleCat = rootView.findViewById(R.id.et_VehicleCat);
        etVehicleName = rootView.findViewById(R.id.etVehicleName);
        sp_meterReading = rootView.findViewById(R.id.sp_meterReading);
        etVehicleSerial = rootView.findViewById(R.id.etVehicleNo);
        et_VehicleVin = rootView.findViewById(R.id.et_VehicleVin);
        etMeterReading = rootView.findViewById(R.id.etMeterReading);
        etVehicleModel = rootView.findViewById(R.id.etVehicleModel);
        etReportNo = rootView.findViewById(R.id.etReportNo);
        etLocation = rootView.findViewById(R.id.etLocation);
        etInspectorName = rootView.findViewById(R.id.etInspectorName);
        etDate = rootView.findViewById(R.id.etDate);
        etChecklist = rootView.findViewById(R.id.etChecklist);
        custom_field = rootView.findViewById(R.id.custom_field);

        et_custom1 = rootView.findViewById(R.id.et_custom1);
        et_custom2 = rootView.findViewById(R.id.et_custom2);
        et_custom3 = rootView.findViewById(R.id.et_custom3);
        et_custom4 = rootView.findViewById(R.id.et_custom4);
        et_custom5 = rootView.findViewById(R.id.et_custom5);

        til_custom1 = rootView.findViewById(R.id.til_custom1);
        til_custom2 = rootView.findViewById(R.id.til_custom2);
        til_custom3 = rootView.findViewById(R.id.til_custom3);
        til_custom4 = rootView.findViewById(R.id.til_custom4);
        til_custom5 = rootView.findViewById(R.id.til_custom5);

        /////////////////////////custom field///////////////
        customFieldDisplay();
        /////////////////////////custom field///////////////

        btnNext = rootView.findViewById(R.id.btnNext);
        btnPickVehicle = rootView.findViewById(R.id.btnPickVehicle);
        btnPickChecklist = rootView.findViewById(R.id.btnPickChecklist);
        btnBarcode = rootView.findViewById(R.id.btn_barcode);

        radio_group1 = rootView.findViewById(R.id.radio_group1);
        radio1 = rootView.findViewById(R.id.radio1);
        radio2 = rootView.findViewById(R.id.radio2);

        // The info icon opens the inspection-type dialog, which links to the bundled template
        // PDFs.
        ImageView typeinfo = rootView.findViewById(R.id.typeinfo);
        typeinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeInfo();
            }
        });

        // The "origin" extra selects the path: "draft" reloads a saved draft by the inspection_id
        // extra, and any other value, or none, starts a new inspection.
        String com = getActivity().getIntent().getStringExtra("origin");

        if (com != null && com.equals("draft")){
            INSPECTION_ID = getActivity().getIntent().getStringExtra("inspection_id");
            DraftDB db = new DraftDB(getActivity());
            // Only the first row for this inspection id is read. INSPECTION_ID keeps the draft's
            // id, so saveDraft updates this draft instead of inserting a new one.
            ArrayList<DraftModel> mlist2 = db.getDraftByInspectionID(INSPECTION_ID);

            etReportNo.setText(mlist2.get(0).getReport_no());
            etLocation.setText(mlist2.get(0).getLocation());
            etInspectorName.setText(mlist2.get(0).getInspector());
            etDate.setText(mlist2.get(0).getInspection_date());

            // Any stored type other than "1" checks the second radio.
            if (mlist2.get(0).getInspection_type().equals("1")){
                radio1.setChecked(true);
                radio2.setChecked(false);
            }else {
                radio1.setChecked(false);
                radio2.setChecked(true);
            }

            // A resumed draft keeps its vehicle and checklist: the pick and scan controls are
            // hidden, and the vehicle and barcode buttons are also disabled.
            btnPickVehicle.setVisibility(View.GONE);
            btnPickChecklist.setVisibility(View.GONE);
            btnBarcode.setVisibility(View.GONE);
            etVehicleName.setText(mlist2.get(0).getVehicle_name());
            etVehicleSerial.setText(mlist2.get(0).getVehicle_number());

            String meter = "";
            String[] meter_arry = getResources().getStringArray(R.array.meter);
            List<String> meter_list = Arrays.asList(meter_arry);

            // A stored reading such as "1200 U" splits on whitespace into 1200 for the text field
            // and U, whose index in R.array.meter selects the spinner row. If there is no second
            // word, the index access throws before either field is set, so both keep their values.
            try {
                meter = mlist2.get(0).getMeter_reading();
                String s = meter.split("\\s+")[0]; // Before 1 or more spaces
                String s2 = meter.split("\\s+")[1];
                int pos = meter_list.indexOf(s2);
                sp_meterReading.setSelection(pos);
                etMeterReading.setText(s);
            }catch (Exception e){}

            etVehicleModel.setText(mlist2.get(0).getVehicle_model());
            etVehicleCat.setText(mlist2.get(0).getVehicle_category());
            et_VehicleVin.setText(mlist2.get(0).getVehicle_vin());
            // Values are restored only into inputs configured as visible. A value saved for a
            // field that is now hidden does not reach the form.
            if (et_custom1.getVisibility() == View.VISIBLE) {
                et_custom1.setText(mlist2.get(0).getField1());
            }
            if (et_custom2.getVisibility() == View.VISIBLE) {
                et_custom2.setText(mlist2.get(0).getField2());
            }
            if (et_custom3.getVisibility() == View.VISIBLE) {
                et_custom3.setText(mlist2.get(0).getField3());
            }
            if (et_custom4.getVisibility() == View.VISIBLE) {
                et_custom4.setText(mlist2.get(0).getField4());
            }
            if (et_custom5.getVisibility() == View.VISIBLE) {
                et_custom5.setText(mlist2.get(0).getField5());
            }
            btnPickVehicle.setEnabled(false);
            btnBarcode.setEnabled(false);
            etChecklist.setText(mlist2.get(0).getChecklist_name());
            // Restoring GROUP_ID lets the checklist check in validation pass without reopening the
            // picker.
            GROUP_ID = mlist2.get(0).getChecklist_id();

        }else {
            Calendar c = Calendar.getInstance();
            // New inspection: the date field shows the current time with day, English short month
            // name, year and 12-hour time with AM/PM. addData formats the same pattern again.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);

            String formattedDate = df.format(c.getTime());
            etDate.setText(formattedDate);

            setIndexField();
        }

        // Focus starts on the checklist button rather than on the first text input.
        btnPickChecklist.setFocusable(true);
        btnPickChecklist.setFocusableInTouchMode(true);

        btnPickChecklist.requestFocus();

        btnNext.setOnClickListener(this);
        btnPickVehicle.setOnClickListener(this);
        btnPickChecklist.setOnClickListener(this);

        btnBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission a request is made with code 119, and this tap ends
                // there. Once permission is granted, a later tap goes straight to scanBar.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                        // Both branches issue the same request, so a rationale case is handled the
                        // same as a first request.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);

                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    scanBar();
                }

            }
        });

        // Runs last so schedule extras override the new-inspection defaults set above.
        schedueleIniti();
    }

    /**
     * Fills location and inspector from the first stored user profile, then computes a local
     * report number. If the network is up it asks the server for a fresh index; otherwise it marks
     * the number as offline. With no profile rows, location and inspector stay empty.
     */
    private void setIndexField() {

        UserDB userDB = new UserDB(getActivity());
        List<HVI_UserProfile> mlist;
        mlist = userDB.getUserProfileList();
        if (mlist.size() != 0){

            String location = mlist.get(0).getLocation();

            // For an "employee" role, compared ignoring case, the inspector name comes from
            // preferences. Any other role uses the profile's inspector name.
            if ((shared.getValue("admin","")).equalsIgnoreCase("employee")){
                String employee_name = shared.getValue("inspector","");
                etInspectorName.setText(employee_name);
            }else {

                String inspector = mlist.get(0).getInspector_name();
                etInspectorName.setText(inspector);
            }

            etLocation.setText(location);
        }

        ///////prefix////////
        int no = new TransactionalDB(getActivity()).getReportCount();
        String RPrefix = shared.getValue("report_prefix","HVI");
        String RStart = shared.getValue("report_start_no", "1000");

        // Local number = start + saved report count + 1. With the default start 1000 and 5 saved
        // reports this gives 1006, shown right after the prefix. A non-numeric start value leaves
        // the field as it was.
        try {
            int start = Integer.parseInt(RStart);
            int num = start + no + 1;
            etReportNo.setText(RPrefix + num);

        }catch (Exception ignored){}

        ///////prefix////////

        NetworkCheck nt = new NetworkCheck(getActivity());
        // When online, getIndex may replace this number later from its async response; if that
        // request fails, the local number stays. When offline, a dash and the offline label are
        // appended to the local number.
        if (nt.isNetworkAvailable()){

            getIndex();

        }else {
            String offline = "-" +getString(R.string.offline);
            etReportNo.setText(etReportNo.getText().toString()+offline);
        }
    }


    /**
     * Reads the first custom-field configuration row and shows or hides each of the five inputs.
     * When an input is shown, its layout's hint is set to the configured label. Only the EditText
     * visibility changes; the surrounding layouts are not touched here.
     */
    private void customFieldDisplay() {
        CustomFieldDB db = new CustomFieldDB(getActivity());
        List<HVI_CustomField> mlist = db.getCustomField();

        if (mlist.size() > 0 ){
            String flag1 = mlist.get(0).getInspection_flag1();
            String flag2 = mlist.get(0).getInspection_flag2();
            String flag3 = mlist.get(0).getInspection_flag3();
            String flag4 = mlist.get(0).getInspection_flag4();
            String flag5 = mlist.get(0).getInspection_flag5();

            // A flag equal to "1" shows the input. A null flag or any other value hides it.
            if (flag1 != null && flag1.equals("1")){
                et_custom1.setVisibility(View.VISIBLE);
                til_custom1.setHint(mlist.get(0).getInspection_field1());
            }else {
                et_custom1.setVisibility(View.GONE);
            }

            if (flag2 != null && flag2.equals("1")){
                et_custom2.setVisibility(View.VISIBLE);
                til_custom2.setHint(mlist.get(0).getInspection_field2());
            }else {
                et_custom2.setVisibility(View.GONE);
            }

            if (flag3 != null && flag3.equals("1")){
                et_custom3.setVisibility(View.VISIBLE);
                til_custom3.setHint(mlist.get(0).getInspection_field3());
            }else {
                et_custom3.setVisibility(View.GONE);
            }

            if (flag4 != null && flag4.equals("1")){
                et_custom4.setVisibility(View.VISIBLE);
                til_custom4.setHint(mlist.get(0).getInspection_field4());
            }else {
                et_custom4.setVisibility(View.GONE);
            }

            if (flag5 != null && flag5.equals("1")){
                et_custom5.setVisibility(View.VISIBLE);
                til_custom5.setHint(mlist.get(0).getInspection_field5());
            }else {
                et_custom5.setVisibility(View.GONE);
            }

            // The card is shown when any input is visible. If none is, its visibility is left as
            // the layout defines it.
            if (et_custom1.getVisibility() == View.VISIBLE || et_custom2.getVisibility() == View.VISIBLE ||
                    et_custom3.getVisibility() == View.VISIBLE || et_custom4.getVisibility() == View.VISIBLE ||
                    et_custom5.getVisibility() == View.VISIBLE){
                custom_field.setVisibility(View.VISIBLE);
            }

        }else {
            // With no configuration rows, the five inputs keep their layout visibility and only
            // the card is hidden.
            custom_field.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the user email and reads the "inspection" field of the first element of the JSON array
     * reply as the server's count. The report number becomes start + count + 1, so start 1000 and
     * count 41 give the prefix followed by 1042. The prefix and start are read once here, before
     * the request is queued.
     */
    private void getIndex(){
        final String RPrefix = shared.getValue("report_prefix","HVI");
        final String RStart = shared.getValue("report_start_no", "1000");

        StringRequest json = new StringRequest(Request.Method.POST, "http://inspection-service.example/hvi.asmx/gethviindex", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    // If parsing fails, jsonArray stays null, so the next block skips and the
                    // field keeps its current number.
                    jsonArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                } try{
                    // An empty array, a missing field or a non-numeric value also leaves the
                    // report number unchanged.
                    if (jsonArray != null && jsonArray.length() > 0){
                        String os_index = jsonArray.getJSONObject(0).getString("inspection");

                        int offset = Integer.parseInt(os_index);
                        int inspection_index = Integer.parseInt(RStart);

                        int num = inspection_index + offset + 1;

                        etReportNo.setText(RPrefix + num);
                    }

                }catch (JSONException | NumberFormatException ignored){}

            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }})
        {
            @Override
            protected Map<String, String> getParams() {
                // The email is the only form parameter sent.
                Map<String, String> params = new HashMap<>();
                params.put("email", userEmail);
                return params;
            }
        };

        // Each attempt times out after 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        json.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue is built lazily from the application context so it does not hold this
        // fragment's activity.
        if (indexQueue == null) {
            indexQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        RequestQueue requestQueue = indexQueue;

        requestQueue.add(json);
    }

    /**
     * Shows the inspection_type layout in a dialog. Tapping view1 opens template1 and tapping
     * view3 opens template3 through demoPdf.
     */
    private void typeInfo() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.inspection_type, null);

        builder1.setView(view);
        TextView view1 = view.findViewById(R.id.view1);
        TextView view3 = view.findViewById(R.id.view3);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demoPdf("template1");
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demoPdf("template3");
            }
        });

        AlertDialog ad = builder1.create();
        ad.show();
    }

    /**
     * Applies a scheduled inspection passed in the activity extras. Its checklist and vehicle
     * replace whatever init set, and the pick and scan controls are hidden.
     */
    private void schedueleIniti() {

        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null){
            String SCHEDULE_CREATE = bundle.getString("scheduleCreate");

            // Runs only when the scheduleCreate extra equals "scheduleCreate", ignoring case.
            // Otherwise the form is left as init filled it.
            if (SCHEDULE_CREATE != null && SCHEDULE_CREATE.equalsIgnoreCase("scheduleCreate")){
                GROUP_ID = bundle.getString("groupType");

                // This local holds the vehicle name from the extras. The static vehicleId is set
                // below from the vehicle matched by serial, for updateCurrentReading.
                String vehicleId = bundle.getString("name");
                String serial = bundle.getString("number");

                ChecklistDB1 db = new ChecklistDB1(getActivity());
                // The checklist field shows the name of the default group whose id came with the
                // schedule.
                etChecklist.setText(db.getDefaultGroupName(GROUP_ID));

                btnPickVehicle.setVisibility(View.GONE);
                btnPickChecklist.setVisibility(View.GONE);
                btnBarcode.setVisibility(View.GONE);

                VehicleDB vdb = new VehicleDB(getActivity());
                // The vehicle is looked up by the serial from the extras, and only the first match
                // is used. With no match, the vehicle fields stay empty while the pickers remain
                // hidden.
                List<HVI_VehiclesInv> mlist = vdb.getVehicleFromSerial(serial);

                if (mlist.size()>0){
                    // Sets the class field, not the local of the same name, so
                    // updateCurrentReading later updates this vehicle.
                    Step1.vehicleId = mlist.get(0).getmId();
                    String meter = "";
                    String[] meter_arry = getResources().getStringArray(R.array.meter);
                    List<String> meter_list = Arrays.asList(meter_arry);

                    try {
                        meter = mlist.get(0).getVehicle_meter();
                        String s = meter.split("\\s+")[0]; // Before 1 or more spaces
                        String s2 = meter.split("\\s+")[1];

                        etMeterReading.setText(s);
                        int pos = meter_list.indexOf(s2);
                        sp_meterReading.setSelection(pos);

                    }catch (Exception e){}
                    etVehicleCat.setText(mlist.get(0).getVehicle_categoty());
                    etVehicleSerial.setText(serial);
                    // The name field shows the name extra rather than the stored vehicle's name.
                    etVehicleName.setText(vehicleId);
                    et_VehicleVin.setText(mlist.get(0).getVehicle_vin());
                    etVehicleModel.setText(mlist.get(0).getVehicleModal());
                }
            }

        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which shows its error and
     * takes focus. The order is report number, location, inspector, checklist, vehicle, category,
     * name, meter, serial, model, then custom fields. On success addData runs, so every successful
     * verifyStep also writes the draft.
     */
    public boolean validation(){

        String RNo = etReportNo.getText().toString().trim();
        String RLocation = etLocation.getText().toString();
        String inspectorName = etInspectorName.getText().toString();
        String vCat = etVehicleCat.getText().toString();
        String vName = etVehicleName.getText().toString();
        String mReading = etMeterReading.getText().toString();
        String vSerial = etVehicleSerial.getText().toString();
        String vVin = et_VehicleVin.getText().toString();
        String vModel = etVehicleModel.getText().toString();


        if (!validateReportNo(RNo)){
            return false;
        }

        if (!validateLocation(RLocation)){
            return false;
        }

        if (!validateInspectorName(inspectorName)){
            return false;
        }

        // Missing checklist and missing vehicle are reported in an alert dialog rather than a
        // field error. The vehicle check looks only at the serial field.
        if (GROUP_ID.isEmpty()){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.please_select_checklist);
            alertDialog.setTitle(R.string.alert);
            alertDialog.setIcon(R.drawable.ic_failed_alert);
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return false;
        }

        if (vSerial.trim().isEmpty()){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.please_select_vehicle);
            alertDialog.setTitle(R.string.alert);
            alertDialog.setIcon(R.drawable.ic_failed_alert);
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return false;
        }

        if (!validateVcat(vCat)){
            return false;
        }

        if (!validateVName(vName)){
            return false;
        }
        if (!validateMeter(mReading)){
            return false;
        }
        if (!validateSerial(vSerial)){
            return false;
        }
        if (!validateModel(vModel)){
            return false;
        }
        // Custom fields are checked last, so the built-in field errors show first.
        if (!customFieldValidation()){
            return false;
        }

        addData();
        return true;
    }

    /**
     * Walks the visible custom inputs in order and stops at the first empty one. Hidden inputs are
     * never required.
     */
    private boolean customFieldValidation() {
        if (et_custom1.getVisibility() == View.VISIBLE){
            if (validate(til_custom1,et_custom1)){
                return false;
            }
        }
        if (et_custom2.getVisibility() == View.VISIBLE){
            if (validate(til_custom2,et_custom2)){
                return false;
            }
        }
        if (et_custom3.getVisibility() == View.VISIBLE){
            if (validate(til_custom3,et_custom3)){
                return false;
            }
        }
        if (et_custom4.getVisibility() == View.VISIBLE){
            if (validate(til_custom4,et_custom4)){
                return false;
            }
        }
        if (et_custom5.getVisibility() == View.VISIBLE){
            if (validate(til_custom5,et_custom5)){
                return false;
            }
        }
        return true;
    }

    /**
     * Repeats the field checks from validation except the checklist and custom fields. If they
     * pass, it writes the meter reading back to the vehicle and then saves the draft. A missing
     * vehicle shows a toast here instead of the dialog validation uses.
     */
    public void addData(){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);

        String formattedDate = df.format(c.getTime());

        String RNo = etReportNo.getText().toString().trim();
        String RLocation = etLocation.getText().toString();
        String inspectorName = etInspectorName.getText().toString();
        String vCat = etVehicleCat.getText().toString();
        String vName = etVehicleName.getText().toString();
        String mReading = etMeterReading.getText().toString();
        String vSerial = etVehicleSerial.getText().toString();
        String vVin = et_VehicleVin.getText().toString();
        String vModel = etVehicleModel.getText().toString();

        if (!validateReportNo(RNo)){
            return;
        }

        if (!validateLocation(RLocation)){
            return;
        }

        if (!validateInspectorName(inspectorName)){
            return;
        }

        if (vSerial.trim().isEmpty()){
            Toast.makeText(getActivity(),R.string.please_select_vehicle,Toast.LENGTH_LONG).show();
            return;
        }

        if (!validateVcat(vCat)){
            return;
        }

        if (!validateVName(vName)){
            return;
        }
        if (!validateMeter(mReading)){
            return;
        }
        if (!validateSerial(vSerial)){
            return;
        }
        if (!validateModel(vModel)){
            return;
        }

        // The meter update runs first and swallows its own exceptions, so saveDraft still runs
        // when that update fails.
        updateCurrentReading();

        saveDraft();

    }

    /**
     * Builds the value list passed to DraftDB in this order: label, location, date, inspector,
     * type, checklist id, checklist name, category, name, serial, VIN, model, meter, then the five
     * custom values. The list has no keys, so insertDraft and updateDraft see each value only by
     * its position.
     */
    private void saveDraft(){

        // The checked radio's tag decides both the type entry and TYPE.
        RadioButton button = rootView.findViewById(radio_group1.getCheckedRadioButtonId());

        ArrayList<String> mlist = new ArrayList<>();

        // REPORT_NUMBER keeps the text as shown, including any offline suffix.
        REPORT_NUMBER = etReportNo.getText().toString();

        DraftDB db = new DraftDB(getActivity());
        db.getDraftInspectionAll();

        // The draft label ends with the current time in tenths of a second; 12345678 ms gives
        // 123456.
        long time = System.currentTimeMillis()/100;
        mlist.add(getString(R.string.draft1)+" - "+Long.toString(time));
        mlist.add(""+etLocation.getText().toString());
        mlist.add(""+etDate.getText().toString());
        mlist.add(""+etInspectorName.getText().toString());

        // A tag other than "1" or "2" adds no type entry, so every later value sits one position
        // earlier.
        if (button.getTag().toString().equalsIgnoreCase("1")) {
            mlist.add("1");

            TYPE = "1";
        } else if (button.getTag().toString().equalsIgnoreCase("2")) {
            mlist.add("2");

            TYPE = "2";
        }

        mlist.add(""+GROUP_ID);
        mlist.add(""+etChecklist.getText().toString());
        mlist.add(""+etVehicleCat.getText().toString());
        mlist.add(""+etVehicleName.getText().toString());
        mlist.add(""+etVehicleSerial.getText().toString());
        mlist.add(""+et_VehicleVin.getText().toString());
        mlist.add(""+etVehicleModel.getText().toString());

        // Saved as number, one space, unit — the same form the loaders split back into two words.
        String meter = etMeterReading.getText().toString() + " " + sp_meterReading.getSelectedItem().toString();
        mlist.add(meter);

        // Hidden custom inputs store empty strings so the five custom slots keep their positions.
        if (et_custom1.getVisibility() == View.VISIBLE){
            mlist.add(""+et_custom1.getText().toString());
        }else {
            mlist.add("");
        }

        if (et_custom2.getVisibility() == View.VISIBLE){
            mlist.add(""+et_custom2.getText().toString());
        }else {
            mlist.add("");
        }

        if (et_custom3.getVisibility() == View.VISIBLE){
            mlist.add(""+et_custom3.getText().toString());
        }else {
            mlist.add("");
        }

        if (et_custom4.getVisibility() == View.VISIBLE){
            mlist.add(""+et_custom4.getText().toString());
        }else {
            mlist.add("");
        }

        if (et_custom5.getVisibility() == View.VISIBLE){
            mlist.add(""+et_custom5.getText().toString());
        }else {
            mlist.add("");
        }


        // The first save inserts the draft under the current time in milliseconds and keeps that
        // id in INSPECTION_ID. Later verifyStep calls therefore update the same draft, and a draft
        // reopened from the list is updated under its own id.
        if (INSPECTION_ID.equals("")){
            INSPECTION_ID = Long.toString(System.currentTimeMillis());

            DraftDB draftDB1 = new DraftDB(getActivity());
            draftDB1.insertDraft(INSPECTION_ID,mlist);
        }else {
            DraftDB draftDB1 = new DraftDB(getActivity());
            draftDB1.updateDraft(INSPECTION_ID,mlist);
        }


    }

    /**
     * Lists checklist groups in a dialog. Choosing one shows its name and stores its id in
     * GROUP_ID, which validation requires to be non-empty.
     */
    private void pickChecklistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customTititle = View.inflate(getActivity(), R.layout.dialogheader, null);
        builder.setCustomTitle(customTititle);

        final ChecklistAdapter checklistAdapter;
        List<HVI_Checklist1> mlist1 = new ArrayList<>();

        ChecklistDB1 db = new ChecklistDB1(getActivity());
        List<HVI_Checklist1> mlist3 = db.getDefaultGroup();


        List<HVI_Checklist1> mlist4 = db.getVehicleGroup();

        // Both lists are sorted by group name, ignoring case. Vehicle groups are then listed
        // before default groups.
        Collections.sort(mlist3, new Comparator<HVI_Checklist1>() {
            @Override
            public int compare(HVI_Checklist1 lhs, HVI_Checklist1 rhs) {
                return lhs.getGroup_name().compareToIgnoreCase(rhs.getGroup_name());
            }
        });

        Collections.sort(mlist4, new Comparator<HVI_Checklist1>() {
            @Override
            public int compare(HVI_Checklist1 lhs, HVI_Checklist1 rhs) {
                return lhs.getGroup_name().compareToIgnoreCase(rhs.getGroup_name());
            }
        });

        mlist1.addAll(mlist4);
        mlist1.addAll(mlist3);

        checklistAdapter = new ChecklistAdapter(getActivity(), mlist1);
        builder.setAdapter(checklistAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item comes from the adapter at the tapped position, matching the combined
                // list order built above.
                HVI_Checklist1 item = checklistAdapter.getItem(which);
                String id = item.getmId();
                String transaction_name = item.getGroup_name();
                etChecklist.setText(transaction_name);
                GROUP_ID = id;
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Writes the entered reading and unit to the vehicle identified by the static vehicleId, so
     * the vehicle record keeps the latest reading. Any exception ends this quietly.
     */
    private void updateCurrentReading() {

        try {
            VehicleDB vehicleDB = new VehicleDB(getContext());
            HVI_VehiclesInv hviVehiclesInv = vehicleDB.getVehicleData(vehicleId);

            hviVehiclesInv.setVehicle_meter(etMeterReading.getText().toString() + " " + sp_meterReading.getSelectedItem());

            VehicleDB mdb = new VehicleDB(getActivity());
            mdb.update(hviVehiclesInv);
        }catch (Exception ignored){

        }

    }

    /**
     * Opens the barcode capture screen with autofocus on and flash off. The result returns to
     * onActivityResult under RC_BARCODE_CAPTURE.
     */
    private void scanBar() {
        Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);

        startActivityForResult(intent, RC_BARCODE_CAPTURE);
    }

    /**
     * Handles the full vehicle scan, the serial-only and VIN-only scans, and the vehicle picker.
     * Each branch fills the same vehicle inputs that validation checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    // The scanned text is shown as the serial even when no stored vehicle matches
                    // it.
                    etVehicleSerial.setText(barcode.displayValue);

                    VehicleDB db = new VehicleDB(getActivity());
                    mlist = db.getVehicleListScan();
                    etVehicleSerial.setText(barcode.displayValue);

                    String meter = "";
                    // Searches the scan vehicle list for an exact, case-sensitive serial match and
                    // stops at the first. The not-found toast appears only when the last entry
                    // fails too, so an empty list shows nothing.
                    for (int i = 0; i < mlist.size(); i++){
                        if (mlist.get(i).getVehicleSerial().equals(barcode.displayValue)){

                            String[] meter_arry = getResources().getStringArray(R.array.meter);
                            List<String> meter_list = Arrays.asList(meter_arry);

                            try {
                                meter = mlist.get(i).getVehicle_meter();
                                String s = meter.split("\\s+")[0]; // Before 1 or more spaces
                                String s2 = meter.split("\\s+")[1];
                                int pos = meter_list.indexOf(s2);
                                sp_meterReading.setSelection(pos);
                                etMeterReading.setText(s);

                            }catch (Exception e){}

                            // Recording the matched id lets updateCurrentReading write the meter
                            // back to this vehicle.
                            vehicleId = mlist.get(i).getmId();
                            etVehicleCat.setText(mlist.get(i).getVehicle_categoty());
                            etVehicleName.setText(mlist.get(i).getVehicleName());
                            et_VehicleVin.setText(mlist.get(i).getVehicle_vin());
                            etVehicleModel.setText(mlist.get(i).getVehicleModal());
                            break;

                        }else {
                            if (i == mlist.size()-1){
                                Toast.makeText(getActivity(),R.string.vehicleNotFound,Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                }
            } else {
                Toast.makeText(getActivity(),R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }

        // Copies the scanned text into the serial field only; no vehicle lookup is made.
        if (requestCode == 9003) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    etVehicleSerial.setText(barcode.displayValue);
                }
            } else {
                Toast.makeText(getActivity(),R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }

        // Copies the scanned text into the VIN field only.
        if (requestCode == 9004) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    et_VehicleVin.setText(barcode.displayValue);
                }
            } else {
                Toast.makeText(getActivity(),R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }

        // This branch is chosen by result code 301, whatever the request code. The "id" extra
        // loads the vehicle and fills every vehicle input, including the meter reading split like
        // the other loaders.
        if (resultCode == 301) {

            vehicleId = data.getStringExtra("id");
            VehicleDB db = new VehicleDB(getActivity());
            mlist = db.getVehicle(vehicleId);

            etVehicleCat.setText(mlist.get(0).getVehicle_categoty());
            etVehicleName.setText(mlist.get(0).getVehicleName());
            etVehicleSerial.setText(mlist.get(0).getVehicleSerial());
            et_VehicleVin.setText(mlist.get(0).getVehicle_vin());
            etVehicleModel.setText(mlist.get(0).getVehicleModal());

            String meter = "";
            String[] meter_arry = getResources().getStringArray(R.array.meter);
            List<String> meter_list = Arrays.asList(meter_arry);

            try {
                meter = mlist.get(0).getVehicle_meter();
                String s = meter.split("\\s+")[0]; // Before 1 or more spaces
                String s2 = meter.split("\\s+")[1];
                int pos = meter_list.indexOf(s2);
                sp_meterReading.setSelection(pos);
                etMeterReading.setText(s);

            }catch (Exception e){}
        }

    }

    /**
     * Copies the bundled asset named template plus ".pdf" into a HVIGuide folder under public
     * Downloads, then asks the system to show it as a PDF.
     */
    private void demoPdf(String template){

        AssetManager assetManager = getActivity().getAssets();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "HVIGuide";

        File file = new File(path);
        // Creates the folder when it is missing. The copy below overwrites any earlier copy with
        // the same name.
        file.mkdirs();

        File outFile = new File(file, template+".pdf");

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open( template+".pdf");
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            copyPdfFile(in, out);
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            // A failed copy is only logged, and the viewer intent below is still sent.
            Log.e("tag", e.getMessage());
        } finally {
            // When the copy throws part way, whichever streams were opened are closed here.
            try { if (in != null) in.close(); } catch (IOException ignored) {}
            try { if (out != null) out.close(); } catch (IOException ignored) {}
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI is rebuilt from the same Downloads path and name that outFile used.
        Uri uri = Uri.parse("file://"+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "HVIGuide/"+template + ".pdf");
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes each read filled.
     * The caller owns and closes both streams.
     */
    private void copyPdfFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {

        VerificationError verificationError = new VerificationError("");

        if (!validation()) {
            return verificationError;
        }

        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnPickVehicle:

                // Opens the vehicle list in select mode with request code 301.
                Intent en1 = new Intent(new Intent(getActivity(), VehicleList.class));
                en1.putExtra("select", "select");
                startActivityForResult(en1, 301);
                break;
            case R.id.btnPickChecklist:
                pickChecklistDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Each of these single-field checks sets the required error and moves focus to its input when
     * the trimmed text is empty, and otherwise clears its error. It returns true when the field is
     * valid.
     */
    private boolean validateReportNo(String RNo) {

        if (RNo.trim().isEmpty()){
            il_ReportNo.setError(getString(R.string.required));
            etReportNo.requestFocus();
            return false;
        }else {
            il_ReportNo.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLocation(String RLocation) {

        if (RLocation.trim().isEmpty()){
            il_Location.setError(getString(R.string.required));
            etLocation.requestFocus();
            return false;
        }else {
            il_Location.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateInspectorName(String inspectorName) {

        if (inspectorName.trim().isEmpty()){
            il_InspectorName.setError(getString(R.string.required));
            etInspectorName.requestFocus();
            return false;
        }else {
            il_InspectorName.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateVcat(String vCat) {

        if (vCat.trim().isEmpty()){
            il_VehicleCat.setError(getString(R.string.required));
            etVehicleCat.requestFocus();
            return false;
        }else {
            il_VehicleCat.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateVName(String vName) {

        if (vName.trim().isEmpty()){
            il_VehicleName.setError(getString(R.string.required));
            etVehicleName.requestFocus();
            return false;
        }else {
            il_VehicleName.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateMeter(String mReading) {

        if (mReading.trim().isEmpty()){
            il_MeterReading.setError(getString(R.string.required));
            etMeterReading.requestFocus();
            return false;
        }else {
            il_MeterReading.setErrorEnabled(false);
        }

        return true;
    }

    // Returns true when the field is empty (validation failed)
    private boolean validate(TextInputLayout layout,EditText editText) {

        if (editText.getText().toString().trim().isEmpty()){
            layout.setError(getString(R.string.required));
            editText.requestFocus();
            return true;
        }else {
            layout.setErrorEnabled(false);
        }

        return false;
    }

    /**
     * Same check for the serial. After validation's own empty-serial dialog this only clears or
     * sets the field error.
     */
    private boolean validateSerial(String vSerial) {

        if (vSerial.trim().isEmpty()){
            il_VehicleSerial.setError(getString(R.string.required));
            etVehicleSerial.requestFocus();
            return false;
        }else {
            il_VehicleSerial.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same check for the model, the last built-in field that validation and addData require.
     */
    private boolean validateModel(String vModel) {

        if (vModel.trim().isEmpty()){
            il_VehicleModel.setError(getString(R.string.required));
            etVehicleModel.requestFocus();
            return false;
        }else {
            il_VehicleModel.setErrorEnabled(false);
        }

        return true;
    }

}
