/*
 * Final step of a vehicle inspection wizard. It collects a note (typed or dictated), the
 * condition, a safe-to-use answer, the maintenance status and priority, and up to three captured
 * signatures, then builds the report. The stepper calls verifyStep, which runs validation. When
 * the required signature bitmaps are present, validation either asks a web service for the next
 * report index (fast connection) or goes straight to offline report generation. Generation runs on
 * a worker thread, hands every value to the template class chosen by Step1.TYPE, then writes the
 * maintenance status onto the stored vehicle record. Signature and speech results come back
 * through onActivityResult keyed by request code.
 */
package com.sylanex.hanson.new_inspection;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_CustomField;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a stepper page and as the single click handler for the three signature images; the
 * fields below hold view references plus the answers that reportGenerate later reads.
 */
public class Step3 extends Fragment implements Step, View.OnClickListener {

    Button viewReport;
    EditText note;
    AlertDialog.Builder dialogBuilder;
    ImageView imspeechr;
    /**
     * Holds the localized text of the chosen safe-to-use answer, not an index; the radio group
     * listener replaces it on each change.
     */
    String safeToUse = "";
    TextView inspector_name,sign_name1,sign_name2;
    View rootView;
    Spinner condition,sp_MaintenanceStatus,sp_MaintenancePriority;
    ImageView imgSignature,sign1,sign2;
    LinearLayout sign_layout1,sign_layout2;
    String absolutePath;
    /**
     * Captured signatures. signeBitmap belongs to the inspector and validation always requires it;
     * signeBitmap1 and signeBitmap2 are required only when the matching custom-field flag is "1".
     * Each stays null until a capture with status done returns an existing file.
     */
    Bitmap signeBitmap,signeBitmap1,signeBitmap2;
    RadioGroup conditionSafe;
    /**
     * Localized yes or no text driven by the maintenance toggle and passed unchanged to the
     * templates.
     */
    String maintenanceRequired="";
    ToggleButton toggleMaintenance;
    LinearLayout statusLayout,priorityLayout;
    /**
     * Starts at 1 and becomes 2 after the first onCreateView, so the layout is inflated and wired
     * only once; later calls reuse rootView with its entered values and signatures intact.
     */
    int reload=1;
    /**
     * Copies of the custom-field signature flags made in init, passed to the templates together
     * with the signer labels.
     */
    String signFlag1="0",signFlag2="0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(reload==1) {
            rootView = inflater.inflate(R.layout.fragment_step4, container, false);
            reload=2;
            // The listeners fire only on change, so these defaults give the first report a yes
            // safe-to-use answer and maintenance not required; without them both would be empty
            // strings.
            safeToUse=getString(R.string.yes);
            maintenanceRequired=getString(R.string.RadioNo);
            init();
        }
        return rootView;
    }

    private void init(){

        note = rootView.findViewById(R.id.note);
        inspector_name= rootView.findViewById(R.id.inspector_name);
        imspeechr = rootView.findViewById(R.id.im_speechr);
        // Request code 111 marks speech results in onActivityResult, where the recognized text is
        // appended to the note.
        imspeechr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechToText(111);
            }
        });

        toggleMaintenance= rootView.findViewById(R.id.toggleMaintenance);
        condition = rootView.findViewById(R.id.condition);
        sp_MaintenanceStatus = rootView.findViewById(R.id.sp_MaintenanceStatus);
        sp_MaintenancePriority = rootView.findViewById(R.id.sp_MaintenancePriority);
        conditionSafe = rootView.findViewById(R.id.conditionSafe);
        statusLayout = rootView.findViewById(R.id.statusLayout);
        priorityLayout = rootView.findViewById(R.id.priorityLayout);
        imgSignature = rootView.findViewById(R.id.imgSignature);
        viewReport = rootView.findViewById(R.id.btNext05);
        imgSignature.setOnClickListener(this);
        viewReport.setOnClickListener(this);
        dialogBuilder = new AlertDialog.Builder(getActivity());

        conditionSafe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's position in the group to a string; for example the
                // second child gives index 1 and the no text. Any other index leaves the previous
                // value in place.
                int checkedIndex = conditionSafe.indexOfChild(rootView.findViewById(checkedId));
                switch (checkedIndex) {
                    case 0:
                        //Yes
                        safeToUse = getString(R.string.yes);
                        break;
                    case 1:
                        //No
                        safeToUse=getString(R.string.RadioNo);
                        break;
                    case 2:
                        //N/A
                        safeToUse = getString(R.string.na);
                        break;
                }
            }
        });

        toggleMaintenance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Status and priority rows are shown only while maintenance is required; the
                // spinners keep their selection when hidden, and reportGenerate reads them either
                // way.
                if (isChecked){
                    maintenanceRequired = getString(R.string.yes);
                    statusLayout.setVisibility(View.VISIBLE);
                    priorityLayout.setVisibility(View.VISIBLE);
                }else{
                    maintenanceRequired = getString(R.string.RadioNo);
                    statusLayout.setVisibility(View.GONE);
                    priorityLayout.setVisibility(View.GONE);
                }

            }
        });
        sign_layout1 = rootView.findViewById(R.id.sign_layout1);
        sign_layout2 = rootView.findViewById(R.id.sign_layout2);
        sign_name1 = rootView.findViewById(R.id.sign_name1);
        sign_name2 = rootView.findViewById(R.id.sign_name2);
        sign1 = rootView.findViewById(R.id.sign1);
        sign2 = rootView.findViewById(R.id.sign2);
        sign1.setOnClickListener(this);
        sign2.setOnClickListener(this);

        // Only the first custom-field record is used; if the table is empty, the labels keep their
        // layout text and both sign flags stay "0".
        List<HVI_CustomField> fieldData=new CustomFieldDB(getActivity()).getCustomField();
        if(fieldData.size()>0){
            String name = fieldData.get(0).getInspector_name();
            if(name !=null && !name.isEmpty()) {
                // With a stored name the label reads that name followed by the signature string; a
                // null or empty name falls back to the generic inspector signature text.
                inspector_name.setText(name+" "+getString(R.string.signature));
            }else {
                inspector_name.setText(getString(R.string.inspector_signature));
            }


            String signFlg1=fieldData.get(0).getInspection_sign_flag1();
            String signFlg2=fieldData.get(0).getInspection_sign_flag2();
            // A flag of exactly "1" shows the extra signature block, labelled with the configured
            // signer title; null or any other value hides it and records "0".
            if(signFlg1 !=null && signFlg1.equals("1")){
                signFlag1="1";
                sign_layout1.setVisibility(View.VISIBLE);
                sign_name1.setText(fieldData.get(0).getInspection_sign1()+" "+getString(R.string.signature));
            }
            else {
                signFlag1="0";
                sign_layout1.setVisibility(View.GONE);
            }

            if(signFlg2 !=null && signFlg2.equals("1")){
                signFlag2="1";
                sign_layout2.setVisibility(View.VISIBLE);
                sign_name2.setText(fieldData.get(0).getInspection_sign2()+" "+getString(R.string.signature));
            }
            else {
                signFlag2="0";
                sign_layout2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three cases differ only in request code: 101 for the inspector, 102 and 103 for the
        // extra signers. onActivityResult uses that code to pick which bitmap and image view
        // receive the capture.
        switch (v.getId()) {

            case R.id.imgSignature:
                // The capture screen opens only when camera permission is already granted;
                // otherwise this tap only requests it with code 119 through the hosting activity
                // and starts nothing.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureSignature.class);
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.sign1:
                int permissionCheck1 = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureSignature.class);
                    startActivityForResult(intent, 102);
                }
                break;


            case R.id.sign2:
                int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureSignature.class);
                    startActivityForResult(intent, 103);
                }
                break;

        }
    }
    /**
     * Returns false and shows a message when a required signature is missing. On success it also
     * starts the report process as a side effect before returning true.
     */
    public boolean validation() {

        if(signeBitmap==null){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.signMiss);
            alertDialog.setTitle(R.string.alert);
            alertDialog.setIcon(R.drawable.ic_failed_alert);
            alertDialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return false;
        }
        else {
            // Flags are re-read from the database here rather than taken from signFlag1 and
            // signFlag2; the checks run in order, so only the first missing signature is reported.
            List<HVI_CustomField> fieldData=new CustomFieldDB(getActivity()).getCustomField();
            if(fieldData.size()>0) {
                String signFlg1 = fieldData.get(0).getInspection_sign_flag1();
                String signFlg2 = fieldData.get(0).getInspection_sign_flag2();
                if (signFlg1 != null && signFlg1.equals("1") && signeBitmap1==null) {
                    Toast.makeText(getActivity(),fieldData.get(0).getInspection_sign1() + " "+getString(R.string.signMiss),Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (signFlg2 != null && signFlg2.equals("1") && signeBitmap2==null) {
                    Toast.makeText(getActivity(),fieldData.get(0).getInspection_sign2() + " "+getString(R.string.signMiss),Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // Offline mode 1 skips the web index lookup and keeps Step1.REPORT_NUMBER as it is; the
        // online path through getIndex passes 2 instead.
        if(new NetworkCheck(getActivity()).isConnectedFast()) {
            getIndex();
        }
        else{
            ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.pleaseWait), getString(R.string.reportgenerating), true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            reportGenerate(ringProgressDialog,1);
        }
        return true;
    }
    /**
     * Reads the two signer labels on the calling thread. A worker thread then gathers the spinner,
     * note and label values and passes them, with the bitmaps, the progress dialog and the offline
     * mode, to a template constructor. The success path here never dismisses the dialog itself.
     */
    private void reportGenerate(final ProgressDialog ringProgressDialog,final int offline){

        final String signame1=sign_name1.getText().toString();
        final String signame2=sign_name2.getText().toString();
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Concatenating with an empty string turns a null selection into the text null
                    // instead of throwing.
                    String cond = "" + condition.getSelectedItem();
                    String note1 = note.getText().toString();
                    String sp_Status = "" + sp_MaintenanceStatus.getSelectedItem();
                    String sp_Priority = "" + sp_MaintenancePriority.getSelectedItem();
                    String inspectorName = inspector_name.getText().toString();

                    // TYPE "1" uses Template1 and "2" uses Template3; any other value builds no
                    // report but still updates the vehicle status.
                    if (Step1.TYPE.equals("1")) {
                        new com.sylanex.hanson.template.Template1(getActivity(), signeBitmap, cond, safeToUse, note1, sp_Status, sp_Priority, maintenanceRequired, signFlag1, signFlag2, signame1, signame2, signeBitmap1, signeBitmap2, inspectorName, ringProgressDialog,offline);
                    } else if (Step1.TYPE.equals("2")) {
                        new com.sylanex.hanson.template.Template3(getActivity(), signeBitmap, cond, safeToUse, note1, sp_Status, sp_Priority, maintenanceRequired, signFlag1, signFlag2, signame1, signame2, signeBitmap1, signeBitmap2, inspectorName, ringProgressDialog,offline);
                    }
                    // Runs only after the template constructor returns without throwing, so a
                    // failed report leaves the stored vehicle status unchanged.
                    updateVehicleStatus(sp_Status);
                }
                catch(Exception e){
                    e.printStackTrace();
                    // getActivity may be null once the fragment is detached; then the error is
                    // only logged and the dialog is not dismissed from here.
                    final android.app.Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ringProgressDialog.dismiss();
                                Toast.makeText(activity, "Report could not be generated", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Shows a non-cancelable progress dialog, asks the server for this account's inspection count,
     * and derives the next report number from it before generating the report.
     */
    private void getIndex(){
        final ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.pleaseWait), getString(R.string.reportgenerating), true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));

        SharedValue sv=new SharedValue(getActivity());
        // Prefix and starting number come from saved settings, defaulting to HVI and 1000; the
        // email is null if it was never saved.
        final String prefix=sv.getValue("report_prefix","HVI");
        final String startNo=sv.getValue("report_start_no","1000");
        final String email=sv.getValue("userEmail",null);
        String url="http://webapi.example/hvi.asmx/gethviindex";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray array = null;
                        try {
                            // A parse failure only logs and leaves array null. That falls into the
                            // else branch, which generates the report with the existing number.
                            array = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (array!=null && array.length() > 0) {
                                JSONObject obj = array.getJSONObject(0);
                                // Example: a start of 1000 and a returned inspection of 5 give
                                // 1000 + 5 + 1 = 1006 and report number HVI1006, and the server is
                                // then sent the new count 6.
                                int inspection = Integer.parseInt(obj.getString("inspection"));
                                int reportNo=Integer.parseInt(startNo) + inspection+1;
                                Step1.REPORT_NUMBER= prefix +reportNo;
                                // The count update is queued without waiting for its reply; report
                                // generation starts right after, in online mode 2.
                                updateIndex(inspection+1,email);
                                reportGenerate(ringProgressDialog,2);
                            }
                            else {
                                reportGenerate(ringProgressDialog,2);
                            }

                        } catch (NumberFormatException e) {
                            // A non-numeric inspection value or start number still produces a
                            // report, only without a new report number.
                            reportGenerate(ringProgressDialog,2);
                        } catch (JSONException e) {
                            // A missing first element or missing inspection key stops generation:
                            // the dialog closes and the no-network alert is shown.
                            ringProgressDialog.dismiss();
                            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
                            alertDialog.setMessage(R.string.NoNetwork);
                            alertDialog.setTitle(R.string.alert);
                            alertDialog.setIcon(R.drawable.ic_failed_alert);
                            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error also ends the flow without a report, even though
                // validation has already returned true to verifyStep.
                ringProgressDialog.dismiss();
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
                alertDialog.setMessage(R.string.NoNetwork);
                alertDialog.setTitle(R.string.alert);
                alertDialog.setIcon(R.drawable.ic_failed_alert);
                alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }) {
            // Volley calls getParams when it builds the request body, so the email is posted as a
            // form field.
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("email",email);
                return parameters;
            }
        };
        // Uses a 10-second timeout per attempt with Volley's default retry count and backoff
        // multiplier; every request in this class uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }
    /**
     * Posts the new inspection count for this email without waiting for the result; both listeners
     * ignore the outcome, so a failed update is neither retried nor reported.
     */
    private void updateIndex(final int inspection,final String email){
        String url="http://webapi.example/hvi.asmx/updateinspectionindex";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("email", email);
                parameters.put("inspection", ""+inspection);
                return parameters;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(stringRequest);
    }
    /**
     * Static, so every instance of this fragment shares one queue; it is built from the
     * application context rather than from a single activity.
     */
    private static RequestQueue requestQueue;
    private RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Loads the vehicle selected earlier through Step1.vehicleId, overwrites its status with the
     * maintenance status spinner text, and saves it. The text is written even when the maintenance
     * toggle is off.
     */
    private void updateVehicleStatus(String status){

        HVI_VehiclesInv vi= new VehicleDB(getContext()).getVehicleData(Step1.vehicleId);
        vi.setStatus(status);
        new VehicleDB(getActivity()).update(vi);
    }

    /**
     * Posts an alert with email, report, vehicle, item and note as form fields; the response and
     * any error are ignored.
     */
    public void sendMail(final String email,final String report,final String vehicle,final String item,final String note){
        String url="https://inspection.example/send_alert_new.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("email",email);
                parameters.put("report", report);
                parameters.put("vehicle", vehicle);
                parameters.put("item", item);
                parameters.put("note", note);
                return parameters;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Reports a running PDF count. The value is computed when Volley builds the body, as the local
     * report count plus one: with 4 stored reports, f2 is 5 and f1 is the saved email or an empty
     * string.
     */
    private void updatePdfCount(){
        String url="http://webapi.example/hvi_login.asmx/updatePdfCount";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            protected Map<String, String> getParams() {
                int c=new TransactionalDB(getActivity()).getReportCount()+1;
                String email=new SharedValue(getActivity()).getValue("userEmail","");
                Map<String, String> parameters = new HashMap<>();
                parameters.put("f1",email);
                parameters.put("f2", String.valueOf(c));
                return parameters;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }

    /**
     * Starts free-form speech recognition in the device language, with num as the request code
     * (111 from the microphone icon). Devices without a recognizer get a toast instead of a crash.
     */
    private void startSpeechToText(int num) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.Speaksomething));
        try {
            startActivityForResult(intent, num);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), R.string.speech_notsupported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Appends the top recognition result directly after the existing note text with no
        // separator, then moves the cursor to the end.
        if (requestCode == 111) {
            if (resultCode == getActivity().RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String s = result.get(0);
                String note1 = note.getText().toString();
                note.setText( note1 + s);
                note.setSelection(note.length());
            }
        }
        if (requestCode == 101) {

            // Only a result with status done and an existing image file updates the bitmap. Any
            // other outcome leaves the previous signature in place, and validation still counts
            // it.
            if (resultCode == getActivity().RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    String imgs = b.getString("image");
                    absolutePath = b.getString("image");

                    File f = new File(imgs);
                    if (f.exists()) {
                        // Decodes the saved file into the bitmap later handed to the template;
                        // absolutePath keeps the last returned path from whichever of the three
                        // captures finished most recently.
                        Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        signeBitmap = bm;
                        imgSignature.setImageBitmap(signeBitmap); //set the Bitmap which you have converted from the file you path.

                    }
                }
            }
        }
        // Same handling as code 101, but fills signeBitmap1 and the first extra signature view.
        if (requestCode == 102) {

            if (resultCode == getActivity().RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    String imgs = b.getString("image");
                    absolutePath = b.getString("image");
                    File f = new File(imgs);
                    if (f.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        signeBitmap1 = bm;
                        sign1.setImageBitmap(signeBitmap1); //set the Bitmap which you have converted from the file you path.

                    }
                }
            }
        }
        // Same handling as code 101, but fills signeBitmap2 and the second extra signature view.
        if (requestCode == 103) {

            if (resultCode == getActivity().RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    String imgs = b.getString("image");
                    absolutePath = b.getString("image");
                    File f = new File(imgs);
                    if (f.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        signeBitmap2 = bm;
                        sign2.setImageBitmap(signeBitmap2); //set the Bitmap which you have converted from the file you path.
                    }
                }
            }
        }
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper advance; a non-null error keeps it on this step, and
        // onError below does nothing with the message.
        return !validation() ? new VerificationError("errrrr") : null;
    }

    /**
     * No work is needed on selection, because the state is set up once in onCreateView and kept
     * across views.
     */
    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
