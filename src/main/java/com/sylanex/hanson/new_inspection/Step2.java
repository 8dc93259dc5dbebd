/*
 * The second stepper page: builds the checklist for the group chosen in Step1 and lets the user
 * record a condition for each item. Sub groups read from ChecklistDB2 become headers and their
 * items from ChecklistDB3 become the children, both sorted by name without regard to case.
 * Step1.TYPE picks the quick adapter ("1") or the detail adapter (any other value). The list is
 * rebuilt whenever the page's visibility hint changes, and verifyStep lets the stepper move on
 * only once DraftDB holds at least one record for Step1.INSPECTION_ID.
 */
package com.sylanex.hanson.new_inspection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.checklist_new.ChecklistDB2;
import com.sylanex.hanson.checklist_new.ChecklistDB3;
import com.sylanex.hanson.checklist_new.HVI_Checklist2;
import com.sylanex.hanson.checklist_new.HVI_Checklist3;
import com.sylanex.hanson.draft_inspection.DraftDB;
import com.sylanex.hanson.draft_inspection.InspectionChkModel;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Step2 extends Fragment implements Step {

    ExpandableListViewAdapter expandableListViewAdapter;
    ExpandableDetailListViewAdapter expandableDetailListViewAdapter;
    String userEmail;

    private ExpandableListView expandableListView;

    /**
     * Set once onCreateView has run, so setUserVisibleHint doesn't touch expandableListView while
     * it is still null.
     */
    Boolean flag = false;

    public Step2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expand_activity_main, container, false);
        SharedPreferences sp = getActivity().getSharedPreferences("HVI", Context.MODE_PRIVATE);
        userEmail = sp.getString("userEmail", null);
        String need = getActivity().getIntent().getStringExtra("get_started");
        if (need != null) {
            if (need.equalsIgnoreCase("1")) {
            }
        }

        expandableListView = rootView.findViewById(R.id.expandableListView);

        // Step1.TYPE must be set before this page is created; a null value makes equals throw
        // here.
        if (Step1.TYPE.equals("1")) {
            initListDataQuick();
        } else {
            initListDataDetail();
        }

        flag = true;

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rebuilding on every visibility change picks up a group or type chosen in Step1 after
        // this view was first made.
        if (flag) {
            if (Step1.TYPE.equals("1")) {
                initListDataQuick();
            } else {
                initListDataDetail();
            }
            // Opens the first header after each rebuild.
            expandableListView.expandGroup(0);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initListDataQuick() {

        List<String> listDataHeader = new ArrayList<>();
        HashMap<String, List<HVI_Checklist3>> listHash = new HashMap<>();

        ChecklistDB2 chk2DB = new ChecklistDB2(getActivity());
        List<HVI_Checklist2> chk2ls = chk2DB.getSubGroup(Step1.GROUP_ID);

        int j = 0;
        for (HVI_Checklist2 model2 : chk2ls) {

            ChecklistDB3 chk3DB = new ChecklistDB3(getActivity());
            List<HVI_Checklist3> chk3ls = chk3DB.getChecklist(Step1.GROUP_ID, model2.getmId());
            // Items are sorted before any merge, so when two sub groups share a name, the second
            // list follows the first rather than being sorted in with it.
            Collections.sort(chk3ls, new Comparator<HVI_Checklist3>() {
                @Override
                public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                    return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
                }
            });

            // The sub group name is the map key. If two sub groups share a name, their lists are
            // joined under a single header.
            List<HVI_Checklist3> sameName = listHash.get(model2.getSub_group());
            if (sameName == null) {
                listDataHeader.add(model2.getSub_group());
                // j counts headers added so far, so get(j++) returns the name just added; for sub
                // groups "A", "B", "A" it ends at 2 with headers A and B.
                listHash.put(listDataHeader.get(j++), chk3ls);
            } else {
                // The merge builds a new list instead of adding to the one already stored.
                List<HVI_Checklist3> joined = new ArrayList<>(sameName);
                joined.addAll(chk3ls);
                listHash.put(model2.getSub_group(), joined);
            }
        }

        // Sorting the headers after the map is filled is safe because children are looked up by
        // name, not by index.
        Collections.sort(listDataHeader, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), listDataHeader, listHash, Step1.INSPECTION_ID);
        expandableListView.setAdapter(expandableListViewAdapter);

    }

    /**
     * Same build as initListDataQuick, but for the detail adapter.
     */
    private void initListDataDetail() {
        List<String> listDataHeader = new ArrayList<>();
        HashMap<String, List<HVI_Checklist3>> listHash = new HashMap<>();

        ChecklistDB2 chk2DB = new ChecklistDB2(getActivity());
        List<HVI_Checklist2> chk2ls = chk2DB.getSubGroup(Step1.GROUP_ID);

        int i = 0;
        for (HVI_Checklist2 model2 : chk2ls) {

            ChecklistDB3 chk3DB = new ChecklistDB3(getActivity());
            List<HVI_Checklist3> chk3ls = chk3DB.getChecklist(Step1.GROUP_ID, model2.getmId());


            Collections.sort(chk3ls, new Comparator<HVI_Checklist3>() {
                @Override
                public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                    return o1.getChecklist().compareToIgnoreCase(o2.getChecklist());
                }
            });

            // Sub groups with the same name are joined under one header, as in the quick build.
            List<HVI_Checklist3> sameName = listHash.get(model2.getSub_group());
            if (sameName == null) {
                listDataHeader.add(model2.getSub_group());
                listHash.put(listDataHeader.get(i++), chk3ls);
            } else {
                List<HVI_Checklist3> joined = new ArrayList<>(sameName);
                joined.addAll(chk3ls);
                listHash.put(model2.getSub_group(), joined);
            }
        }

        Collections.sort(listDataHeader, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        expandableDetailListViewAdapter = new ExpandableDetailListViewAdapter(getActivity(), listDataHeader, listHash, Step1.INSPECTION_ID);
        expandableListView.setAdapter(expandableDetailListViewAdapter);

    }


    /**
     * Returns false and shows an alert when no inspection record is saved yet for
     * Step1.INSPECTION_ID.
     */
    public boolean validation() {
        DraftDB inspDB = new DraftDB(getActivity());
        List<InspectionChkModel> insplistModel = inspDB.getInspectionAll(Step1.INSPECTION_ID);
        if (insplistModel.size() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.please_do_atleast_single_inspection);
            builder.setTitle(R.string.alert);
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the detail adapter is refreshed and handed the result (a speech result for its
            // note dialog). In the quick type it was never created, and the exception is ignored.
            expandableDetailListViewAdapter.notifyDataSetChanged();
            expandableDetailListViewAdapter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        VerificationError verificationError = new VerificationError("errrrr");
        // A non-null result keeps the stepper on this page; the alert has already been shown by
        // validation.
        if (!validation()) {
            return verificationError;
        } else {
            return null;
        }

    }


    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

}
