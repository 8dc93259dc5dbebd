/*
 * Drives an ExpandableListView for one inspection. Groups are area names from listDataGroup, and
 * each group's children are HVI_Checklist3 items looked up in listDataChild by that name. Each
 * child row has four condition check boxes plus note and camera buttons, and every change is
 * written straight to DraftDB, keyed by inspection_id and the checklist id. Binding a row reads
 * any stored draft to restore the checked box and icon colours; the note and camera buttons stay
 * blocked until a condition is saved. The hosting Activity must pass results to onActivityResult
 * so that speech text reaches the note dialog.
 */
package com.sylanex.hanson.new_inspection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.util.Details_Activity;
import com.sylanex.hanson.util.LineEdittext;
import com.sylanex.hanson.util.SharedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableDetailListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> listDataGroup;
	private HashMap<String, List<HVI_Checklist3>> listDataChild;
	private String inspection_id;
	private SharedValue shared;
	/**
	 * Holds the edit text of the most recently opened note dialog. noteDialog sets it and
	 * onActivityResult appends to it, so it is null until a dialog has been shown.
	 */
	LineEdittext note;
	
	public ExpandableDetailListViewAdapter(Context context, List<String> listDataGroup, HashMap<String, List<HVI_Checklist3>> listDataChild, String inspection_id) {
		this.context = context;	
		this.listDataGroup = listDataGroup;
		this.listDataChild = listDataChild;
		this.inspection_id = inspection_id;
		// Supplies the four condition labels used by getChildView.
		this.shared = new SharedValue(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Every group name must have an entry in listDataChild; otherwise the map returns null and
		// the second get throws a NullPointerException.
		return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int  groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder. Every view is therefore looked up again on each
		// call, and each listener is reattached, replacing the listener left by the previous row.
		HVI_Checklist3 c = (HVI_Checklist3) getChild(groupPosition, childPosition);
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.inspection_list_row_detail, null);
		}
		TextView item = rowView.findViewById(R.id.inspection_tv);
		item.setText(c.getChecklist());

		final String checklistID = c.getmId();
		final String checklistName = c.getChecklist();

		final CheckBox chk1 = rowView.findViewById(R.id.chk1);
		final CheckBox chk2 = rowView.findViewById(R.id.chk2);
		final CheckBox chk3 = rowView.findViewById(R.id.chk3);
		final CheckBox chk4 = rowView.findViewById(R.id.chk4);

		// Labels are read from SharedValue under the keys good, repair, replace and na, with the
		// matching string resource passed alongside each key.
		chk1.setText(shared.getValue("good",context.getString(R.string.good)));
		chk2.setText(shared.getValue("repair",context.getString(R.string.repair)));
		chk3.setText(shared.getValue("replace",context.getString(R.string.replace)));
		chk4.setText(shared.getValue("na",context.getString(R.string.na)));


		final ImageView note = rowView.findViewById(R.id.note);
		final ImageView camera = rowView.findViewById(R.id.camera);

		// The draft is checked on every bind. If this checklist id is among the inspection's saved
		// ids, its first stored model decides which box is ticked and which icon colours show.
		// Otherwise, every box and icon is reset, because a recycled view may still show the
		// previous row's state.
		if(new DraftDB(context).getInspectionAllArray(inspection_id).contains(checklistID)){
			ArrayList<InspectionChkModel> inspectionModel= new DraftDB(context).getInspectionModel(inspection_id, checklistID);
			String condi =  inspectionModel.get(0).getCondition().trim();
			// Conditions are stored as the strings "1" to "4", matching chk1 to chk4. Any other
			// value matches no case and leaves the boxes as the recycled view had them.
			switch (condi) {
				case "1":
					chk1.setChecked(true);
					chk2.setChecked(false);
					chk3.setChecked(false);
					chk4.setChecked(false);
					break;
				case "2":
					chk1.setChecked(false);
					chk2.setChecked(true);
					chk3.setChecked(false);
					chk4.setChecked(false);
					break;
				case "3":
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(true);
					chk4.setChecked(false);
					break;
				case "4":
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
					chk4.setChecked(true);
					break;
			}
			// Only the first returned model is used. A note or url that is blank after trimming
			// counts as absent.
			if(!inspectionModel.get(0).getNote().trim().equals("")){
				note.setImageResource(R.drawable.ic_note_blue);
			}else{
				note.setImageResource(R.drawable.ic_note);
			}

			if(!inspectionModel.get(0).getUrl().trim().equals("")){
				camera.setImageResource(R.drawable.ic_camera_green);
			}else{
				camera.setImageResource(R.drawable.ic_camera_black);
			}

		}else{
			note.setImageResource(R.drawable.ic_note);
			camera.setImageResource(R.drawable.ic_camera_black);
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(false);
			chk4.setChecked(false);
		}
		TextView inspectionNo = rowView.findViewById(R.id.inspectionNo_tv);
		inspectionNo.setText((childPosition+1) + ".");


		// The group title is the area name saved with a new draft row.
		final String area_name = (String) this.getGroup(groupPosition);

		note.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The draft is read again at click time instead of being taken from the bind. This
				// way, a condition chosen after the row was drawn is seen here.
				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				ArrayList<InspectionChkModel> inspectionModel= draft.getInspectionModel(inspection_id, checklistID);
				if(allChk.contains(checklistID)){
					// Opens the note editor pre-filled with the saved note. Without a saved
					// condition there is no draft row to attach a note to, so the alert below is
					// shown instead.
					noteDialog(checklistID, inspectionModel.get(0).getNote().trim());
				}else{
					AlertDialog.Builder alerdialog = new AlertDialog.Builder(context);
					alerdialog.setMessage(R.string.please_select_condition_first);
					alerdialog.setTitle(R.string.alert);
					alerdialog.setIcon(R.drawable.ic_failed_alert);
					alerdialog.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
					alerdialog.show();
				}
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				ArrayList<InspectionChkModel> inspectionModel= draft.getInspectionModel(inspection_id, checklistID);
				if(allChk.contains(checklistID)){
					// The cast requires the adapter to have been created with an Activity context.
					// The result comes back to that Activity's onActivityResult under request code
					// 888.
					Activity activity = ((Activity) context);
					Intent intent = new Intent(context, Details_Activity.class);
					intent.putExtra("id", checklistID);
					intent.putExtra("inspection_id", inspection_id);
					// The update branch sends type "update" with the stored url. The else branch
					// sends type "insert" and no url.
					if(inspectionModel.size()!=0){
						String url  = inspectionModel.get(0).getUrl();
						intent.putExtra("type", "update");
						intent.putExtra("url", url);
						intent.putExtra("checklist", checklistName);
						activity.startActivityForResult(intent, 888);

					}else{
						intent.putExtra("type", "insert");
						intent.putExtra("checklist", checklistName);
						activity.startActivityForResult(intent, 888);
					}

				}else{
					AlertDialog.Builder alerdialog = new AlertDialog.Builder(context);
					alerdialog.setMessage(R.string.please_select_condition_first);
					alerdialog.setTitle(R.string.alert);
					alerdialog.setIcon(R.drawable.ic_failed_alert);
					alerdialog.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
					alerdialog.show();
				}
			}
		});


		chk1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ticking a box unchecks the other three, so the four act as one choice. Pressing
				// a box that is already ticked keeps it ticked and saves again.
				chk1.setChecked(true);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);

				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				DraftDB inspectionNew = new DraftDB(context);
				// An existing draft row for this checklist gets its condition updated to "1".
				// Otherwise a new row is inserted with an empty note and url plus the area name.
				if(allChk.contains(checklistID)){
					inspectionNew.updateInspectionCondition(inspection_id, checklistID, "1");
				}else{
					inspectionNew.insertInspection(inspection_id, checklistID, checklistName, "1", "", "",  area_name);
				}
			}
		});

		// Same flow as chk1, but it saves condition "2".
		chk2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chk1.setChecked(false);
				chk2.setChecked(true);
				chk3.setChecked(false);
				chk4.setChecked(false);

				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				DraftDB inspectionNew = new DraftDB(context);
				if(allChk.contains(checklistID)){
					inspectionNew.updateInspectionCondition(inspection_id, checklistID, "2");
				}else{
					inspectionNew.insertInspection(inspection_id, checklistID, checklistName, "2", "", "",  area_name);
				}
			}
		});

		// Same flow as chk1, but it saves condition "3".
		chk3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(true);
				chk4.setChecked(false);

				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				DraftDB inspectionNew = new DraftDB(context);
				if(allChk.contains(checklistID)){
					inspectionNew.updateInspectionCondition(inspection_id, checklistID, "3");
				}else{
					inspectionNew.insertInspection(inspection_id, checklistID, checklistName, "3", "", "",  area_name);
				}
			}
		});

		// Same flow as chk1, but it saves condition "4".
		chk4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(true);

				DraftDB draft = new DraftDB(context);
				ArrayList<String> allChk = draft.getInspectionAllArray(inspection_id);
				DraftDB inspectionNew = new DraftDB(context);
				if(allChk.contains(checklistID)){
					inspectionNew.updateInspectionCondition(inspection_id, checklistID, "4");
				}else{
					inspectionNew.insertInspection(inspection_id, checklistID, checklistName, "4", "", "",  area_name);
				}
			}
		});

		return rowView;
	}

	/**
	 * Builds a note editor that cannot be cancelled by tapping outside or pressing back. Cancel
	 * closes it without saving, and Done saves through updateInspectionNote only when the text is
	 * non-empty.
	 */
	private void noteDialog(final String checklistID, String text) {
		AlertDialog.Builder alerdialog = new AlertDialog.Builder(context);
		alerdialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.daily_dialog_activity, null);
		alerdialog.setView(mView);
		alerdialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});


		ImageView mic = mView.findViewById(R.id.mic);
		// The editor is stored in the adapter field so that onActivityResult can append speech
		// text to it while the dialog is open.
		note = mView.findViewById(R.id.note);
		note.setText(text);
		// Places the cursor after the existing text.
		note.setSelection(note.length());

		alerdialog.setPositiveButton(R.string.done, null);
		final AlertDialog dialog = alerdialog.create();

		// The positive button listener is replaced so the dialog stays open on empty input
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				// getButton returns the button only once the dialog is shown, which is why the
				// listener is attached inside onShow.
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String noteStr = note.getText().toString();
						// Empty text keeps the dialog open and shows a toast. Text made only of
						// spaces passes this check and is saved.
						if (noteStr.isEmpty()) {
							Toast.makeText(context, R.string.requiredInput, Toast.LENGTH_SHORT).show();
						} else {
							DraftDB inspectionNew = new DraftDB(context);
							inspectionNew.updateInspectionNote(inspection_id, checklistID, noteStr);
							dialog.dismiss();
						}
					}
				});
			}
		});


		mic.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Requests free-form speech in the device's default language. The result returns
				// to the Activity under request code 222, and that Activity must hand it to this
				// adapter's onActivityResult.
				Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				in.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
				in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				in.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.Speak_somthing));
				try {
					((Activity) context).startActivityForResult(in, 222);

				} catch (ActivityNotFoundException a) {
					// Thrown when no installed app handles speech recognition; a toast is shown
					// instead of a crash.
					Toast.makeText(context,R.string.SpeakToastDeviceCheck, Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Appends the first speech result (request 222) to the open note dialog's text.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first match is appended with no separator, so "Brake" followed by "worn" becomes
		// "Brakeworn".
		if (requestCode == 222 && data != null) {
			String text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
			note.setText(note.getText().toString() + text);
			note.setSelection(note.length());
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same lookup as getChild, so the same rule applies: every group name needs an
		// entry in listDataChild.
		return this.listDataChild.get(this.listDataGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id changes whenever its
		// group or child moves.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final String group_title = (String) this.getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expand_list_row_group, null);
		}
		TextView item = convertView.findViewById(R.id.textViewGroup);
		// A null typeface with BOLD gives the default font family in bold. It is set on every call
		// because recycled views are reused.
		item.setTypeface(null, Typeface.BOLD);
		item.setText(group_title);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as selectable, so the list can also deliver child click
		// events alongside the listeners on each row's own views.
		return true;
	}

}
