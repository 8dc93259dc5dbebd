/*
 * Shows the inspection history of one vehicle. onCreate chooses a serial from the launching intent
 * or from the first stored transaction, loads that serial's reports from TransactionalDB, fills
 * the name and serial header from the first report, and binds a HistoryAdapter. Choosing another
 * vehicle, either from the menu through VehicleList and onActivityResult or from
 * pickVehicleDialog, repeats the same steps: load by serial, update the header, replace the
 * adapter, and toggle the empty-state text.
 */
package com.sylanex.hanson.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleAdapter;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class History extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Header labels for the vehicle being shown; every reload path rewrites both of them.
	 */
	TextView name,serial;
	ListView historyListView;
	/**
	 * History loaded in onCreate; the later reloads keep their lists in local variables and leave
	 * this field unchanged.
	 */
	List<HVI_Dashboard> mlist;
	HistoryAdapter historyAdapter;
	/**
	 * The vehicle picker built by pickVehicleDialog, kept after it is shown.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.select_vehicle);

		SharedValue sharedValue = new SharedValue(this);
		// The label uses the stored "vehicle_name" value, or the R.string.Vehicle text when none
		// is stored, and is followed by " #".
		String v_name = sharedValue.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";
		TextView vehicle = findViewById(R.id.vehicle);
		vehicle.setText(v_name+"#");

		historyListView = findViewById(R.id.historyView);
		
		serial = findViewById(R.id.serial);
		name = findViewById(R.id.name);
		
		TextView emptyTextView = findViewById(R.id.empty);

		Intent i=getIntent();
		// The "sender" extra is required: when it equals "vehicle" in any case, the serial and
		// name come from the intent; any other value falls back to stored transactions.
		String sender=i.getStringExtra("sender");
		// Stays empty when no serial is supplied and no transaction exists, and that empty serial
		// is still passed to getHistoryVehicle.
		String vehicleSerial = "";
		if(sender.equalsIgnoreCase("vehicle")){
			String vName = i.getStringExtra("vehicleName");
			vehicleSerial = i.getStringExtra("vehicleSerial");
			name.setText("" + vName);
			serial.setText("" + vehicleSerial);
		}
		else{
			// Without a chosen vehicle, show the history of the first transaction's vehicle
			List<HVI_Dashboard> transaction_list = new TransactionalDB(this).getTransactionalList();
			if(transaction_list.size()>0){
				vehicleSerial = transaction_list.get(0).getVehicleSerial();
			}
		}

		mlist = new TransactionalDB(this).getHistoryVehicle(vehicleSerial);

		// The header is rewritten from the first stored report, so it shows the stored vehicle
		// name and serial rather than the intent's.
		if(mlist.size() != 0){
			emptyTextView.setVisibility(View.GONE);
			serial.setText(mlist.get(0).getVehicleSerial());
			name.setText(mlist.get(0).getVehicleName());

			historyAdapter = new HistoryAdapter(this,mlist);
			historyListView.setAdapter(historyAdapter);
		}
		else{
			// No adapter is set in this branch; the list shows only the empty view with the
			// no-history text.
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(R.string.nohistory);
			historyListView.setEmptyView(emptyTextView);


		}
		registerForContextMenu(historyListView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);		
		// The "select" item is hidden in the shared menu resource by default and shown only on
		// this screen.
		menu.findItem(R.id.select).setVisible(true);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()){
		// Opens VehicleList in selection mode; the chosen vehicle comes back through
		// onActivityResult.
		case R.id.select:

			Intent i= new Intent(new Intent(this, VehicleList.class));
			i.putExtra("select", "select");
			startActivityForResult(i,301);
			return true;
		case android.R.id.home:
			finish();
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 

		// The check is on the result code, not the request code, so VehicleList must finish with
		// result code 301 and an "id" extra; vehicle.get(0) also requires at least one match for
		// that id.
		if(resultCode == 301){			
			String vehicle_id=data.getStringExtra("id");
			List<HVI_VehiclesInv> vehicle = new VehicleDB(this).getVehicle(vehicle_id);

			// This local list shadows the field, so the field keeps the history from onCreate.
			List<HVI_Dashboard>	mlist = new TransactionalDB(History.this).getHistoryVehicle(vehicle.get(0).getVehicleSerial());

			serial.setText(vehicle.get(0).getVehicleSerial());
			name.setText(vehicle.get(0).getVehicleName());

			new VehicleDB(this).getVehicleFromSerial(vehicle.get(0).getVehicleSerial());

			// A fresh adapter replaces the old one on every selection rather than updating its
			// data.
			historyAdapter = new HistoryAdapter(this,mlist);
			historyListView.setAdapter(historyAdapter);
			TextView emptyTextView = findViewById(R.id.empty);

			if(mlist.size() == 0){
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText(R.string.nohistory);
				historyListView.setEmptyView(emptyTextView);
			}
			else{
				emptyTextView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Builds a single-choice dialog listing every stored vehicle, newest first; choosing one
	 * reloads the history the same way onActivityResult does.
	 */
	protected void pickVehicleDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialogheader, null);
		builderSingle.setCustomTitle(v);

		final List<HVI_VehiclesInv> list = new VehicleDB(this).getVehicleList();
		final VehicleAdapter adapter = new VehicleAdapter(this,list);
		// Newest vehicles first; falls back to text order when a date can't be parsed
		adapter.sort(new Comparator<HVI_VehiclesInv>() {

			@Override
			public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs) {
				try {
					// Dates are expected as day, abbreviated English month and year, then a
					// 12-hour time with AM/PM; Locale.ENGLISH keeps month names parsable on any
					// device locale.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",Locale.ENGLISH);
					Date date1 = sdf.parse(lhs.getCreatedDate());
					Date date2 = sdf.parse(rhs.getCreatedDate());

					// Arguments are swapped (date2 against date1), so later dates sort first.
					return date2.compareTo(date1);
				} catch (ParseException e) {
				}
				// The text fallback is reversed too, keeping the descending order, but it compares
				// characters, so day numbers outweigh months and years.
				return rhs.getCreatedDate().compareTo(lhs.getCreatedDate());
			}
		});
		// With no vehicles the dialog shows a message, and its OK button opens VehicleList instead
		// of listing anything.
		if(adapter.getCount() == 0)
		{
			builderSingle.setMessage(R.string.NoVehicleAdded);
			builderSingle.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(History.this,VehicleList.class));					
				}
			});
		}
		else
			builderSingle.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,final int which) {

					// which indexes the sorted adapter, so the item matches the row the user
					// tapped.
					final HVI_VehiclesInv item = adapter.getItem(which);
					List<HVI_Dashboard> mlist = new TransactionalDB(History.this).getHistoryVehicle(item.getVehicleSerial());

					serial.setText(item.getVehicleSerial());
					name.setText(item.getVehicleName());

					new VehicleDB(History.this).getVehicleFromSerial(item.getVehicleSerial());

					historyAdapter = new HistoryAdapter(History.this,mlist);
					historyListView.setAdapter(historyAdapter);
					TextView emptyTextView = findViewById(R.id.empty);

					if(mlist.size() == 0){
						emptyTextView.setVisibility(View.VISIBLE);
						emptyTextView.setText(R.string.nohistory);
						historyListView.setEmptyView(emptyTextView);
					}
					else{
						emptyTextView.setVisibility(View.GONE);
					}
				}
			});
		dialog = builderSingle.create();
		dialog.show();
	}

}
