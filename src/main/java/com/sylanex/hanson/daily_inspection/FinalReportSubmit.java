/*
 * Collects a supervisor name and a captured signature, then builds the daily inspection report for
 * the record whose id arrives in the "id" extra. Tapping the signature image opens
 * CaptureSignature for result 101 once camera permission is held. onActivityResult turns the
 * returned image file into the bitmap the report needs. The view and submit buttons both go
 * through reportGenerate, passing 1 and 2; it checks the inputs, marks the loaded record submitted
 * with the supervisor name and hands it to DailyReportPDF on a background thread.
 */
package com.sylanex.hanson.daily_inspection;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class FinalReportSubmit extends AppCompatActivity implements View.OnClickListener {
	EditText name;
	ImageView sign;
	Button view, submit;
	/**
	 * Stays null until a signature comes back, and while null it blocks report generation.
	 */
	Bitmap signeBitmap;
	String absolutePath;
	String mID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_report_submit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 init();
	}

	private void init() {
		name = findViewById(R.id.name);
		sign = findViewById(R.id.sign);
		view = findViewById(R.id.view);
		submit = findViewById(R.id.submit);
		
		List<HVI_UserProfile> profile  = new UserDB(this).getUserProfileList();
		// The name is filled in only when a profile exists. An "admin" value of "employee", in any
		// letter case, uses the stored "inspector" name; anything else uses the first profile's
		// inspector name.
		if(profile.size() != 0){
		SharedValue sharedValue = new SharedValue(this);
		 if(sharedValue.getValue("admin", "").equalsIgnoreCase("employee")){
			 String login_by_name = sharedValue.getValue("inspector", "");
			 name.setText(login_by_name);
		 }else{
		 String empty_name = profile.get(0).getInspector_name();
	     name.setText(empty_name);
		 }
		
		}
	
		sign.setOnClickListener(this);
		
		view.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		mID = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sign:
			// Without camera permission this tap only requests it, under code 119, and does not
			// open the signature screen.
			if (ContextCompat.checkSelfPermission(FinalReportSubmit.this,
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								FinalReportSubmit.this,
								Manifest.permission.CAMERA)) {
					ActivityCompat
							.requestPermissions(
									FinalReportSubmit.this,
									new String[] { Manifest.permission.CAMERA },
									119);
				} else {
					ActivityCompat
							.requestPermissions(
									FinalReportSubmit.this,
									new String[] { Manifest.permission.CAMERA },
									119);
				}
			} else {
				Intent intent = new Intent(FinalReportSubmit.this,CaptureSignature.class);
						startActivityForResult(
								intent,
								101);
			}
			break;
		case R.id.view:
			reportGenerate(1);
			
			break;

		case R.id.submit:			
			reportGenerate(2);
			
			break;
		}

	}

	private void reportGenerate(final int i) {
		// Checks run in the order signature, network, name; the first failure shows its toast and
		// nothing is built.
		if(signeBitmap == null){
			Toast.makeText(this, R.string.signMiss, Toast.LENGTH_SHORT).show();
			return;
		}
		NetworkCheck mCheck = new NetworkCheck(FinalReportSubmit.this);
		if(!mCheck.isNetworkAvailable()){
			Toast.makeText(this, R.string.NoNetwork, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String supervisor = name.getText().toString();
		if(supervisor.isEmpty()){
			Toast.makeText(this, R.string.name_required, Toast.LENGTH_SHORT).show();
			return;
		}
		
			// The flags are set on the loaded model that goes to the report builder, and the
			// record is looked up by the id read in init.
			final HVI_DailyInspection dataModel = new DailyDB(FinalReportSubmit.this).getDailyDataByIDModel(mID);
			dataModel.setSubmited("1");
			dataModel.setSupervisor(supervisor);
			
		// The dialog cannot be cancelled, so the screen stays blocked until the worker thread
		// dismisses it.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(FinalReportSubmit.this,getResources().getString(R.string.pleaseWait),getString(R.string.reportgenerating), true);
		    ringProgressDialog.setCancelable(false);		    
		    ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
		// The PDF is built off the main thread. A failure is shown as a toast, and the dialog is
		// dismissed either way.
		new Thread(new Runnable() {
			public void run() {
				try{
				new DailyReportPDF(FinalReportSubmit.this,dataModel,signeBitmap,i);
				}catch(Exception e){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FinalReportSubmit.this, "Report could not be generated", Toast.LENGTH_LONG).show();
						}
					});
				}
				ringProgressDialog.dismiss();
			}
		}).start();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onActivityResult(int request_code, int resultCode, Intent data) {
		String status = "";
		switch (request_code) {
		case 101:
			// Only a RESULT_OK reply with status "done" and an existing image file replaces the
			// signature; any other reply leaves the previous bitmap, or null, in place.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				status = bundle.getString("status");
				if (status.equalsIgnoreCase("done")) {
					String imagePath = bundle.getString("image");
					absolutePath = bundle.getString("image");
					File imgFile = new File(imagePath);
					if (imgFile.exists()) {
						// The decoded file becomes both the report's signature bitmap and the
						// preview in the sign image.
						Bitmap bitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());
						ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								byteArrayBitmapStream);
						signeBitmap = bitmap;
						sign.setImageBitmap(bitmap);
					}

				}

			}
			break;

		default:
			break;
		}
		
		
	}
}
