/*
 * Binds checklist items to list rows, each with four checkboxes that act as one choice and a note
 * icon, and saves each answer in DailyInspectionDB under the item id. Each getView call reads the
 * saved row to restore the checked box and the icon, then attaches listeners. Boxes one, three and
 * four save at once with condition codes "1", "3" and "4". Box two opens a quantity dialog that
 * saves code "22" with "<amount> <unit>" in the url column. Notes are edited in a separate dialog
 * that opens only once a row exists. Speech input reaches that dialog through the shared note
 * field and onActivityResult.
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
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.util.LineEdittext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DailyInspectionFluidListAdapter extends ArrayAdapter<HVI_Checklist3> implements Filterable{

    Context mContext;
    /**
     * This is the same list passed to the superclass, and getCount, getItem and getView all read
     * from it.
     */
    private List<HVI_Checklist3> checklist;
    /**
     * Points at the editor of the most recently opened note dialog, so a speech result can be
     * appended to it later. It stays null until noteDialog has run once.
     */
    LineEdittext note;

    public class Holder {
        TextView tv1, tv2;
        ImageView img;
    }

    public DailyInspectionFluidListAdapter(Context context, List<HVI_Checklist3> items) {
        super(context, R.layout.daily_list_row, items);
        this.checklist = items;
        this.mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // Recycled views are reused as they are. The checkbox states, icon and listeners are all
        // set again below, and setOnClickListener replaces the earlier listener, so a reused row
        // never writes to its previous item.
        if (convertView==null)
        {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.daily_fluid_list_row, null);
        }

        final TextView inspectionNoTv = view.findViewById(R.id.inspectionNo_tv);
        final TextView inspectionTv = view.findViewById(R.id.inspection_tv);
        final CheckBox chk1 = view.findViewById(R.id.chk1);
        final CheckBox chk2 = view.findViewById(R.id.chk2);
        final CheckBox chk3 = view.findViewById(R.id.chk3);
        final CheckBox chk4 = view.findViewById(R.id.chk4);
        final ImageView noteIcon = view.findViewById(R.id.note);

        final HVI_Checklist3 checklist = this.checklist.get(position);

        // Numbering is one-based, so position 0 shows "1.".
        inspectionNoTv.setText(String.valueOf(position+1)+".");
        inspectionTv.setText(checklist.getChecklist());
        final String checklistID = checklist.getmId();
        final String checklistName = checklist.getChecklist();

        // The database is read on every bind, so a row redrawn after an edit shows the latest
        // saved condition and note.
        DailyInspectionDB db = new DailyInspectionDB(mContext);
        ArrayList<InspectionChkModel> getDailyInspectionArray = db.getInspectionModel(checklistID);
        ArrayList<String> getDailyInspectionArrayName = db.getInspectionAllArray();

        // An id in the id list means getInspectionModel found the row, which makes get(0) below
        // valid.
        if(getDailyInspectionArrayName.contains(checklistID))
        {
            // Saved codes map to boxes this way: "1" to chk1, "22" to chk2, "3" to chk3 and "4" to
            // chk4.
            if(getDailyInspectionArray.get(0).getCondition().trim().equals("1"))
            {
                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(false);
            }
            else if(getDailyInspectionArray.get(0).getCondition().trim().equals("22"))
            {
                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);
                chk4.setChecked(false);
            }
            else if(getDailyInspectionArray.get(0).getCondition().trim().equals("3"))
            {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
                chk4.setChecked(false);
            }
            else if(getDailyInspectionArray.get(0).getCondition().trim().equals("4"))
            {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(true);
            }

            // An empty note is stored as a single space, so trimming makes it count as no note.
            // Only real text turns the icon blue.
            if(!getDailyInspectionArray.get(0).getNote().trim().equals(""))
                noteIcon.setImageResource(R.drawable.ic_note_blue);
            else
                noteIcon.setImageResource(R.drawable.ic_note);
        }
        else
        {
            // With no saved row, every box is cleared and the plain icon is shown.
            noteIcon.setImageResource(R.drawable.ic_note);
            chk1.setChecked(false);
            chk2.setChecked(false);
            chk3.setChecked(false);
            chk4.setChecked(false);
        }

        noteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DailyInspectionDB db = new DailyInspectionDB(mContext);
                ArrayList<String> getDailyInspectionArrayName = db.getInspectionAllArray();
                ArrayList<InspectionChkModel> getDailyInspectionArray = db.getInspectionModel(checklistID);

                // update only changes an existing row, so the note dialog is offered only after a
                // condition has been saved. Otherwise a toast asks for a condition first.
                if(getDailyInspectionArrayName.contains(checklistID))
                {
                    noteDialog(checklistID,getDailyInspectionArray.get(0).getNote().trim());
                }
                else
                {
                    Toast.makeText(mContext, R.string.please_select_condition_first, Toast.LENGTH_SHORT).show();
                }

            }
        });

        chk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a checked CheckBox toggles it off. Forcing it back to checked keeps the
                // choice selected, and the other three are cleared so only one box shows.
                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(false);

                DailyInspectionDB db = new DailyInspectionDB(mContext);
                // Delete and then insert, because insert cannot overwrite an existing id. The new
                // row keeps the saved note and resets quantity to "".
                String oldNote = storedNote(checklistID);
                db.delete(checklistID);
                new DailyInspectionDB(mContext).insert(checklistID, checklistName,"1",oldNote,"","");
            }
        });

        chk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read before the dialog opens. Mode 1 pre-fills the saved quantity,
                // while mode 2 starts empty because no row exists yet.
                final DailyInspectionDB db = new DailyInspectionDB(mContext);
                final ArrayList<String> getDailyInspectionArrayName = db.getInspectionAllArray();
                final ArrayList<InspectionChkModel> getDailyInspectionArray = db.getInspectionModel(checklistID);

                // chk2 shows as checked right away. Cancel in the dialog restores the saved boxes,
                // and only Done writes to the database.
                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);
                chk4.setChecked(false);

                if(getDailyInspectionArrayName.contains(checklistID))
                {
                    quantityDialog(checklistID,checklistName,getDailyInspectionArray.get(0).getUrl().trim(),chk1,chk2,chk3,chk4,1);
                }
                else
                {
                    quantityDialog(checklistID,checklistName,"",chk1,chk2,chk3,chk4,2);
                }
            }
        });

        chk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
                chk4.setChecked(false);

                DailyInspectionDB db = new DailyInspectionDB(mContext);
                // storedNote has to run before delete, because the delete removes the note it
                // reads.
                String oldNote = storedNote(checklistID);
                db.delete(checklistID);
                // Saving code "3" writes an empty url, so any quantity saved earlier through box
                // two is dropped.
                new DailyInspectionDB(mContext).insert(checklistID, checklistName,"3",oldNote,"","");
            }
        });

        chk4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(true);

                DailyInspectionDB db = new DailyInspectionDB(mContext);
                String oldNote = storedNote(checklistID);
                db.delete(checklistID);
                // Saving code "4" also writes an empty url and keeps the old note.
                new DailyInspectionDB(mContext).insert(checklistID, checklistName,"4",oldNote,"","");
            }
        });


        return view;
    }

    /**
     * Collects an amount and a unit for condition "22". Mode 1 means a row existed when the dialog
     * opened, and mode 2 means none did, which decides how Cancel restores the boxes.
     */
    private void quantityDialog(final String checklistID, final String checklistName, final String quantity,
                                final CheckBox chk1, final CheckBox chk2, final CheckBox chk3, final CheckBox chk4, final int mode){

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // Not cancelable, so the dialog closes only through its buttons. Cancel puts the boxes
        // back to the saved condition, or clears chk2 when no row exists.
        dialog.setCancelable(false);

        LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View relativeLayout = factory.inflate(R.layout.daily_dialog_activity1,null);
        dialog.setView(relativeLayout);

        // Set a negative button listener
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if(mode==1)
                {
                    // For example, a saved condition of "3" rechecks only chk3 and undoes the
                    // early check on chk2.
                    String condition = new DailyInspectionDB(mContext).getInspectionModel(checklistID).get(0).getCondition().trim();
                    chk1.setChecked(condition.equals("1"));
                    chk2.setChecked(condition.equals("22"));
                    chk3.setChecked(condition.equals("3"));
                    chk4.setChecked(condition.equals("4"));
                }
                else
                    chk2.setChecked(false);
                dialog.dismiss();
            }
        });

        final Spinner sp_unit = relativeLayout.findViewById(R.id.sp_unit);
        final EditText et1 = relativeLayout.findViewById(R.id.et1);

        // The stored "5 L" splits into "5" and "L". The spinner moves to the index of "L" in
        // fuel_unit, and the amount field gets "5". An empty quantity splits into a single
        // element, so str_split[1] throws, and the catch leaves the fields at their defaults.
        String[] unit_id_array = mContext.getResources().getStringArray(R.array.fuel_unit);
        try {
            // quantity is stored as "<amount> <unit>"
            String[] str_split = quantity.split("\\s+");
            int x = Arrays.asList(unit_id_array).indexOf(str_split[1]);
            sp_unit.setSelection(x);
            et1.setText(str_split[0]);
            et1.setSelection(et1.length());

        } catch (Exception e) {

        }

        // Set a positive button listener
        dialog.setPositiveButton(R.string.done, null);
        // The builder gets a null listener for Done, and the real listener is attached in onShow
        // through getButton. A builder button listener always dismisses the dialog, whereas this
        // one can keep it open when the amount is blank.
        final AlertDialog alertDialog1 = dialog.create();
        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button button = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String qty = et1.getText().toString();
                        // A blank or whitespace-only amount shows a toast and leaves the dialog
                        // open with nothing saved.
                        if(qty.trim().isEmpty())
                        {
                            Toast.makeText(mContext, R.string.add_quantity, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            chk1.setChecked(false);
                            chk2.setChecked(true);
                            chk3.setChecked(false);
                            chk4.setChecked(false);

                            DailyInspectionDB db = new DailyInspectionDB(mContext);
                            String oldNote = storedNote(checklistID);
                            db.delete(checklistID);
                            // The amount is not trimmed. For example, "12 " with unit "L" gives
                            // "12  L", which the split on \\s+ still reads back as "12" and "L".
                            String quantity = qty + " " + sp_unit.getSelectedItem().toString();
                            // The row is rebuilt with code "22", the note carried over, the new
                            // quantity and an empty subgroup.
                            new DailyInspectionDB(mContext).insert(checklistID, checklistName,"22",oldNote,quantity,"");
                            alertDialog1.dismiss();
                        }
                    }
                });
            }
        });

        // Display the alert dialog on interface
        alertDialog1.show();
    }

    /**
     * Returns the saved note, or a single space when no row exists. This matches the space
     * noteDialog stores for an empty note, so the icon check treats both cases as no note.
     */
    private String storedNote(String checklistID){
        ArrayList<InspectionChkModel> rows = new DailyInspectionDB(mContext).getInspectionModel(checklistID);
        if(rows == null || rows.isEmpty()){
            return " ";
        }
        return rows.get(0).getNote();
    }

    private void noteDialog(final String checklistID, String noteText){

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false);

        LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View relativeLayout = factory.inflate(R.layout.daily_dialog_activity,null);
        dialog.setView(relativeLayout);

        // Set a negative button listener
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        ImageView btnTTS2 = relativeLayout.findViewById(R.id.mic);
        // Stores this dialog's editor in the shared field, so a later onActivityResult appends to
        // the note being edited now.
        note = relativeLayout.findViewById(R.id.note);
        note.setText(noteText);
        note.setSelection(note.length());

        // Set a positive button listener
        dialog.setPositiveButton(R.string.done, null);
        final AlertDialog alertDialog1 = dialog.create();
        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button button = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       String notes = note.getText().toString();
                        // An empty note is saved as a single space, and getView's trim check then
                        // shows the plain icon.
                        if(notes.isEmpty())
                            notes = " ";

                        DailyInspectionDB db = new DailyInspectionDB(mContext);
                        // Only the note column changes, so the saved condition and quantity stay
                        // as they were.
                        db.update(checklistID, notes);
                        alertDialog1.dismiss();
                    }
                });
            }
        });
        btnTTS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts free-form speech recognition in the device language. The result goes to
                // the hosting activity under request code 222.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mContext.getString(R.string.Speak_somthing));

                // The context is cast to Activity, so the adapter needs an Activity context here.
                // If no recognizer is installed, ActivityNotFoundException is caught and a toast
                // is shown.
                try {
                    ((Activity)mContext).startActivityForResult(intent, 222);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(mContext, R.string.SpeakToastDeviceCheck, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Display the alert dialog on interface
        alertDialog1.show();
    }

    /**
     * This is not an override, so it runs only when the hosting activity passes its result on. The
     * first recognized phrase is appended right after the existing text with no space added, and
     * it relies on note having been set by noteDialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 222 && data != null) {
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            note.setText(note.getText().toString() +text.get(0));
            note.setSelection(note.length());
        }
    }


}
