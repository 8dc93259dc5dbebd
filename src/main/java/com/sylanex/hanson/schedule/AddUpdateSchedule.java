/*
 * Builds a form for adding or editing a vehicle schedule: either an inspection tied to a checklist
 * group, or a maintenance job with a list of work order items. The schedule recurs either by meter
 * reading or by a calendar interval. onCreate wires the widgets and proposes a schedule name from
 * shared settings and the current schedule count; when launched in update mode it fills the form
 * from the stored schedule with id mid. The vehicle choice comes back through onActivityResult,
 * while checklist groups and work order items come through dialogs and a context menu, all writing
 * into shared fields (group_id, woItem, meterReadingUnit). save and update validate in the same
 * order, encode the choices as short codes and day counts, then hand the record to ScheduleDB and
 * finish with RESULT_OK.
 */
package com.sylanex.hanson.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.ChecklistAdapter1;
import com.sylanex.hanson.checklist_new.ChecklistDB1;
import com.sylanex.hanson.checklist_new.ChecklistDB3;
import com.sylanex.hanson.checklist_new.HVI_Checklist1;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the form state between callbacks; widgets are looked up once in onCreate and reused by
 * save, update and the dialogs.
 */
public class AddUpdateSchedule extends BaseActivity{
	
	Button btn_add, btn_select;
	EditText et0,et1,et2,et3,et4,et6,et7,et8;
	RadioButton radio1,radio2,radio3,radio4;
	TextView tv_based, tv_group;
	TextView info;
	Spinner sp_type;
	RadioGroup radioGroup1, radioGroup2;
	ImageButton select;
	
	/**
	 * Picked date and time; setDate and setTime write these, and update mode parses the stored
	 * date into the first three.
	 */
	int nYear, nMonth, nDay, nHour, nMin;
	/**
	 * In update mode this receives the loaded schedule's notification value.
	 */
	String requestCode = "";
	/**
	 * meterReadingUnit is the text after the meter value, for example km from 1200 km, and is
	 * appended to the next-reading hint.
	 */
	String userEmail, meterReadingUnit;
	/**
	 * Id of the chosen checklist group, set by pickGroupDialog or by the loaded schedule; save and
	 * update store it only for inspection schedules.
	 */
	String group_id = "";
	ListView itemListView;
	
	/**
	 * Work order items shown in itemListView; itemAdapter wraps this same list, so every change
	 * must be followed by notifyDataSetChanged for the view to redraw.
	 */
	ArrayList<String> woItem;
	ArrayAdapter itemAdapter;
	
