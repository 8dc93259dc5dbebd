/*
 * Shows one checklist row per item, each with four mutually exclusive condition boxes and a note
 * icon, and keeps the chosen condition and note in DailyInspectionDB rather than in the list
 * items. getView reads the stored row for the item's id to restore the boxes and the icon. Each
 * box click replaces that stored row with the new condition and carries the old note over. The
 * note icon opens noteDialog, which edits the stored note and can start speech recognition with
 * request code 222; recognized text comes back through onActivityResult into the dialog's note
 * field.
 */
package com.sylanex.hanson.daily_inspection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.util.LineEdittext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyInspectionListAdapter extends ArrayAdapter<HVI_Checklist3> implements Filterable {
	Context mContext;
	private List<HVI_Checklist3> checklist;
	/**
	 * Holds the note field of the most recently opened dialog; onActivityResult appends recognized
	 * speech to it, so noteDialog must have run before a 222 result arrives.
	 */
	LineEdittext note ;
	public DailyInspectionListAdapter(Context ctx,
			List<HVI_Checklist3> checklist) {
		super(ctx, R.layout.daily_list_row, checklist);
		this.checklist = checklist;
		mContext = ctx;
	}
	@Override
	public int getCount() {
		return checklist.size();
	}

	@Override
	public HVI_Checklist3 getItem(int position) {
		return checklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return checklist.get(position).hashCode();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup mParent) {

		// Rows are reused, so the text, boxes and icon below are set again from the database on
		// every bind, not only when the view is new.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.daily_list_row, null);
		}

		TextView tv1 = convertView.findViewById(R.id.inspectionNo_tv);
		TextView tv2 = convertView.findViewById(R.id.inspection_tv);
		final CheckBox chk1 = convertView.findViewById(R.id.chk1);
		final CheckBox chk2 = convertView.findViewById(R.id.chk2);
		final CheckBox chk3 = convertView.findViewById(R.id.chk3);
		final CheckBox chk4 = convertView.findViewById(R.id.chk4);
		ImageView note_iv = convertView.findViewById(R.id.note);

		
		final HVI_Checklist3 obj = checklist.get(position);

		// Numbers start at one: position 0 shows "1.".
		tv1.setText(position + 1 + ".");
		tv2.setText(obj.getChecklist());
			
		final String checklistID = obj.getmId();
		final String checklistName = obj.getChecklist();
		
				// The stored row, not the HVI_Checklist3 object, is the source of the condition
				// and the note, and it is read once per bind.
				final	DailyInspectionDB db = new DailyInspectionDB(mContext);
				final	ArrayList<InspectionChkModel> arr = db.getInspectionModel(checklistID);
				ArrayList<String> inspectionAll = db.getInspectionAllArray();
				
				// condition "1".."4" maps to the four check boxes of the row
				if(inspectionAll.contains(checklistID)){
					if(arr.get(0).getCondition().trim().equals("1")){
						chk1.setChecked(true);
						chk2.setChecked(false);
						chk3.setChecked(false);
						chk4.setChecked(false);
					}else if(arr.get(0).getCondition().trim().equals("2")){
						chk1.setChecked(false);
						chk2.setChecked(true);
						chk3.setChecked(false);
						chk4.setChecked(false);
					}else if(arr.get(0).getCondition().trim().equals("3")){
						chk1.setChecked(false);
						chk2.setChecked(false);
						chk3.setChecked(true);
						chk4.setChecked(false);
					}else if(arr.get(0).getCondition().trim().equals("4")){
						chk1.setChecked(false);
						chk2.setChecked(false);
						chk3.setChecked(false);
						chk4.setChecked(true);
					}
					// A note that is blank after trimming, such as the single space saved for an
					// empty note, shows the plain icon; any other text shows the blue one.
					if(!arr.get(0).getNote().trim().equals("")){
						note_iv.setImageResource(R.drawable.ic_note_blue);
					}else{
						note_iv.setImageResource(R.drawable.ic_note);
					}
				}else{
					// With no stored row the icon and all four boxes are cleared, so a recycled
					// view does not keep the previous item's state.
					note_iv.setImageResource(R.drawable.ic_note);
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
					chk4.setChecked(false);
				}
				
				
				note_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The database is read again at click time, since a condition may have
						// been chosen after this row was bound; a note can only be edited once a
						// row exists for the item.
						final DailyInspectionDB mDB = new DailyInspectionDB(mContext);
						final ArrayList<String> inspectionAll = mDB.getInspectionAllArray();
						final ArrayList<InspectionChkModel> modl = mDB.getInspectionModel(checklistID);
						
						if(inspectionAll.contains(checklistID)){
							noteDialog(checklistID,modl.get(0).getNote().trim());
							
						}else{
							Toast.makeText(mContext, R.string.please_select_condition_first,Toast.LENGTH_SHORT).show();	
							
						}
						
					}
				});
				
			chk1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Clicking a box always leaves it checked, so a chosen condition can be
						// changed from the row but not cleared.
						chk1.setChecked(true);
						chk2.setChecked(false);
						chk3.setChecked(false);
						chk4.setChecked(false);
						// The old note is read before the delete; read afterwards it would find no
						// row, and the insert would replace the note with a single space. Example:
						// condition 2 with note "leak", then a tap on box 1, stores condition 1
						// with note "leak".
						String oldNote = storedNote(checklistID);
						new DailyInspectionDB(mContext).delete(checklistID);
						new DailyInspectionDB(mContext).insert(checklistID,	checklistName, "1", oldNote,"", "");
					}
				});
			chk2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					chk1.setChecked(false);
					chk2.setChecked(true);
					chk3.setChecked(false);
					chk4.setChecked(false);
					String oldNote = storedNote(checklistID);
					new DailyInspectionDB(mContext).delete(checklistID);
					new DailyInspectionDB(mContext).insert(checklistID,	checklistName, "2", oldNote, "", "");
						
					
				}
			});
			chk3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(true);
					chk4.setChecked(false);
					String oldNote = storedNote(checklistID);
					new DailyInspectionDB(mContext).delete(checklistID);
					new DailyInspectionDB(mContext).insert(checklistID,	checklistName, "3", oldNote, "", "");
						

				}
			});
			chk4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
					chk4.setChecked(true);
					String oldNote = storedNote(checklistID);
					new DailyInspectionDB(mContext).delete(checklistID);
					new DailyInspectionDB(mContext).insert(checklistID,	checklistName, "4", oldNote, "", "");
						

				}
			});

		return convertView;
	}
	/**
	 * Builds a non-cancelable dialog with the given note filled in and the cursor at its end; only
	 * Cancel or Done close it, and only Done writes to the database.
	 */
	public void noteDialog(final String checklistID,String notes){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);		
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vi = li.inflate(R.layout.daily_dialog_activity, null);
		
		builder.setView(vi);
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				
			}
		});
		ImageView mic =vi.findViewById(R.id.mic);
		note = vi.findViewById(R.id.note);
		note.setText(notes);
		note.setSelection(note.length());
		
		// The positive button gets no listener here; its click handler is attached in onShow, so
		// the save runs before the explicit dismiss.
		builder.setPositiveButton(R.string.done, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		        b.setOnClickListener(new View.OnClickListener() {

		                @Override
		                public void onClick(View view) {
		                	String str = note.getText().toString();
		            		// An empty note is stored as a single space: clearing the text and
		            		// pressing Done saves " ", and getView then shows the plain icon for
		            		// it.
		            		if(str.isEmpty()){
		            			str = " ";
		            		}
		            		new DailyInspectionDB(mContext).update(checklistID,str);
		                    dialog.dismiss();
		                }
		        });
		        
			}
		});
		
		dialog.show();
		
		mic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for free-form recognition in the device's default language; the result
				// returns to the Activity under request code 222, which is why mContext is cast to
				// Activity here.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,mContext.getString(R.string.Speak_somthing));
	            try {
			    	((Activity) mContext).startActivityForResult(intent, 222);
	            	
	            }
	            
	            catch (ActivityNotFoundException a) {
	                // A device with no speech recognizer ends up here and gets a toast instead of
	                // a crash.
	                Toast t = Toast.makeText(mContext,
	                		R.string.SpeakToastDeviceCheck,
	                    Toast.LENGTH_SHORT);
	                t.show();
	            }
			}
		});
	}
	
	/**
	 * Returns the note of the first stored row for the id, or a single space when there is none,
	 * the same value the dialog saves for an empty note.
	 */
	private String storedNote(String checklistID){
		ArrayList<InspectionChkModel> rows = new DailyInspectionDB(mContext).getInspectionModel(checklistID);
		if(rows == null || rows.isEmpty()){
			return " ";
		}
		return rows.get(0).getNote();
	}

	public class Holder {
		TextView tv1, tv2 ;
		ImageView img;
	}


	  /**
	   * An adapter gets no activity results by itself, so this takes effect only when the host
	   * passes them on. The first recognized phrase is appended and the cursor moved to the end.
	   * Example: "brake" plus "pads worn" gives "brakepads worn", with no space added.
	   */
	  public void onActivityResult(int request_code, int resultCode, Intent data) {

	        switch (request_code) {
	        case 222:
	       
	            if (null != data) {
	                	String text  = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
	                	String oldText = note.getText().toString();
	                	note.setText(oldText+text);
	                	note.setSelection(note.length());
	            }

	            
	        }
	  }
	

}
