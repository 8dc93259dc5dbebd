/*
 * Shows an inspection's checklist as an expandable list and saves each item's chosen condition to
 * the draft database as soon as the user taps it. Groups are header strings, and each header keys
 * a list of HVI_Checklist3 items in the child map. Every child row has four check boxes that act
 * as one exclusive choice, stored as condition "1" to "4". When a row is drawn, DraftDB is read
 * for this inspection_id to restore the saved choice. A tap checks that box, clears the others and
 * then updates the saved record, or inserts one if the item has none yet.
 */
package com.sylanex.hanson.new_inspection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.sylanex.hanson.util.SharedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<String> listDataGroup;
    private HashMap<String, List<HVI_Checklist3>> listDataChild;
    private String inspection_id;
    private SharedValue shared;

    public ExpandableListViewAdapter(Context context, List<String> listDataGroup, HashMap<String, List<HVI_Checklist3>> listChildData, String inspection_id) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listChildData;
        this.inspection_id = inspection_id;

        shared = new SharedValue(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Each header in listDataGroup must have a list in listDataChild, or the map lookup gives
        // null and the chained get throws.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HVI_Checklist3 model = (HVI_Checklist3) getChild(groupPosition, childPosition);

        View rowView = convertView;

        // A recycled row is reused as is, so every view in it is reset below rather than only on
        // first inflation.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.inspection_list_row_quick, null);
        }

        TextView txt_checklist = rowView.findViewById(R.id.inspection_tv);
        txt_checklist.setText(model.getChecklist());

        final String checklistID = model.getmId();
        final String checklistName = model.getChecklist();

        final CheckBox chk1 = rowView.findViewById(R.id.chk1);
        final CheckBox chk2 = rowView.findViewById(R.id.chk2);
        final CheckBox chk3 = rowView.findViewById(R.id.chk3);
        final CheckBox chk4 = rowView.findViewById(R.id.chk4);

        // The four labels come from SharedValue under these keys, falling back to the string
        // resources when no value is stored.
        chk1.setText(shared.getValue("good", context.getString(R.string.good)));
        chk2.setText(shared.getValue("repair", context.getString(R.string.repair)));
        chk3.setText(shared.getValue("replace", context.getString(R.string.replace)));
        chk4.setText(shared.getValue("na", context.getString(R.string.na)));

        DraftDB draft = new DraftDB(context);
        // Ids of checklist items that already have a saved record for this inspection.
        ArrayList<String> inspectionAll = draft.getInspectionAllArray(inspection_id);

        if (inspectionAll.contains(checklistID)) {

            DraftDB inspDetail = new DraftDB(context);
            ArrayList<InspectionChkModel> inspArray = inspDetail.getInspectionModel(inspection_id, checklistID);
            // Only the first record for the item is used.
            InspectionChkModel inspModel = inspArray.get(0);

            // condition will be 1, 2, 3, 4
            String condition = inspModel.getCondition().trim();

            // Maps the stored condition to one checked box; for example "3" checks chk3 and clears
            // the other three.
            switch (condition) {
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

                default:
                    break;
            }
        } else {
            // Without a saved record all four boxes are cleared, so a recycled row doesn't keep a
            // previous item's choice.
            chk1.setChecked(false);
            chk2.setChecked(false);
            chk3.setChecked(false);
            chk4.setChecked(false);
        }

        final TextView inspection_no = rowView.findViewById(R.id.inspectionNo_tv);
        // Numbering within a group starts at 1, so childPosition 0 shows "1.".
        inspection_no.setText((childPosition + 1) + ".");

        // The header text of the group is saved as the area name when a new record is inserted.
        final String area_name = (String) getGroup(groupPosition);

        // The box is re-checked and the others cleared by hand, so the four boxes work as one
        // choice even when the tapped box was already checked.
        chk1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(false);

                DraftDB inspDetail = new DraftDB(context);
                // The saved ids are read again on each tap rather than taken from inspectionAll,
                // so a record inserted by an earlier tap on this row is updated instead of
                // inserted twice.
                ArrayList<String> inspArray = inspDetail.getInspectionAllArray(inspection_id);

                DraftDB inspDB = new DraftDB(context);

                if (inspArray.contains(checklistID)) {

                    inspDB.updateInspectionCondition(inspection_id, checklistID, "1");

                } else {

                    // A new record gets condition "1", two empty strings in the middle fields and
                    // the group name as area.
                    inspDB.insertInspection(inspection_id, checklistID, checklistName, "1", "", "", area_name);

                }
            }
        });

        // Same pattern as chk1, storing condition "2".
        chk2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);
                chk4.setChecked(false);

                DraftDB inspDetail = new DraftDB(context);
                ArrayList<String> inspArray = inspDetail.getInspectionAllArray(inspection_id);

                DraftDB inspDB = new DraftDB(context);

                if (inspArray.contains(checklistID)) {

                    inspDB.updateInspectionCondition(inspection_id, checklistID, "2");

                } else {

                    inspDB.insertInspection(inspection_id, checklistID, checklistName, "2", "", "", area_name);

                }
            }
        });

        // Same pattern as chk1, storing condition "3".
        chk3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
                chk4.setChecked(false);

                DraftDB inspDetail = new DraftDB(context);
                ArrayList<String> inspArray = inspDetail.getInspectionAllArray(inspection_id);

                DraftDB inspDB = new DraftDB(context);
                if (inspArray.contains(checklistID)) {

                    inspDB.updateInspectionCondition(inspection_id, checklistID, "3");

                } else {

                    inspDB.insertInspection(inspection_id, checklistID, checklistName, "3", "", "", area_name);

                }

            }
        });

        // Same pattern as chk1, storing condition "4".
        chk4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(false);
                chk4.setChecked(true);

                DraftDB inspDetail = new DraftDB(context);
                ArrayList<String> inspArray = inspDetail.getInspectionAllArray(inspection_id);

                DraftDB inspDB = new DraftDB(context);
                if (inspArray.contains(checklistID)) {

                    inspDB.updateInspectionCondition(inspection_id, checklistID, "4");

                } else {

                    inspDB.insertInspection(inspection_id, checklistID, checklistName, "4", "", "", area_name);

                }
            }
        });

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_list_row_group, null);
        }

        TextView textView = convertView.findViewById(R.id.textViewGroup);
        // Headers are always drawn bold, set again on each reuse of the view.
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
