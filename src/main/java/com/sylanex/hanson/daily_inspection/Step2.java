/*
 * Second screen of the daily vehicle inspection. It shows four collapsible checklists plus
 * downtime and tyre-pressure sections. When Complete is pressed, it merges the per-item answers
 * stored in DailyInspectionDB with the header values held in Step1.daily01Value into one
 * HVI_DailyInspection, placed in the slot for today's weekday. With an "update" extra the record
 * is merged into a stored report; otherwise a new report is made. Offline, the record goes
 * straight to DailyDB. Online, DailyReportPDFView is built on a background thread, and new reports
 * first ask the server for an index to number them. When any item has condition "2", an alert mail
 * request is sent, held back until a pending index reply has been handled.
 */
package com.sylanex.hanson.daily_inspection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step2 extends AppCompatActivity{
    ListView checklist1,checklist2,checklist3,checklist4;
    /**
     * Eight tyre readings joined by '^', rebuilt by tyrePressure() each time validation runs.
     */
    String tyrePressure = "";
    Button completebtn;
    List<String> mlist;
    LinearLayout layout1,layout2,layout3,layout4,layout5,layout6,layoutDowntime,layoutTyre;
    ImageView img1, img2,img3,img4,img5,img6;
    /**
     * Each flag is true while its section is collapsed; the matching header click flips it, swaps
     * the arrow icon and changes the section's visibility.
     */
    Boolean toggle1 =true,toggle2 =true,toggle3 =true,toggle4 =true,toggle5 =true,toggle6 =true;
    EditText et1,et2,et3,et4,et5,et6,et7,et8,et_downtime,downTimenote;
    ImageView imspeechr;
    Spinner sp_unit;
    String userEmail;
    /**
     * Alert-mail request parked while the getIndex request is in flight; releasePendingMail queues
     * it afterwards and clears this field.
     */
    private StringRequest pendingMail;
    /**
     * True from the start of getIndex until its response or error has been handled; sendMail reads
     * it to decide whether to queue the mail now or park it.
     */
    private boolean indexPending;
    /**
     * Static, so one Volley queue is shared by every instance of this screen; created lazily in
     * getRequestQueue.
     */
    private static RequestQueue sRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_step2);
        // Assumes the theme provides an action bar, since the result is used without a null check.
        final ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        completebtn =findViewById(R.id.completebtn);

        SharedPreferences sharedPreferences = getSharedPreferences("HVI", Context.MODE_PRIVATE);
        userEmail = sharedPreferences.getString("userEmail", null);

        mlist = new ArrayList<>();

        //listviews
        checklist1=findViewById(R.id.checklist1);
        checklist2=findViewById(R.id.checklist2);
        checklist3=findViewById(R.id.checklist3);
        checklist4=findViewById(R.id.checklist4);

        //LinearLayout
        layout1=findViewById(R.id.layout1);
        layout2=findViewById(R.id.layout2);
        layout3=findViewById(R.id.layout3);
        layout4=findViewById(R.id.layout4);
        layout5=findViewById(R.id.layout5);
        layout6=findViewById(R.id.layout6);
        layoutDowntime=findViewById(R.id.layoutDowntime);
        layoutTyre=findViewById(R.id.layoutTyre);
        //EditText
        et1=findViewById(R.id.et1);
        et2=findViewById(R.id.et2);
        et3=findViewById(R.id.et3);
        et4=findViewById(R.id.et4);
        et5=findViewById(R.id.et5);
        et6=findViewById(R.id.et6);
        et7=findViewById(R.id.et7);
        et8=findViewById(R.id.et8);
        //Imageviews

        img1=findViewById(R.id.img1);
        img2=findViewById(R.id.img2);
        img3=findViewById(R.id.img3);
        img4=findViewById(R.id.img4);
        img5=findViewById(R.id.img5);
        img6=findViewById(R.id.img6);
        imspeechr=findViewById(R.id.im_speechr);
        // The microphone icon dictates into the downtime note; request code 111 routes the
        // recognised text back through onActivityResult.
        imspeechr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechToText(111);
            }
        });


        //EditText
        et_downtime=findViewById(R.id.et_downtime);
        sp_unit=findViewById(R.id.sp_unit);
        downTimenote=findViewById(R.id.note);

        // Each header toggles one section: layouts 1, 2, 3 and 5 show a checklist ListView, layout
        // 4 the downtime fields and layout 6 the tyre fields, with ic_right marking an open
        // section and ic_down a closed one.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle1){
                    img1.setImageResource(R.drawable.ic_right);
                    checklist1.setVisibility(View.VISIBLE);
                    toggle1 =false;
                }else{
                    img1.setImageResource(R.drawable.ic_down);
                    checklist1.setVisibility(View.GONE);
                    toggle1 =true;
                }
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle2){
                    img2.setImageResource(R.drawable.ic_right);
                    checklist2.setVisibility(View.VISIBLE);
                    toggle2 =false;
                }else{
                    img2.setImageResource(R.drawable.ic_down);
                    checklist2.setVisibility(View.GONE);
                    toggle2 =true;
                }
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle3){
                    img3.setImageResource(R.drawable.ic_right);
                    checklist3.setVisibility(View.VISIBLE);
                    toggle3 =false;
                }else{
                    img3.setImageResource(R.drawable.ic_down);
                    checklist3.setVisibility(View.GONE);
                    toggle3 =true;
                }
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle4){
                    img4.setImageResource(R.drawable.ic_right);
                    layoutDowntime.setVisibility(View.VISIBLE);
                    toggle4 =false;
                }else{
                    img4.setImageResource(R.drawable.ic_down);
                    layoutDowntime.setVisibility(View.GONE);
                    toggle4 =true;
                }
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle5){
                    img5.setImageResource(R.drawable.ic_right);
                    checklist4.setVisibility(View.VISIBLE);
                    toggle5 =false;
                }else{
                    img5.setImageResource(R.drawable.ic_down);
                    checklist4.setVisibility(View.GONE);
                    toggle5 =true;
                }
            }
        });
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggle6){
                    img6.setImageResource(R.drawable.ic_right);
                    layoutTyre.setVisibility(View.VISIBLE);
                    toggle6 =false;
                }else{
                    img6.setImageResource(R.drawable.ic_down);
                    layoutTyre.setVisibility(View.GONE);
                    toggle6 =true;
                }
            }
        });


        // Adapters are built here and again after Clear; each list gets fresh item models with ids
        // taken from its own hundred block.
        setListView1();
        setListView2();
        setListView3();
        setListView4();
        completebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyInspectionDB db=new DailyInspectionDB(Step2.this);
                // Completion needs at least one answered item row in DailyInspectionDB; otherwise
                // only an alert is shown and nothing is saved.
                if (db.getInspectionAll().size()>0)
                validation();
                else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Step2.this);
                    builder1.setMessage(R.string.please_do_atleast_single_inspection);
                    builder1.setIcon(R.drawable.ic_failed_alert);
                    builder1.setTitle(R.string.alert);
                    builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder1.show();
                }
            }
        });

    }

    /**
     * Joins the eight tyre fields into tyrePressure, replacing blank or whitespace-only entries
     * with one space so each reading keeps its position. For example, only the first field holding
     * 90 gives "90^ ^ ^ ^ ^ ^ ^ ". Non-blank entries are kept without trimming.
     */
    private void tyrePressure(){
        String tyr1=et1.getText().toString();
        String tyr2=et2.getText().toString();
        String tyr3=et3.getText().toString();
        String tyr4=et4.getText().toString();
        String tyr5=et5.getText().toString();
        String tyr6=et6.getText().toString();
        String tyr7=et7.getText().toString();
        String tyr8=et8.getText().toString();

        tyr1=tyr1.trim().isEmpty()?" ":tyr1;
        tyr2=tyr2.trim().isEmpty()?" ":tyr2;
        tyr3=tyr3.trim().isEmpty()?" ":tyr3;
        tyr4=tyr4.trim().isEmpty()?" ":tyr4;
        tyr5=tyr5.trim().isEmpty()?" ":tyr5;
        tyr6=tyr6.trim().isEmpty()?" ":tyr6;
        tyr7=tyr7.trim().isEmpty()?" ":tyr7;
        tyr8=tyr8.trim().isEmpty()?" ":tyr8;
       tyrePressure=tyr1+"^"+tyr2+"^"+tyr3+"^"+tyr4+"^"+tyr5+"^"+tyr6+"^"+tyr7+"^"+tyr8;
    }
    /**
     * Builds and saves the day's record, then starts the alert mail if needed. It returns true on
     * every path that completes, and the Complete button ignores the value. It reads
     * Step1.daily01Value, DailyInspectionDB, DailyDB and SharedValue, so all of them must already
     * hold data for the current report.
     */
    public boolean validation() {

        NetworkCheck check = new NetworkCheck(Step2.this);

        Calendar c = Calendar.getInstance();
        // Formatted with an English locale so the month abbreviation does not follow the device
        // language; it is used only as the created date of a new report.
        String curr_date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(c.getTime());

        SharedValue sharedValue =new SharedValue(this);
        String userName = sharedValue.getValue("userEmail", null);
        String downtime=et_downtime.getText().toString();
        String note=downTimenote.getText().toString();

        List<HVI_UserProfile> dbuserprofile = new UserDB(this).getUserProfileList();

        String inspectorName ="";
        // With no stored profile the inspector name stays empty. An account whose "admin" value
        // equals "employee" uses the inspector name kept in SharedValue; any other account uses
        // the first profile's name.
        if(dbuserprofile.size()!=0){
            if(sharedValue.getValue("admin", "").equalsIgnoreCase("employee")){
                inspectorName=sharedValue.getValue("inspector", "");
            }else{
                inspectorName =dbuserprofile.get(0).getInspector_name();
            }
        }


        // Header values captured on the first step, read by fixed positions 0 to 8; the list must
        // hold at least nine entries or these calls throw.
        String reportNumber = Step1.daily01Value.get(0);
        String date =Step1.daily01Value.get(1);
        String meter =Step1.daily01Value.get(2);
        String vehicleName =Step1.daily01Value.get(3);
        String vehicleNumber =Step1.daily01Value.get(4);
        String vinNumber =Step1.daily01Value.get(5);
        String hour =Step1.daily01Value.get(6);
        String operator =Step1.daily01Value.get(7);
        String shift =Step1.daily01Value.get(8);


        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 for Sunday
        // through 6 for Saturday. This digit picks the day slot below and is recorded in
        // daily_day.
        String dayOfTheWeek = Integer.toString((Calendar.getInstance().get(Calendar.DAY_OF_WEEK))-1);



        // Parallel '^'-joined strings with one entry per answered item, in database order. Every
        // entry is prefixed with '^', so a non-empty result starts with a separator.
        String itemNames = "";
        String status ="";
        String itemNote ="";
        String defectNames = "";
        String defectNamesEmail ="";
        String added ="";

        ArrayList<InspectionChkModel> chkModelArrayList= new ArrayList<>();
        DailyInspectionDB dailyInspectionDB=new DailyInspectionDB(this);
        // Reads the same table that the Complete button checked for at least one row.
        chkModelArrayList.addAll(dailyInspectionDB.getInspectionAll());

        // Must run before the branches below read tyrePressure.
        tyrePressure();

        // Example: item A with condition 1 and an empty note, then item B with condition 2 and
        // note "leak", give itemNames ^A^B, status ^1^2, itemNote ^^leak, added "^ ^ ",
        // defectNames "B, " and defectNamesEmail "leak, ". Items whose condition is not 1, 2, 22,
        // 3 or 4 are left out of every string.
        for(int i=0; i<chkModelArrayList.size();i++){
            String checklist = chkModelArrayList.get(i).getCheckList();
            String conditionValue = chkModelArrayList.get(i).getCondition();
            String notes = chkModelArrayList.get(i).getNote();
            String addedcon = chkModelArrayList.get(i).getUrl();
            // items with condition "2" are also collected for the alert mail
            switch (conditionValue.trim()){
                case "1":
                    itemNames = itemNames + "^" + checklist;
                    status = status + "^" + conditionValue;
                    itemNote = itemNote + "^" + notes;
                    added = added + "^" + " ";
                    break;
                case "2":
                    itemNames = itemNames + "^" + checklist;
                    status = status + "^" + conditionValue;
                    itemNote = itemNote + "^" + notes;
                    added = added + "^" + " ";
                    defectNames = defectNames + checklist + ", ";
                    if (!notes.trim().isEmpty())
                        defectNamesEmail = defectNamesEmail + notes + ", ";
                    break;
                // Condition 22 is the only case that stores the item's URL in added; every other
                // case stores a single space.
                case "22":
                    itemNames = itemNames + "^" + checklist;
                    status = status + "^" + conditionValue;
                    itemNote = itemNote + "^" + notes;
                    added = added + "^" + addedcon;
                    break;
                case "3":
                    itemNames = itemNames + "^" + checklist;
                    status = status + "^" + conditionValue;
                    itemNote = itemNote + "^" + notes;
                    added = added + "^" + " ";
                    break;
                case "4":
                    itemNames = itemNames + "^" + checklist;
                    status = status + "^" + conditionValue;
                    itemNote = itemNote + "^" + notes;
                    added = added + "^" + " ";
                    break;
            }

        }

        HVI_DailyInspection dailyItem =new HVI_DailyInspection();
        dailyItem.setUser_email(userName);
        dailyItem.setReport_number(reportNumber);
        dailyItem.setVehicleName(vehicleName);
        dailyItem.setVehicle_number(vehicleNumber);
        dailyItem.setVin_number(vinNumber);
        // The submitted flag starts at "0" on both the new and the updated record.
        dailyItem.setSubmited("0");


        //All Daily list declaration
        List<HVI_DailyInspection> dailyInspectionModel;

        // An "update" extra together with an "id" selects merging into an existing DailyDB record;
        // anything else creates a new record.
        String update = getIntent().getStringExtra("update");
        String reportId = getIntent().getStringExtra("id");
        if(update!=null && update.equals("update")) {
            //sqlite

            DailyDB dailyDB = new DailyDB(this);
            // Assumes the id matches a stored report, because get(0) is read below without a size
            // check.
            dailyInspectionModel = dailyDB.getDailyDataByID(reportId);


            // daily_day holds the weekday digits already filled, joined by '^'. Splitting on runs
            // of '^' turns 1^3 into [1, 3]. The stored slots for those days are copied so that
            // rewriting the record keeps the earlier days.
            List<String> days = Arrays.asList(dailyInspectionModel.get(0).getDaily_day().split("\\^+"));
            if (days.contains("1")) {
                dailyItem.setChecklist1(dailyInspectionModel.get(0).getChecklist1());
                dailyItem.setStatus1(dailyInspectionModel.get(0).getStatus1());
                dailyItem.setNote1(dailyInspectionModel.get(0).getNote1());
                dailyItem.setAdded1(dailyInspectionModel.get(0).getAdded1());
                dailyItem.setMonday(dailyInspectionModel.get(0).getMonday());
            }
            if (days.contains("2")) {
                dailyItem.setChecklist2(dailyInspectionModel.get(0).getChecklist2());
                dailyItem.setStatus2(dailyInspectionModel.get(0).getStatus2());
                dailyItem.setNote2(dailyInspectionModel.get(0).getNote2());
                dailyItem.setAdded2(dailyInspectionModel.get(0).getAdded2());
                dailyItem.setTuesday(dailyInspectionModel.get(0).getTuesday());
            }
            if (days.contains("3")) {
                dailyItem.setChecklist3(dailyInspectionModel.get(0).getChecklist3());
                dailyItem.setStatus3(dailyInspectionModel.get(0).getStatus3());
                dailyItem.setNote3(dailyInspectionModel.get(0).getNote3());
                dailyItem.setAdded3(dailyInspectionModel.get(0).getAdded3());
                dailyItem.setWednesday(dailyInspectionModel.get(0).getWednesday());
            }
            if (days.contains("4")) {
                dailyItem.setChecklist4(dailyInspectionModel.get(0).getChecklist4());
                dailyItem.setStatus4(dailyInspectionModel.get(0).getStatus4());
                dailyItem.setNote4(dailyInspectionModel.get(0).getNote4());
                dailyItem.setAdded4(dailyInspectionModel.get(0).getAdded4());
                dailyItem.setThursday(dailyInspectionModel.get(0).getThursday());
            }
            if (days.contains("5")) {
                dailyItem.setChecklist5(dailyInspectionModel.get(0).getChecklist5());
                dailyItem.setStatus5(dailyInspectionModel.get(0).getStatus5());
                dailyItem.setNote5(dailyInspectionModel.get(0).getNote5());
                dailyItem.setAdded5(dailyInspectionModel.get(0).getAdded5());
                dailyItem.setFriday(dailyInspectionModel.get(0).getFriday());
            }
            if (days.contains("6")) {
                dailyItem.setChecklist6(dailyInspectionModel.get(0).getChecklist6());
                dailyItem.setStatus6(dailyInspectionModel.get(0).getStatus6());
                dailyItem.setNote6(dailyInspectionModel.get(0).getNote6());
                dailyItem.setAdded6(dailyInspectionModel.get(0).getAdded6());
                dailyItem.setSaturday(dailyInspectionModel.get(0).getSaturday());
            }
            if (days.contains("0")) {
                dailyItem.setChecklist7(dailyInspectionModel.get(0).getChecklist7());
                dailyItem.setStatus7(dailyInspectionModel.get(0).getStatus7());
                dailyItem.setNote7(dailyInspectionModel.get(0).getNote7());
                dailyItem.setAdded7(dailyInspectionModel.get(0).getAdded7());
                dailyItem.setSunday(dailyInspectionModel.get(0).getSunday());
            }

            // Today's slot is written after the copy above, so completing twice on the same
            // weekday replaces that day's answers. The day summary joins date, hour, downtime,
            // note, operator and shift with '^'.
            if (dayOfTheWeek.equalsIgnoreCase("1")) {
                dailyItem.setChecklist1(itemNames);
                dailyItem.setStatus1(status);
                dailyItem.setNote1(itemNote);
                dailyItem.setAdded1(added);
                dailyItem.setMonday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("2")) {
                dailyItem.setChecklist2(itemNames);
                dailyItem.setStatus2(status);
                dailyItem.setNote2(itemNote);
                dailyItem.setAdded2(added);
                dailyItem.setTuesday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("3")) {
                dailyItem.setChecklist3(itemNames);
                dailyItem.setStatus3(status);
                dailyItem.setNote3(itemNote);
                dailyItem.setAdded3(added);
                dailyItem.setWednesday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("4")) {
                dailyItem.setChecklist4(itemNames);
                dailyItem.setStatus4(status);
                dailyItem.setNote4(itemNote);
                dailyItem.setAdded4(added);
                dailyItem.setThursday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("5")) {
                dailyItem.setChecklist5(itemNames);
                dailyItem.setStatus5(status);
                dailyItem.setNote5(itemNote);
                dailyItem.setAdded5(added);
                dailyItem.setFriday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("6")) {
                dailyItem.setChecklist6(itemNames);
                dailyItem.setStatus6(status);
                dailyItem.setNote6(itemNote);
                dailyItem.setAdded6(added);
                dailyItem.setSaturday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            } else if (dayOfTheWeek.equalsIgnoreCase("0")) {
                dailyItem.setChecklist7(itemNames);
                dailyItem.setStatus7(status);
                dailyItem.setNote7(itemNote);
                dailyItem.setAdded7(added);
                dailyItem.setSunday(date + "^" + hour + "^" + downtime + "^"+note+"^" + operator + "^" + shift);
            }
            // New tyre input replaces the stored readings only when at least one field was filled.
            // With every field blank, the stored value is kept, or eight blank slots are used when
            // none was stored.
            if(tyrePressure.replace("^", "").trim().isEmpty()) {
                if(dailyInspectionModel.get(0).getPressure().isEmpty()){
                    dailyItem.setPressure(" ^ ^ ^ ^ ^ ^ ^ ");
                }else {
                    dailyItem.setPressure(dailyInspectionModel.get(0).getPressure());
                }
            }else{
                dailyItem.setPressure(tyrePressure);
            }

            // Today's digit is appended once: stored 1^3 with today 5 becomes 1^3^5, while today 3
            // leaves 1^3 unchanged.
            if (days.contains(dayOfTheWeek)) {

                dailyItem.setDaily_day(dailyInspectionModel.get(0).getDaily_day());
            } else {
                String daily_day = dailyInspectionModel.get(0).getDaily_day() + "^" + dayOfTheWeek;
                dailyItem.setDaily_day(daily_day);
            }
            // Created date, creator and id are taken from the stored record, so the write targets
            // and preserves the original report.
            dailyItem.setCreated_date(dailyInspectionModel.get(0).getCreated_date());
            dailyItem.setCreated_by(dailyInspectionModel.get(0).getCreated_by());
            dailyItem.setmId(reportId);

            // Seconds since the epoch, used only when the stored record has no blob name yet.
            String currentTime = Long.toString(System.currentTimeMillis() / 1000L);
            String folderName = currentTime + "";
            // '@' and '.' are removed from the user email to form the folder part of the blob
            // path; a missing userEmail value would make this call throw.
            String userStr = userName.replaceAll("[@.]", "");
            String blobName, blobPath;
            // An existing blob name is reused so the regenerated report keeps its path. Otherwise
            // one is built from the report number, with every character other than letters,
            // digits, dot and comma stripped, followed by '_' and the timestamp; for example,
            // HVI-1006 becomes HVI1006_ followed by the seconds.
            if (dailyInspectionModel.get(0).getBlob_name() != null) {
                blobName = dailyInspectionModel.get(0).getBlob_name();

            } else {
                blobName = dailyInspectionModel.get(0).getReport_number().replaceAll("[^.,a-zA-Z0-9]", "") + "_" + currentTime;
            }
            // The blob path combines the fixed upload base, the user folder and the blob name with
            // a .pdf extension.
            blobPath = "https://inspection-portal.example/upload/daily/" + userStr + "/" + blobName + ".pdf";
            dailyItem.setBlob_name(blobName);
            dailyItem.setBlob_path(blobPath);

            // Offline, the merged record is written straight to DailyDB and the saved dialog is
            // shown. Online, the report is regenerated in "update" mode under a progress dialog
            // instead.
            if (!check.isNetworkAvailable()) {
                new DailyDB(this).update(dailyItem);
                savedAlert();
            } else {
                reportGenerateUpdate(dailyItem);
            }
        }

        else {
            // A new report takes its blob name from the Step1 report number before getIndex can
            // assign a server-based number, so the blob name keeps the Step1 value.
            String currentTimeStamp = Long.toString(System.currentTimeMillis() / 1000L);
            String blobName = reportNumber.replaceAll("[^.,a-zA-Z0-9]", "") + "_" + currentTimeStamp;
            String userStr = userName.replaceAll("[@.]", "");
            String blobPath = "https://inspection-portal.example/upload/daily/" + userStr + "/" + blobName + ".pdf";
            dailyItem.setBlob_name(blobName);
            dailyItem.setBlob_path(blobPath);

            // Only today's slot is filled; the other day slots stay unset on a new record.
            if (dayOfTheWeek.equalsIgnoreCase("1")){
                dailyItem.setChecklist1(itemNames);
                dailyItem.setStatus1(status);
                dailyItem.setNote1(itemNote);
                dailyItem.setAdded1(added);
                dailyItem.setMonday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("2")){
                dailyItem.setChecklist2(itemNames);
                dailyItem.setStatus2(status);
                dailyItem.setNote2(itemNote);
                dailyItem.setAdded2(added);
                dailyItem.setTuesday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("3")){
                dailyItem.setChecklist3(itemNames);
                dailyItem.setStatus3(status);
                dailyItem.setNote3(itemNote);
                dailyItem.setAdded3(added);
                dailyItem.setWednesday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("4")){
                dailyItem.setChecklist4(itemNames);
                dailyItem.setStatus4(status);
                dailyItem.setNote4(itemNote);
                dailyItem.setAdded4(added);
                dailyItem.setThursday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("5")){
                dailyItem.setChecklist5(itemNames);
                dailyItem.setStatus5(status);
                dailyItem.setNote5(itemNote);
                dailyItem.setAdded5(added);
                dailyItem.setFriday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("6")){
                dailyItem.setChecklist6(itemNames);
                dailyItem.setStatus6(status);
                dailyItem.setNote6(itemNote);
                dailyItem.setAdded6(added);
                dailyItem.setSaturday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }else if (dayOfTheWeek.equalsIgnoreCase("0")){
                dailyItem.setChecklist7(itemNames);
                dailyItem.setStatus7(status);
                dailyItem.setNote7(itemNote);
                dailyItem.setAdded7(added);
                dailyItem.setSunday(date +"^"+hour+"^"+ downtime+"^"+note+"^"+ operator+"^"+shift);
            }
            if(tyrePressure.isEmpty()){
                dailyItem.setPressure(" ^ ^ ^ ^ ^ ^ ^ ");
            } else {
                dailyItem.setPressure(tyrePressure);
            }

            // daily_day starts with only today's digit; later updates append further days to it.
            dailyItem.setCreated_date(curr_date);
            dailyItem.setCreated_by(inspectorName);
            dailyItem.setDaily_day(dayOfTheWeek);



            // Offline, the record is inserted at once with the Step1 report number. Online,
            // getIndex may renumber it before the report is generated.
            if (!check.isNetworkAvailable()) {

                new DailyDB(Step2.this).insert(dailyItem);
                savedAlert();

            } else {

                getIndex(dailyItem);

            }

        }
        // The alert mail is started only when at least one item had condition 2, after the save or
        // report work has begun; defectNames lists those items' checklist names.
        if(!defectNames.isEmpty()){
            sendMail(dailyItem,defectNames,defectNamesEmail,date,operator,shift,downtime,meter);
        }

        return true;
    }

    /**
     * Confirmation dialog with a single Back button. Back finishes this screen and starts
     * DailyInspectionActivity in a cleared task, so the inspection steps do not stay on the back
     * stack.
     */
    private void savedAlert(){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(Step2.this);
        alertDialog.setMessage(R.string.inspection_data_saved_successfully);
        alertDialog.setIcon(R.drawable.ic_success_alert);
        alertDialog.setTitle(R.string.success);

        alertDialog.setNegativeButton(R.string.back,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                        Intent intent =new Intent(Step2.this, DailyInspectionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Asks the server for this user's current daily index, derives the report number from it,
     * posts the next index back and then generates the report. The non-cancelable progress dialog
     * stays up until report generation ends.
     */
    private void getIndex(final HVI_DailyInspection item) {
        SharedValue sharedValue =new SharedValue(this);
        final String prefix =sharedValue.getValue("report_prefix", "HVI");
        final String startNo =sharedValue.getValue("report_start_no", "1000");
        final String email = sharedValue.getValue("userEmail", null);
        // Set before the request is queued, so the sendMail call made later in validation parks
        // its mail until this request finishes and the mail reads the final report number.
        indexPending = true;

        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.reportgenerating), true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.my_progress_indeterminate));

        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://inspection-api.example/hvi.asmx/gethviindex", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    if (jsonarray.length() > 0) {
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        // Example: start number 1000 with a server index of 5 gives 1000 + 5 + 1 =
                        // 1006, so the default prefix yields HVI1006, and the server is then told
                        // the index is now 6.
                        int dailynoindex = Integer.parseInt(jsonobject.getString("daily"));

                        int reportNumberInt = Integer.parseInt(startNo);
                        reportNumberInt = reportNumberInt + dailynoindex + 1;
                        String report_number = prefix + reportNumberInt;
                        item.setReport_number(report_number);

                        // The index update is fire-and-forget; report generation does not wait for
                        // its reply.
                        updateIndex(dailynoindex + 1, email);

                        reportGenerateInsert(item, ringProgressDialog);

                    }else {

                        // With an empty array, and likewise after a JSON error or a network error,
                        // the report is still generated and keeps the Step1 report number.
                        reportGenerateInsert(item, ringProgressDialog);
                    }


                } catch (JSONException e) {
                    reportGenerateInsert(item, ringProgressDialog);
                }
                // Runs after reportGenerateInsert has been started, so a parked alert mail is
                // queued only once the report number is final.
                releasePendingMail();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportGenerateInsert(item, ringProgressDialog);
                releasePendingMail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("email", email);

                return map;
            }
        };

        getRequestQueue().add(strRequest);
    }

    /**
     * Posts the new daily index for this email. Both the reply and any error are ignored.
     */
    private void updateIndex(final int noindex, final String email){
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://inspection-api.example/hvi.asmx/updatedailyindex", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("email", email);
                map.put("daily", noindex + "");

                return map;
            }
        };

        getRequestQueue().add(strRequest);
    }

    /**
     * Lazily creates the shared queue from the application context, so the queue can outlive this
     * activity instance.
     */
    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return sRequestQueue;
    }

    /**
     * Clears the pending flag and queues any parked mail once, then drops the reference so it
     * cannot be queued again.
     */
    private void releasePendingMail() {
        indexPending = false;
        if (pendingMail != null) {
            getRequestQueue().add(pendingMail);
            pendingMail = null;
        }
    }

    /**
     * Constructs DailyReportPDFView in "insert" mode on a new thread and then dismisses the dialog
     * opened by getIndex. Any exception from construction is swallowed, so the dialog still
     * closes.
     */
    private void reportGenerateInsert(final HVI_DailyInspection item, final ProgressDialog ringProgressDialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DailyReportPDFView pdfView = new DailyReportPDFView(Step2.this, item, "insert");
                } catch (Exception e) {

                }
                ringProgressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Works like the insert path but in "update" mode and with its own progress dialog. Exceptions
     * are logged under tag avd before the dialog is dismissed.
     */
    private void reportGenerateUpdate(final HVI_DailyInspection item) {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.reportgenerating), true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.my_progress_indeterminate));

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    DailyReportPDFView pdfView = new DailyReportPDFView(Step2.this, item, "update");
                } catch (Exception e) {
                    Log.i("avd", e.getMessage() + "");
                }
                ringProgressDialog.dismiss();
            }
        }).start();
    }


    /**
     * Builds the alert mail POST for the condition-2 items. Its parameters are read from item only
     * when Volley sends the request, so a report number set after this call is still picked up.
     */
    public void sendMail(final HVI_DailyInspection item, final String name, final String notes, final String date, final String operator, final String shift, final String downtime,final String inspection_day){
        SharedValue sharedValue =new SharedValue(this);
        // Falls back to the report's user email when no notification address is stored.
        final String notifyEmail =sharedValue.getValue("notification_email", item.getUser_email());

        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://inspection-portal.example/notification/fleet/send_alert_daily_fleet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("email", notifyEmail);
                map.put("report", item.getReport_number());
                map.put("vehicle", item.getVehicle_number());
                map.put("vehicle_name", item.getVehicleName());
                map.put("item", name);
                map.put("note", notes);
                map.put("pdf_url", item.getBlob_path());
                map.put("inspection_date", date);
                map.put("inspection_day", inspection_day);
                map.put("operator", operator);
                map.put("shift", shift);
                map.put("downtime", downtime);

                return map;
            }
        };

        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // While getIndex is still waiting, the mail is parked in pendingMail; a second mail parked
        // before release would replace the first.
        if (indexPending) {
            pendingMail = strRequest;
        } else {
            getRequestQueue().add(strRequest);
        }

    }

    /**
     * Builds one model per entry of the walk-around string array, with ids from 100 upward;
     * 100+i+"" adds before converting, so i = 2 gives "102". The adapter is then sorted by item
     * text ignoring case, so the display order can differ from the id order.
     */
    private void setListView1(){
        List<HVI_Checklist3> checkListModel =new ArrayList<>();
        String[] checklistStringArray = getResources().getStringArray(R.array.pre_start_walk_around_checks);
        for (int i =0; i<checklistStringArray.length; i++){
            HVI_Checklist3 checkModel =new HVI_Checklist3(100+i+"",checklistStringArray[i]);
            checkListModel.add(checkModel);
        }

        DailyInspectionListAdapter dailyInspectionListAdapter =new DailyInspectionListAdapter(this, checkListModel);
        checklist1.setAdapter(dailyInspectionListAdapter);
        dailyInspectionListAdapter.sort(new Comparator<HVI_Checklist3>() {
            @Override
            public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
            }
        });

    }

    /**
     * In-cab checks follow the same pattern, with ids from 200.
     */
    private void setListView2(){
        List<HVI_Checklist3> checkListModel1 =new ArrayList<>();
        String[] checklistStringArray1 = getResources().getStringArray(R.array.in_cab_checks);
        for (int i =0; i<checklistStringArray1.length; i++){
            HVI_Checklist3 checkModel =new HVI_Checklist3(200+i+"",checklistStringArray1[i]);
            checkListModel1.add(checkModel);
        }

        DailyInspectionListAdapter dailyInspectionListAdapter =new DailyInspectionListAdapter(this, checkListModel1);
        checklist2.setAdapter(dailyInspectionListAdapter);
        dailyInspectionListAdapter.sort(new Comparator<HVI_Checklist3>() {
            @Override
            public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
            }
        });
    }

    /**
     * Fluid checks use DailyInspectionFluidListAdapter instead, with ids from 300;
     * onActivityResult tells this list apart by that adapter type.
     */
    private void setListView3(){
        List<HVI_Checklist3> checkListModel2 =new ArrayList<>();
        String[] checklistStringArray2 = getResources().getStringArray(R.array.fluid_checks);
        for (int i =0; i<checklistStringArray2.length; i++){
            HVI_Checklist3 checkModel =new HVI_Checklist3(300+i+"",checklistStringArray2[i]);
            checkListModel2.add(checkModel);
        }

        DailyInspectionFluidListAdapter dailyInspectionFluidListAdapter =new DailyInspectionFluidListAdapter(this, checkListModel2);
        checklist3.setAdapter(dailyInspectionFluidListAdapter);
        dailyInspectionFluidListAdapter.sort(new Comparator<HVI_Checklist3>() {
            @Override
            public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
            }
        });
    }

    /**
     * Weekly checks fill the fifth section with the standard adapter and ids from 400.
     */
    private void setListView4(){
        List<HVI_Checklist3> checkListModel3 =new ArrayList<>();
        String[] checklistStringArray3 = getResources().getStringArray(R.array.weekly_checks);
        for (int i =0; i<checklistStringArray3.length; i++){
            HVI_Checklist3 checkModel =new HVI_Checklist3(400+i+"",checklistStringArray3[i]);
            checkListModel3.add(checkModel);
        }

        DailyInspectionListAdapter dailyInspectionListAdapter =new DailyInspectionListAdapter(this, checkListModel3);
        checklist4.setAdapter(dailyInspectionListAdapter);
        dailyInspectionListAdapter.sort(new Comparator<HVI_Checklist3>() {
            @Override
            public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111: {
                // The first recognition result is appended to the existing note with no separator,
                // then the cursor moves to the end.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String oldstring=downTimenote.getText().toString();
                    String newstring =oldstring+result.get(0);
                    downTimenote.setText(newstring);
                    downTimenote.setSelection(downTimenote.length());

                }
                break;
            }
            // The item adapters' note dialogs start speech with 222; the open dialog's adapter takes it.
            case 222: {
                // Every list not holding the fluid adapter is cast to DailyInspectionListAdapter.
                // Each adapter whose note view is currently attached to a window receives the
                // result, so only an open note dialog takes the text.
                for (ListView list : new ListView[]{checklist1, checklist2, checklist3, checklist4}) {
                    if (list.getAdapter() instanceof DailyInspectionFluidListAdapter) {
                        DailyInspectionFluidListAdapter adapter = (DailyInspectionFluidListAdapter) list.getAdapter();
                        if (adapter.note != null && adapter.note.isAttachedToWindow()) adapter.onActivityResult(requestCode, resultCode, data);
                    } else {
                        DailyInspectionListAdapter adapter = (DailyInspectionListAdapter) list.getAdapter();
                        if (adapter.note != null && adapter.note.isAttachedToWindow()) adapter.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared menu, hiding the add item and showing clear.
        getMenuInflater().inflate(R.menu.menu, menu);

        menu.findItem(R.id.add).setVisible(false);
        menu.findItem(R.id.clear).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without saving. Clear asks first, then empties DailyInspectionDB and
        // rebuilds all four lists from fresh models. Every item returns true.
        int id = item.getItemId();

        if (id== android.R.id.home){

            finish();
        }else if(id==R.id.clear){
            AlertDialog.Builder builder = new AlertDialog.Builder(Step2.this);
            builder.setTitle(R.string.alert);
            builder.setMessage(R.string.clearData);
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DailyInspectionDB dailyInspectionDB =new DailyInspectionDB(Step2.this);
                    dailyInspectionDB.deleteTable();
                    dialog.dismiss();
                    setListView1();
                    setListView2();
                    setListView3();
                    setListView4();
                    Toast.makeText(Step2.this, R.string.cleared, Toast.LENGTH_SHORT).show();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        return true;
    }

    /**
     * Launches the system speech recogniser for free-form speech in the device locale. The request
     * code tells onActivityResult where the text goes, and a device without a recogniser only
     * shows a toast.
     */
    private void startSpeechToText(int id) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.Speaksomething));
        try {
            startActivityForResult(intent, id);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, R.string.speech_notsupported, Toast.LENGTH_SHORT).show();
        }
    }
}