	/**
	 * validate puts its required error on these layouts rather than on the EditTexts themselves.
	 */
	TextInputLayout til0,til1,til2,til3,til4,til5,til6,til7,til8;
	ProgressDialog progress_dialog;
	/**
	 * Id of the schedule being edited, taken from the intent; update copies it into the record
	 * passed to ScheduleDB.update.
	 */
	String mid = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add_update);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.add_schedule);
		
		// userEmail is null if the HVI preferences never stored it; save then stores it through
		// string concatenation, which turns null into the text null.
		SharedPreferences prefs = this.getSharedPreferences("HVI", Context.MODE_PRIVATE);
		userEmail = prefs.getString("userEmail", null);
		
		progressStuff();
		
		itemListView = findViewById(R.id.itemListView);
		woItem = new ArrayList<>();
		itemAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,woItem);
		itemListView.setAdapter(itemAdapter);
		// Tapping an item asks before removing it; position is final so the Yes handler removes
		// that same index and refreshes the list.
		itemListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddUpdateSchedule.this);
				mBuilder.setMessage(R.string.do_you_want_to_remove);
				mBuilder.setCancelable(true);
				mBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						woItem.remove(position);
						itemAdapter.notifyDataSetChanged();
					}
				});
				mBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = mBuilder.create();
				alert.show();
			}
		});
		
		final LinearLayout listLayout1 = findViewById(R.id.listLayout1);
		final LinearLayout listLayout2 = findViewById(R.id.listLayout2);
		final LinearLayout listLayout3 = findViewById(R.id.listLayout3);
		
		tv_based = findViewById(R.id.tv_based);
		tv_group = findViewById(R.id.tv_group);
		
		til0 = findViewById(R.id.til0);
		til1 = findViewById(R.id.til1);
		til2 = findViewById(R.id.til2);
		til3 = findViewById(R.id.til3);
		til4 = findViewById(R.id.til4);
		til5 = findViewById(R.id.til5);
		til6 = findViewById(R.id.til6);
		til7 = findViewById(R.id.til7);
		til8 = findViewById(R.id.til8);
		
		et0 = findViewById(R.id.et0);
		et1 = findViewById(R.id.et1);
		et2 = findViewById(R.id.et2);
		et3 = findViewById(R.id.et3);
		et4 = findViewById(R.id.et4);
		et6 = findViewById(R.id.et6);
		et7 = findViewById(R.id.et7);
		et8 = findViewById(R.id.et8);
		info = findViewById(R.id.info);
		
		select = findViewById(R.id.select);
		
		// When the frequency (et6) changes and the initial reading (et8) is filled, shows the
		// reading at which the next schedule falls: 1200 and 500 give 1700.0 followed by the unit.
		// Non-numeric text is caught and the hint keeps its last value.
		et6.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (!s.toString().isEmpty() && !et8.getText().toString().isEmpty() ) {
					try{
						float nextReading = Float.parseFloat(s.toString()) + Float.parseFloat(et8.getText().toString());
						info.setText(getString(R.string.next_schedule_will_appear_on_reading)+" - "+nextReading+" "+meterReadingUnit);
					}catch(NumberFormatException e){}
				}
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}		
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		// Same calculation for edits to the initial reading, so the hint refreshes whichever of
		// the two fields is edited last.
		et8.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (!s.toString().isEmpty() &&  !et6.getText().toString().isEmpty() ) {
					try{
						float nextReading = Float.parseFloat(s.toString()) + Float.parseFloat(et6.getText().toString());
						info.setText(getString(R.string.next_schedule_will_appear_on_reading)+" - "+nextReading+" "+meterReadingUnit);
					}catch(NumberFormatException e){}
				}
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}		
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// The count of stored schedules feeds the suggested name below.
		ScheduleDB db = new ScheduleDB(this);
		int numSc = db.getScheduleCount();
		
		
		SharedValue sharedValue = new SharedValue(this);
		String prefix = sharedValue.getValue("sc_prefix", "SCH");
		String start = sharedValue.getValue("sc_start_no", "1000");
		
		// Suggests prefix plus start number plus count plus one: with the defaults SCH and 1000
		// and 5 stored schedules, et0 gets SCH1006 with the cursor at its end. A non-numeric start
		// setting is caught and leaves et0 as it was.
		int startno = 0;
		try{
			startno = Integer.parseInt(start);
			et0.setText(prefix+(startno+numSc+1));
			et0.setSelection((prefix+(startno+numSc+1)).length());
		}catch(Exception e){}
		

		radio1 = findViewById(R.id.radio1);
		radio2 = findViewById(R.id.radio2);
		radio3 = findViewById(R.id.radio3);
		radio4 = findViewById(R.id.radio4);
		
		btn_select = findViewById(R.id.btn_select);
		btn_add = findViewById(R.id.btn_add);
		sp_type = findViewById(R.id.sp_type);
		
		radioGroup1 = findViewById(R.id.radioGroup1);
		radioGroup2 = findViewById(R.id.radioGroup2);
		
		// Shows the checklist group area (listLayout1) or the work order item area (listLayout2)
		// by comparing the checked button's label with the inspection string, so that label must
		// match the resource.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb =findViewById(checkedId);
				String text = rb.getText().toString();
				if(text.equalsIgnoreCase(getString(R.string.inspection))){
					listLayout1.setVisibility(View.VISIBLE);
					listLayout2.setVisibility(View.GONE);
				}else{
					listLayout1.setVisibility(View.GONE);					
					listLayout2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		// Meter reading shows the frequency, initial reading and hint; any other choice hides them
		// and shows listLayout3 instead.
		radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb =findViewById(checkedId);
				String text = rb.getText().toString();
				if(text.equalsIgnoreCase(getString(R.string.meter_reading))){
					listLayout3.setVisibility(View.GONE);
					til6.setVisibility(View.VISIBLE);	
					til8.setVisibility(View.VISIBLE);
					info.setVisibility(View.VISIBLE);
				}else{
					listLayout3.setVisibility(View.VISIBLE);
					til6.setVisibility(View.GONE);	
					til8.setVisibility(View.GONE);
					info.setVisibility(View.GONE);
				}
			}
		});
		
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickVehicleDialog();
			}
		});
		
		et4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate();				
			}
		});	
		
		btn_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickGroupDialog();			
			}
		});
		
		// btn_add opens its context menu on a plain click, not only on a long press;
		// onCreateContextMenu supplies the two entries.
		registerForContextMenu(btn_add);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			      openContextMenu(btn_add);
			}
		});

		Button btnInsert = findViewById(R.id.btnInsert);
		Button btnUpdate = findViewById(R.id.btnUpdate);
		
		btnInsert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		btnUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				update();		
			}
		});		
	
	    // mid and the mode come from the launching intent; only the exact value update switches
	    // the screen to edit mode.
	    Intent intent = this.getIntent();
	    String update = intent.getStringExtra("update");
	    mid = intent.getStringExtra("mid");
	    
	    if(update.equals("update")){
	    	actionBar.setTitle(R.string.update_schedule);
	    	HVI_ScheduleNew sl = db.getSchedule(mid); 
	    	requestCode = sl.getNotification();
	    	
	    	btnInsert.setVisibility(View.GONE);
	    	btnUpdate.setVisibility(View.VISIBLE);
	    	
			et0.setText(sl.getSchedule_name());
			et1.setText(sl.getVehicle_name());
			
			et2.setText(sl.getVehicle_no());

			et3.setText(sl.getNote());
			et7.setText(sl.getRepetition());
	
			String schedule_type = sl.getSchedule_type();
			String recurring_method = sl.getRecurring_method();
			
			// Looks the vehicle up by serial to recover the meter unit, the text after the first
			// space, for example km from 1200 km; if no vehicle matches, the unit stays unset.
			VehicleDB vdb = new VehicleDB(this);
			List<HVI_VehiclesInv> list = vdb.getVehicleFromSerial(sl.getVehicle_no());
			if(list.size()>0){
				String meter = list.get(0).getVehicle_meter();
				meterReadingUnit = meter.split(" ")[1];
			}
			
			
			// The type is accepted both as the localized label and as the code 1 that save writes;
			// any other value loads as maintenance.
			if(schedule_type.equalsIgnoreCase(getString(R.string.inspection)) || schedule_type.equalsIgnoreCase("1")){
				radio1.setChecked(true);
				group_id = sl.getChecklist_group();

				ChecklistDB1 cldb = new ChecklistDB1(this);
				tv_group.setText(cldb.getDefaultGroupName(sl.getChecklist_group()));
			}else{
				radio2.setChecked(true);
				String woitem = sl.getWorkorder_item();
				// Items were joined with ^ on save; split takes a regex, so the caret is escaped,
				// and Oil^Filter restores two entries.
				try{
					String[] wor = woitem.split("\\^");
					List list1 = Arrays.asList(wor);
					woItem.addAll(list1);
				}catch(Exception e){}
			}
			
			
			// Meter-based schedules refill the initial reading (the part before the first space)
			// and the frequency, and compute the same next-reading hint the watchers show.
			if(recurring_method.equalsIgnoreCase(getString(R.string.meter_reading))|| recurring_method.equalsIgnoreCase("1")){
				radio3.setChecked(true);

				et8.setText(sl.getIni_reading().split(" ")[0]);
				et6.setText(sl.getReading_frequency());
				try{
					float nextReading = Float.parseFloat(sl.getIni_reading()) + Float.parseFloat(sl.getReading_frequency());
					info.setText(getString(R.string.next_schedule_will_appear_on_reading)+" - "+nextReading+" "+meterReadingUnit);
				}catch(Exception e){}
				
			}else{
				radio4.setChecked(true);
				
				et4.setText(sl.getSchedule_date());

				// Maps the stored frequency, either a label or the day count that save writes, to
				// a spinner index: 1→0, 7→1, 30→2, 90→3, 180→4, 365→5, so 90 selects index 3. An
				// unrecognized value leaves index 0.
				String freq = sl.getDuration_frequency();
				
				int type = 0;
				
				if(freq.equalsIgnoreCase(getString(R.string.daily)) || freq.equals("1")){
					type = 0;
				}else if(freq.equalsIgnoreCase(getString(R.string.weekly)) || freq.equals("7")){
					type = 1;
				}else if(freq.equalsIgnoreCase(getString(R.string.monthly)) ||freq.equals("30")){
					type = 2;
				}else if(freq.equalsIgnoreCase(getString(R.string.quarterly)) || freq.equals("90") ){
					type = 3;
				}else if(freq.equalsIgnoreCase(getString(R.string.half_yearly)) || freq.equals("180") ){
					type = 4;
				}else if(freq.equalsIgnoreCase(getString(R.string.yearly))|| freq.equals("365")){
					type = 5;
				}
				
				// Parse failures in the stored date are caught, leaving nYear, nMonth and nDay
				// with their previous values.
				try {
					sp_type.setSelection(type);
					String date[] = sl.getSchedule_date().split("\\-");
					nYear = Integer.parseInt(date[0]);
					nMonth = getMonth(date[1]);
					nDay = Integer.parseInt(date[2]);
				}catch(Exception e) {}
			}	
			
	    }
	    // The second call replaces the first, so the keyboard starts hidden.
	    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Validates the form and inserts a new schedule. Each check shows its own error and returns
	 * early, so nothing is stored until all pass. The order is: name, vehicle, checklist group or
	 * items, recurrence fields, repetition.
	 */
	protected void save(){
		Calendar now = Calendar.getInstance(); // Gets the current date and time
		// English month names keep the created date in the same dd-MMM-yyyy hh:mm a text whatever
		// the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    	String created_date = sdf.format(now.getTime());
		
		String scheduleName = et0.getText().toString();
		String vehicleName = et1.getText().toString();
		String vehicleNo = et2.getText().toString();
		String note = et3.getText().toString();
		
		if(!validate(scheduleName,et0,til0)){
			return;
		}
		
		// Either the vehicle serial or the vehicle name is enough; both are filled by the vehicle
		// picker.
		if(vehicleNo.isEmpty() && vehicleName.isEmpty()){
			Toast.makeText(this, R.string.select_vehicle, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String scheduleType = "";//1 - ins, 2 - maint
		String group_id = "";
		String workorderItem ="";
		
		String recurring_method = "";//1 - meter, 2 - duration
		String reading_frequency = "";
		String ini_reading = "";
		String schedule_date = "";
		String duration_frequency = "";
		String repetition = "";
		// Every saved or edited schedule starts with the initiate status string.
		String status=getString(R.string.initiate);
		
		//schedule based on choice
		if(radio1.isChecked()){
			scheduleType = "1";
			group_id = this.group_id;
			workorderItem = "";
			
			// The check reads the visible group name rather than group_id; pickGroupDialog sets
			// both together.
			if(tv_group.getText().toString().isEmpty()){
				Toast.makeText(this, R.string.please_select_checklist, Toast.LENGTH_SHORT).show();
				return;
			}
			
		}else{
			scheduleType = "2";
			group_id = "";
			
			if(woItem.size()<=0){
				Toast.makeText(this, R.string.please_add_single_workorder_item, Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Items are stored as one string joined by ^, so Oil and Filter become Oil^Filter,
				// which onCreate splits back.
				workorderItem = TextUtils.join("^", woItem);
			}
		}
		
		//schedule recurring method choice
		if(radio3.isChecked()){
			// Meter recurrence stores code 1 with the reading and frequency as typed and clears
			// the date fields; the calendar branch below does the reverse with code 2.
			ini_reading = et8.getText().toString();
			reading_frequency = et6.getText().toString();
			recurring_method = "1";
			schedule_date = "";
			duration_frequency = "";
			
			if(!validate(ini_reading,et8,til8)){
				return;
			}
			if(!validate(reading_frequency,et6,til6)){
				return;
			}
			
		}else{
			recurring_method = "2";
			ini_reading = "";
			reading_frequency = "";
			
			schedule_date = et4.getText().toString();
			
			if(!validate(schedule_date,et4,til4)){
				return;
			}
			
			// Spinner labels become day counts (daily 1, weekly 7, monthly 30, quarterly 90,
			// half-yearly 180, yearly 365); any other label is stored as its own text.
			String spval = sp_type.getSelectedItem().toString();
			
			if(spval.equalsIgnoreCase(getString(R.string.daily))){
				duration_frequency = "1";
			}else if(spval.equalsIgnoreCase(getString(R.string.weekly))){
				duration_frequency = "7";
			}else if(spval.equalsIgnoreCase(getString(R.string.monthly))){
				duration_frequency = "30";
			}else if(spval.equalsIgnoreCase(getString(R.string.quarterly))){
				duration_frequency = "90";
			}else if(spval.equalsIgnoreCase(getString(R.string.half_yearly))){
				duration_frequency = "180";
			}else if(spval.equalsIgnoreCase(getString(R.string.yearly))){
				duration_frequency = "365";
			}else{
				duration_frequency = spval;
			}
		}
		
		repetition = et7.getText().toString();
		
		if(!validate(repetition,et7,til7)){
			return;
		}
		
		// Non-numeric or zero repetition leaves reps below 1 and blocks saving; both 0 and abc
		// show the toast.
		int reps = 0;
		try{
			reps = Integer.parseInt(repetition);
		}catch(Exception e){}
		if(reps < 1 ){
			Toast.makeText(this, R.string.set_repetition_one, Toast.LENGTH_SHORT).show();
			return;
		}
		
		HVI_ScheduleNew sln = new HVI_ScheduleNew();
		sln.setUser_email(""+userEmail);
		sln.setSchedule_name(""+scheduleName);
		sln.setVehicle_name(""+vehicleName);
		sln.setVehicle_no(""+vehicleNo);
		sln.setNote(""+note);
		
		sln.setSchedule_type(""+scheduleType);
		sln.setChecklist_group(""+group_id);
		sln.setWorkorder_item(""+workorderItem);
		
		sln.setRecurring_method(""+recurring_method);
		sln.setReading_frequency(""+reading_frequency);
		sln.setIni_reading(""+ini_reading);
		sln.setSchedule_date(""+schedule_date);
		// Schedule time is stored empty in both save and update.
		sln.setSchedule_time(""+"");
		
		sln.setDuration_frequency(""+duration_frequency);
		sln.setRepetition(""+repetition);
		sln.setStatus(""+status);
		// Notification is set to true for every stored record.
		sln.setNotification("true");
		sln.setCreated_date(""+created_date);
	
		ScheduleDB sdb = new ScheduleDB(this);
		sdb.insert(sln);
		
		// RESULT_OK with an empty intent tells the caller a schedule was written.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	
	/**
	 * Same validation and encoding as save, but attaches mid and passes the record to
	 * ScheduleDB.update. created_date is restamped with the current time and status reset to
	 * initiate on every edit, and the repetition error uses its own message string.
	 */
	protected void update(){
		Calendar now = Calendar.getInstance(); // Gets the current date and time
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    	String created_date = sdf.format(now.getTime());

		String scheduleName = et0.getText().toString();
		String vehicleName = et1.getText().toString();
		String vehicleNo = et2.getText().toString();
		String note = et3.getText().toString();
		
		if(!validate(scheduleName,et0,til0)){
			return;
		}
		
		if(vehicleNo.isEmpty() && vehicleName.isEmpty()){
			Toast.makeText(this, R.string.select_vehicle, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String scheduleType = "";//1 - ins, 2 - maint
		String group_id = "";
		String workorderItem ="";
		
		String recurring_method = "";//1 - meter, 2 - duration
		String reading_frequency = "";
		String ini_reading = "";
		String schedule_date = "";
		String duration_frequency = "";
		String repetition = "";
		String status=getString(R.string.initiate);
		
		//schedule based on choice
		if(radio1.isChecked()){
			scheduleType = "1";
			group_id = this.group_id;
			workorderItem = "";
			
			if(tv_group.getText().toString().isEmpty()){
				Toast.makeText(this, R.string.please_select_checklist, Toast.LENGTH_SHORT).show();
				return;
			}
			
		}else{
			scheduleType = "2";
			group_id = "";
			
			if(woItem.size()<=0){
				Toast.makeText(this, R.string.please_add_single_workorder_item, Toast.LENGTH_SHORT).show();
				return;
			}else{
				workorderItem = TextUtils.join("^", woItem);
			}
		}
		
		//schedule recurring method choice
		if(radio3.isChecked()){
			ini_reading = et8.getText().toString();
			reading_frequency = et6.getText().toString();
			recurring_method = "1";
			
			schedule_date = "";
			duration_frequency = "";
			
			if(!validate(ini_reading,et8,til8)){
				return;
			}
			if(!validate(reading_frequency,et6,til6)){
				return;
			}
			
		}else{
			recurring_method = "2";
			ini_reading = "";
			reading_frequency = "";
			
			schedule_date = et4.getText().toString();
			
			if(!validate(schedule_date,et4,til4)){
				return;
			}
			
			String spval = sp_type.getSelectedItem().toString();
			
			if(spval.equalsIgnoreCase(getString(R.string.daily))){
				duration_frequency = "1";
			}else if(spval.equalsIgnoreCase(getString(R.string.weekly))){
				duration_frequency = "7";
			}else if(spval.equalsIgnoreCase(getString(R.string.monthly))){
				duration_frequency = "30";
			}else if(spval.equalsIgnoreCase(getString(R.string.quarterly))){
				duration_frequency = "90";
			}else if(spval.equalsIgnoreCase(getString(R.string.half_yearly))){
				duration_frequency = "180";
			}else if(spval.equalsIgnoreCase(getString(R.string.yearly))){
				duration_frequency = "365";
			}else{
				duration_frequency = spval;
			}
		}
		
		repetition = et7.getText().toString();
					
		if(!validate(repetition,et7,til7)){
			return;
		}

		int reps = 0;
		try{
			reps = Integer.parseInt(repetition);
		}catch(Exception e){}
		if(reps < 1 ){
			Toast.makeText(this, R.string.set_repetition_at_least, Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		HVI_ScheduleNew sln = new HVI_ScheduleNew();
		// mid identifies the stored schedule that this update targets.
		sln.setmId(""+mid);
		sln.setUser_email(""+userEmail);
		sln.setSchedule_name(""+scheduleName);
		sln.setVehicle_name(""+vehicleName);
		sln.setVehicle_no(""+vehicleNo);
		sln.setNote(""+note);
		
		sln.setSchedule_type(""+scheduleType);
		sln.setChecklist_group(""+group_id);
		sln.setWorkorder_item(""+workorderItem);
		
		sln.setRecurring_method(""+recurring_method);
		sln.setReading_frequency(""+reading_frequency);
		sln.setIni_reading(""+ini_reading);
		sln.setSchedule_date(""+schedule_date);
		sln.setSchedule_time(""+"");
		
		sln.setDuration_frequency(""+duration_frequency);
		sln.setRepetition(""+repetition);
		sln.setStatus(""+status);
		sln.setNotification("true");
		sln.setCreated_date(""+created_date);
	
		ScheduleDB sdb = new ScheduleDB(this);
		sdb.update(sln);
		
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	
	
	/**
	 * Both entries use the button's id as item id, so onContextItemSelected tells them apart by
	 * their order, 0 or 1.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.action));
	    menu.add(0, v.getId(), 0, R.string.add_custom_item);
	    menu.add(0, v.getId(), 1, R.string.add_checklist_item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Order 0 opens free-text entry and order 1 the checklist item picker; any other item is
		// still reported as handled.
		if(item.getOrder() == 0){
			setCustomItem();
		}else if(item.getOrder() == 1){
			selectWorkOrderItem();
		}
		return true;
	}
	
	
	/**
	 * dialog lives in a field so the close and copy listeners in selectWorkOrderItem can dismiss
	 * it; mchecklistlist and selectItem hold that dialog's names and the ticked ones.
	 */
	AlertDialog dialog;
	List<String> mchecklistlist;
	List<String> selectItem;
	/**
	 * Lists checklist groups in one dialog, vehicle groups first and then default groups, each
	 * block sorted by name ignoring case. With no groups it shows a message whose OK button opens
	 * the vehicle list instead. Picking a row fills tv_group and group_id, which save and update
	 * read.
	 */
	private void pickGroupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		View customTitleView = View.inflate(this, R.layout.dialogheadergroup, null);
		builder.setCustomTitle(customTitleView);
		
		List<HVI_Checklist1> defaultGroup1 = new ArrayList<>();
		ChecklistDB1 ndb = new ChecklistDB1(this);
		List<HVI_Checklist1> defaultGroup = ndb.getDefaultGroup();
		List<HVI_Checklist1> vehicleGroup = ndb.getVehicleGroup();
		
		Collections.sort(defaultGroup, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 lhs,HVI_Checklist1 rhs) {
				return lhs.getGroup_name().compareToIgnoreCase(rhs.getGroup_name());
			}
		});
		Collections.sort(vehicleGroup, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 lhs,HVI_Checklist1 rhs) {
				return lhs.getGroup_name().compareToIgnoreCase(rhs.getGroup_name());
			}
		});
		
		defaultGroup1.addAll(vehicleGroup);
		defaultGroup1.addAll(defaultGroup);
		
		final ChecklistAdapter1 adapter = new ChecklistAdapter1(this,defaultGroup1);
		if(adapter.getCount() == 0){
			builder.setMessage(R.string.no_vehicle_added);
			builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(AddUpdateSchedule.this, VehicleList.class));
				}
			});
		}else{
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
  				@Override
				public void onClick(DialogInterface dialog, int which) {
					HVI_Checklist1 sl = adapter.getItem(which);
					
					tv_group.setText(sl.getGroup_name());
					group_id = sl.getmId();
				}
  			});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * Shows all checklist item names as a multi-choice list and copies the ticked ones into
	 * woItem; each call starts with a fresh, empty selection.
	 */
	private void selectWorkOrderItem() {
		selectItem = new ArrayList<>();
		mchecklistlist = new ArrayList<>();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		
		View view = getLayoutInflater().inflate(R.layout.vehicle_group_multicheck, null);
		builder.setView(view);
		
		ListView listView = view.findViewById(R.id.listView);
		SearchView searchbar = view.findViewById(R.id.searchbar);
		Button copy = view.findViewById(R.id.copy);
		ImageView close = view.findViewById(R.id.close);

		ChecklistDB3 clb = new ChecklistDB3(this);
		List<String> clList = clb.getChecklistAll();
		
		// The case-insensitive TreeSet drops duplicates and sorts, so Oil, oil and Brake become
		// Brake, Oil, keeping the first spelling met. clList is refilled in place, so
		// mchecklistlist, the adapter and the click handler share one list.
		Set<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		set.addAll(clList);
		
		clList.clear();
		clList.addAll(set);
		
		mchecklistlist = clList;
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1,clList);
		
	    listView.setAdapter(listAdapter);
	    
		// This uses the same case-insensitive order as the TreeSet, so row positions stay aligned
		// with mchecklistlist, which the click handler indexes.
		listAdapter.sort(new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

 	    // Each tap toggles the tapped name in selectItem, matching the checkbox, by reading the
 	    // name at that position in mchecklistlist.
 	    listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View item, int position,long id) {
				if(!selectItem.contains(mchecklistlist.get(position))){
					selectItem.add(mchecklistlist.get(position));
				}else{
					selectItem.remove(mchecklistlist.get(position));
				}
			}
		});
 	    
 	    // Appends ticked names not already in woItem, in the order they were ticked, then
 	    // refreshes the list and closes.
 	    copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<selectItem.size();i++){
					String str = selectItem.get(i);
					if(!woItem.contains(str)){
						woItem.add(str);
					}
				}
				itemAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
 	    
 	    
 	    // dialog is assigned before show, so it is set by the time close or copy can be tapped.
 	    dialog = builder.create();
 	    dialog.show();
	}


	/**
	 * Asks for one free-text work order item. The text is trimmed; blank text shows an error
	 * toast, and an exact duplicate of an existing item is refused with its own toast.
	 */
	private void setCustomItem(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add_item);

		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		builder.setView(input);
		
		
		builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str = input.getText().toString().trim();
				if(str.trim().isEmpty()){
					Toast.makeText(AddUpdateSchedule.this, R.string.item_empty, Toast.LENGTH_SHORT).show();
					return;
				}else{
					if(!woItem.contains(str)){
						woItem.add(str);
						itemAdapter.notifyDataSetChanged();	
					}else{
						Toast.makeText(AddUpdateSchedule.this, R.string.item_selected, Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		});

		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * Opens the vehicle list with the select extra and request code 301; the chosen vehicle
	 * arrives in onActivityResult.
	 */
	protected void pickVehicleDialog() { 
		Intent in = new Intent(this, VehicleList.class);
		Intent i = new Intent(in);
		i.putExtra("select", "select");
		startActivityForResult(i, 301);
	}
	
	/**
	 * Acts only when the returned result code is 301, reading the vehicle id from the id extra and
	 * using the first matching vehicle. Name and serial fill et1 and et2. The meter text is split
	 * on whitespace, so 1200 km puts 1200 in the initial reading field and km in meterReadingUnit.
	 * A meter without a second part is caught, leaving both unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == 301) {
	    	String veh = data.getStringExtra("id");
	    			
			VehicleDB vdb = new VehicleDB(this);
			List<HVI_VehiclesInv> list2 = vdb.getVehicle(veh);
 
		    et1.setText(list2.get(0).getVehicleName());
			et2.setText(list2.get(0).getVehicleSerial());
			
			try {
				String meter = list2.get(0).getVehicle_meter();
				String[] reading_arr = meter.split("\\s+");
				meterReadingUnit = reading_arr[1];
				
				et8.setText(reading_arr[0]);
			}catch(Exception e) {}
	    }
	}
	
	
	/**
	 * Returns false for empty or whitespace-only text after putting the required error on the
	 * layout and focusing the field; valid text clears any earlier error. Callers stop at the
	 * first false, so the first failing field gets the focus.
	 */
	private boolean validate(String str, EditText editText, TextInputLayout til) {
		if ((str.isEmpty()) || (str.trim().isEmpty())) {
			til.setError(getString(R.string.required));
			editText.requestFocus();
			return false;
		} else {
			til.setErrorEnabled(false);
		}
		return true;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow takes the same path as the back button.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	// Progress
	private void progressStuff() {
		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage(getString(R.string.loading));
		progress_dialog.setCancelable(false);
		progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }
	
	
	// Calender
	private void setDate(){
    	final Calendar cal = Calendar.getInstance();
        int yy = cal.get(Calendar.YEAR);
        int mm = cal.get(Calendar.MONTH);
        final int dd = cal.get(Calendar.DAY_OF_MONTH);

    	DatePickerDialog dpd = new DatePickerDialog(AddUpdateSchedule.this,
    			new DatePickerDialog.OnDateSetListener() {
    		        @Override
    		        public void onDateSet(DatePicker picker, int yy,int mm, int selectedDay) {
    		            nYear = yy;
            			nMonth = mm;
            			nDay = dd;
            			
            			String mm_str = theMonth(nMonth);	
            			int day = picker.getDayOfMonth();
            			String day_str = day+"";
            			// Pads single-digit days with a zero, so the day part is always two
            			// characters.
            			if(day<10){
            				day_str = "0"+day_str;
            			}
            			String yy_str = picker.getYear()+"";
            			
       				 	et4.setText(day_str+"-"+mm_str+"-"+yy_str);
    		        }
    		    }, yy, mm, dd);
    	
    	//from current date
    	dpd.getDatePicker().setMinDate(System.currentTimeMillis());

    	dpd.show();
    }
	
	/**
	 * Opens a 12-hour-style time picker at the current time and stores the picked hour of day
	 * (0–23) and minute in nHour and nMin.
	 */
	private void setTime(){
    	final Calendar cal = Calendar.getInstance();
        int hh = cal.get(Calendar.HOUR_OF_DAY);
        int mm = cal.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AddUpdateSchedule.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                nHour = selectedHour;
                nMin = selectedMinute;
            }
        }, hh, mm, false);
        mTimePicker.show();
    }
		

	
	/**
	 * Maps a zero-based month index to its three-letter English name: 0 gives Jan and 11 gives
	 * Dec. An index outside 0–11 throws ArrayIndexOutOfBoundsException.
	 */
	public String theMonth(int month){
	    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	    return monthNames[month];
	}
	
	/**
	 * Inverse of theMonth, so Mar gives 2; the match is exact and case-sensitive, and an unknown
	 * name returns -1.
	 */
	public int getMonth(String monthNames){
	    List<String> list = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");
	    return list.indexOf(monthNames);
	}
}
