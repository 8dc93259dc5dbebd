/*
 * Shows the checklist items for one group and subgroup, loaded from ChecklistDB3, sorted by text
 * ignoring case and displayed through ChecklistAdapter3. The floating button opens an add dialog
 * whose save writes a new row to the database and to the adapter. Tapping a row opens an options
 * dialog that leads either to an edit dialog, which calls update, or to a delete confirmation. The
 * add and edit dialogs reassign the shared et_newChecklist field, and onActivityResult appends
 * recognized speech to whichever field was inflated last. The action bar search box feeds the
 * adapter's filter on each text change.
 */
package com.sylanex.hanson.checklist_new;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.LineEdittext;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own item click listener, so taps on rows of ChecklistListView arrive in onItemClick.
 */
public class ChecklistActivity3 extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView ChecklistListView;
	Button btn_ChecklistSave, btn_ChecklistUpdate, btn_ChecklistCancel;
	EditText search;
	ImageView imspeechr;
	TextView type, vTitle;
	LineEdittext et_newChecklist;
	/**
	 * The same list object is handed to the adapter, so ArrayAdapter add, remove and sort also
	 * change it.
	 */
	List<HVI_Checklist3> mlist;
	ChecklistAdapter3 checklistAdapter;
    /**
     * Set once in onCreate from the launching intent and the HVI preferences; save and update
     * stamp every row they build with these three values.
     */
    String subgroup_id, group_id, userEmail;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklist);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.inspection_item);

		SharedPreferences pref = getSharedPreferences("HVI", Context.MODE_PRIVATE);
		userEmail = pref.getString("userEmail", null);

		group_id = getIntent().getStringExtra("group_id");
		subgroup_id = getIntent().getStringExtra("subgroup_id");
        String subgroup_name = getIntent().getStringExtra("subgroup_name");

		type = findViewById(R.id.type);
		type.setText(":" + subgroup_name);

		ChecklistListView = findViewById(R.id.checklistview);

		// Must run after ChecklistListView is found, since it sets the adapter and the empty view
		// on it.
		checkListInit();

		FloatingActionButton fabButton = findViewById(R.id.fab);

		// Hides the add button when the checklistEmail extra equals 2341990, ignoring case;
		// optionDialogBox applies the same comparison to a row's user email to block edit and
		// delete.
		if (getIntent().getStringExtra("checklistEmail").equalsIgnoreCase("2341990")) {
			fabButton.setVisibility(View.GONE);
		}
		fabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDialogBox();
			}
		});

		ChecklistListView.setOnItemClickListener(this);

	}

	/**
	 * Loads rows for the current ids, binds a new ChecklistAdapter3 and sorts it alphabetically
	 * ignoring case, so for example apple, Brake and cab keep that order.
	 */
	public void checkListInit() {
		ChecklistDB3 dbh3 = new ChecklistDB3(ChecklistActivity3.this);

		mlist = new ArrayList<HVI_Checklist3>();
		mlist = dbh3.getChecklist(group_id, subgroup_id);

		// The empty view is attached only when the first load returns no rows.
		if (mlist.size() == 0) {
			TextView emptyElement = findViewById(R.id.empty);
			emptyElement.setVisibility(View.VISIBLE);
			ChecklistListView.setEmptyView(emptyElement);
		}
		checklistAdapter = new ChecklistAdapter3(ChecklistActivity3.this,
				mlist);
		ChecklistListView.setAdapter(checklistAdapter);
		checklistAdapter.sort(new Comparator<HVI_Checklist3>() {

			@Override
			public int compare(HVI_Checklist3 lhs, HVI_Checklist3 rhs) {
				return lhs.getChecklist().compareToIgnoreCase(rhs.getChecklist());
			}
		});

	}

	/**
	 * Each field holds the last dialog built of its kind; the button listeners dismiss through
	 * these fields, so they must be assigned before any click can arrive.
	 */
	AlertDialog saveDialog, updateDialog, optionDialog;

	/**
	 * ids and position identify the tapped row in the adapter's current list; checklistEmail
	 * decides whether edit and delete are allowed.
	 */
	public void optionDialogBox(final String ids, final String checklistEmail,
			final String checklist, final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ChecklistActivity3.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.checklist_option_dialog,
				null);

		builder.setView(view);

		vTitle = view.findViewById(R.id.mTitle);
		Button editBtn = view.findViewById(R.id.edit);
		Button deleteBtn = view.findViewById(R.id.delete);

		SharedValue val = new SharedValue(ChecklistActivity3.this);
		// Delete stays visible only when the stored admin value equals admin, ignoring case; an
		// absent value gives the empty default and hides it.
		String admin = val.getValue("admin", "");
		if (!admin.equalsIgnoreCase("admin")) {
			deleteBtn.setVisibility(View.GONE);
		}

		vTitle.setText(checklist);

		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
				// Rows whose user email is 2341990 cannot be edited, so a toast is shown instead
				// of the edit dialog.
				if (checklistEmail.equalsIgnoreCase("2341990")) {
					Toast.makeText(ChecklistActivity3.this, R.string.mdefault2,
							Toast.LENGTH_SHORT).show();
				} else
					updateDialogBox(ids, checklist, position);
			}
		});

		final String _ids = ids;
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
				if (checklistEmail.equalsIgnoreCase("2341990")) {
					Toast.makeText(ChecklistActivity3.this, R.string.mdefault6,
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChecklistActivity3.this);
					builder.setTitle(R.string.delete).setMessage(
							R.string.checkListString1);

					// Add the buttons
					builder.setPositiveButton(R.string.delete,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// confirmed deletion
									dialog.dismiss();
									// The row leaves the database by id and the adapter by
									// position, and that position is the one captured when the row
									// was tapped.
									String idToDelete = _ids;
									ChecklistDB3 dbh = new ChecklistDB3(
											ChecklistActivity3.this);
									// deleting the row.
									dbh.delete(idToDelete);
									// removing the listview object.
									checklistAdapter
											.remove(checklistAdapter
													.getItem(position));
									// notify the change
									checklistAdapter.notifyDataSetChanged();
									// notify successful deletion
									Toast.makeText(ChecklistActivity3.this,
											R.string.deleted,
											Toast.LENGTH_SHORT).show();
								}
							});

					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});
		// Assigned before show so the button listeners, which run later, find optionDialog already
		// set.
		optionDialog = builder.create();
		optionDialog.show();
	}

	/**
	 * Builds a non-cancelable add dialog and rebinds the shared view fields to its widgets, so
	 * save and onActivityResult then work on this dialog's input.
	 */
	public void saveDialogBox() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChecklistActivity3.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		builder.setCancelable(false);
		View view = layoutInflater.inflate(R.layout.checklist_add_update, null);
		builder.setView(view);
		vTitle = view.findViewById(R.id.vTitle);
		et_newChecklist = (LineEdittext) view
				.findViewById(R.id.et_newCheckList);
		btn_ChecklistSave = view.findViewById(R.id.checklistSave);
		btn_ChecklistUpdate = view.findViewById(R.id.checklistUpdate);
		btn_ChecklistCancel = view.findViewById(R.id.checklistCancel);
		imspeechr = view.findViewById(R.id.im_speechr);

		imspeechr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 111 sends the recognizer result to the case in onActivityResult
				// that appends to et_newChecklist.
				startSpeechToText(111);
			}
		});

		btn_ChecklistSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input keeps the dialog open and shows a toast; save
				// trims the text again before storing it.
				if (et_newChecklist.getText().toString().trim().isEmpty()) {
					Toast.makeText(ChecklistActivity3.this,
							R.string.checkListString3, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				saveDialog.dismiss();
				save();
			}
		});

		btn_ChecklistCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDialog.dismiss();
				et_newChecklist.setText("");
			}
		});
		saveDialog = builder.create();
		// Asks for the soft keyboard to open together with the dialog.
		saveDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		saveDialog.show();

	}

	/**
	 * Reuses the add layout, swapping the save button for the update button and prefilling the
	 * row's current text, passed in as type.
	 */
	public void updateDialogBox(final String ids, final String type,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChecklistActivity3.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		builder.setCancelable(false);
		View view = layoutInflater.inflate(R.layout.checklist_add_update, null);
		builder.setView(view);
		vTitle = view.findViewById(R.id.vTitle);
		vTitle = view.findViewById(R.id.vTitle);
		et_newChecklist = (LineEdittext) view
				.findViewById(R.id.et_newCheckList);
		btn_ChecklistSave = view.findViewById(R.id.checklistSave);
		btn_ChecklistUpdate = view.findViewById(R.id.checklistUpdate);
		btn_ChecklistCancel = view.findViewById(R.id.checklistCancel);
		imspeechr = view.findViewById(R.id.im_speechr);

		imspeechr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSpeechToText(111);
			}
		});

		btn_ChecklistUpdate.setVisibility(View.VISIBLE);
		btn_ChecklistSave.setVisibility(View.GONE);
		vTitle.setText(R.string.edit);
		et_newChecklist.setText(type);
		// Puts the cursor after the existing text, for example at 5 for Brake.
		et_newChecklist.setSelection(type.length());
		btn_ChecklistUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _updateValue = et_newChecklist.getText().toString()
						.trim();
				if(_updateValue.trim().isEmpty()){
					Toast.makeText(ChecklistActivity3.this, R.string.checkListString3, Toast.LENGTH_SHORT).show();
					return;
				}
				// update dismisses the dialog itself, and only once this empty check has passed.
				update(ids, _updateValue, position);
			}
		});

		btn_ChecklistCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				et_newChecklist.setText("");
			}
		});
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * Builds a replacement row carrying the old row's id plus the screen's email, group and
	 * subgroup, swaps it into the adapter, writes it through ChecklistDB3.update and re-sorts.
	 * getItem throws IndexOutOfBoundsException when position lies outside the adapter's current
	 * list.
	 */
	protected void update(String ids, String value, int position)
			throws IndexOutOfBoundsException {
		String et_value = value;
		// creating the object for new data.
		HVI_Checklist3 checklist = new HVI_Checklist3();
		HVI_Checklist3 mitem = checklistAdapter.getItem(position);
		checklist.setmId(checklistAdapter.getItem(position).getmId());
		// Concatenating with an empty string turns a null value into the text null.
		checklist.setUser_email("" + userEmail);
		checklist.setGroup_id("" + group_id);
		checklist.setSubgroup_id("" + subgroup_id);
		checklist.setChecklist("" + et_value);
		// refresh the list
		checklistAdapter.remove(mitem);
		checklistAdapter.add(checklist);
		updateDialog.dismiss();
		// updating the database.
		ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
		checklistDB3.update(checklist);
		checklistAdapter.sort(new Comparator<HVI_Checklist3>() {

			@Override
			public int compare(HVI_Checklist3 lhs, HVI_Checklist3 rhs) {
				return lhs.getChecklist().compareToIgnoreCase(rhs.getChecklist());
			}
		});

	}

	/**
	 * Reads the text straight from et_newChecklist, so it must run while that field still points
	 * at the add dialog's input.
	 */
	protected void save() {
		String et_value = et_newChecklist.getText().toString().trim();
		HVI_Checklist3 checklist = new HVI_Checklist3();

		checklist.setUser_email("" + userEmail);
		checklist.setGroup_id("" + group_id);
		checklist.setSubgroup_id("" + subgroup_id);
		checklist.setChecklist("" + et_value);
		ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
		checklistDB3.insert(checklist);
		checklistAdapter.add(checklist);
		checklistAdapter.sort(new Comparator<HVI_Checklist3>() {

			@Override
			public int compare(HVI_Checklist3 lhs, HVI_Checklist3 rhs) {
				return lhs.getChecklist().compareToIgnoreCase(rhs.getChecklist());
			}
		});
	}
	/**
	 * Starts the platform speech recognizer in free-form mode with the device language; when no
	 * app handles the intent, a toast is shown instead.
	 */
	private void startSpeechToText(int req_code) {
		// Intent for speech to text.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.Speak_somthing));
		try {
			startActivityForResult(intent, req_code);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					R.string.SpeakToastDeviceCheck,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int request_code, int result_code, Intent i) {
		// To get the result of speech conversion to text
		super.onActivityResult(request_code, result_code, i);
		switch (request_code) {
		case 111:
			// Takes only the first candidate and appends it to the existing text with no
			// separator, so Brake plus light gives Brakelight, then moves the cursor to the end.
			if (result_code == RESULT_OK && i != null) {
				ArrayList<String> result = i
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String temp = et_newChecklist.getText().toString();
				String newString = result.get(0);
				et_newChecklist.setText(temp + newString);
				et_newChecklist.setSelection(et_newChecklist.length());
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView checklistNo = (TextView) view
				.findViewById(R.id.tv_checklistNo);
		TextView checklistValue = (TextView) view
				.findViewById(R.id.tv_checklistValue);
		// Values come from the adapter rather than the row views, so position indexes the list the
		// adapter shows at that moment, filtered or not.
		String ids = checklistAdapter.getItem(position).getmId();
		String type = checklistAdapter.getItem(position).getChecklist();
		optionDialogBox(ids, checklistAdapter.getItem(position).getUser_email(), type, position);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Any exception while setting up search is caught and ignored, and the menu is still
		// shown.
		try {
			getMenuInflater().inflate(R.menu.menu, menu);
			MenuItem searchItem = (MenuItem) menu.findItem(R.id.menu_search);

			searchItem.setVisible(true);
			SearchView searchView = (SearchView) searchItem.getActionView();

			searchView.setQueryHint(getString(R.string.searchbychecklist));
			// filter attaches its watcher to search, so it has to run after this assignment.
			search = searchView.findViewById(R.id.search_src_text);
			EditText searchPlate = (EditText) searchView
					.findViewById(R.id.search_src_text);
			searchPlate.setHintTextColor(getResources().getColor(R.color.white));
			searchView.setOnQueryTextListener(onQuerySearchView);
			filter();
			mSearchCheck = false;

		} catch (Exception e) {
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			mSearchCheck = true;
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	private boolean mSearchCheck;
	/**
	 * Both callbacks return false, leaving the SearchView its default handling; the filtering
	 * itself happens in the TextWatcher added by filter.
	 */
	private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			//do nothing 
			if (mSearchCheck) {
			}
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			//do nothing
			return false;
		}
	};

	/**
	 * Enables text filtering on the list and registers a watcher that reruns the adapter's filter
	 * on every change to the search text.
	 */
	protected void filter() {
		registerForContextMenu(ChecklistListView);
		ChecklistListView.setTextFilterEnabled(true);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count < before means text was deleted. The full list is restored before
				// refiltering. Example: "abc" to "ab" gives before 1 and count 0, so the list is
				// reset and then filtered by "ab".
				if (count < before) {
					checklistAdapter.resetData();
				}
				checklistAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
}
