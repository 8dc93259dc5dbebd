/*
 * Builds the home list of screens. onCreate starts the GetNotification service, then calls
 * addScreen for each entry, which appends a label and a ready Intent to two lists at the same
 * index. The titles list backs the ArrayAdapter, and the click listener uses the tapped row's
 * position to pick the Intent from screens. Both lists must stay in step and be filled before the
 * adapter is set.
 */
package com.sylanex.hanson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylanex.hanson.daily_inspection.DailyInspectionActivity;
import com.sylanex.hanson.account.AppSetting;
import com.sylanex.hanson.account.ContactUs;
import com.sylanex.hanson.account.Customization;
import com.sylanex.hanson.account.Portal;
import com.sylanex.hanson.account.ReportLayout;
import com.sylanex.hanson.account.SyncData;
import com.sylanex.hanson.acidental_report.AcidentalReport;
import com.sylanex.hanson.dashboard.Dashboard;
import com.sylanex.hanson.draft_inspection.DraftDashboard;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.notification.GetNotification;
import com.sylanex.hanson.schedule.ScheduleList;
import com.sylanex.hanson.fuel.FuelList;
import com.sylanex.hanson.parts.PartsList;
import com.sylanex.hanson.userprofile.UserProfile;
import com.sylanex.hanson.subscription.FlexiPlan;
import com.sylanex.hanson.checklist_new.ChecklistActivity1;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.vehicle.VehicleList;
import com.sylanex.hanson.workorder.WorkOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: one entry for each screen that no other screen opens.
 */
public class MainActivity extends BaseActivity {

    /**
     * Runs parallel to screens: index i here is the label of the row whose tap starts
     * screens.get(i).
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<Intent> screens = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The schedule reminders: checks now and every two hours while the app lives.
        startService(new Intent(this, GetNotification.class));
        // The order of these calls is the order of the rows: the third call puts drafts at
        // position 2, so tapping the third row starts the DraftDashboard intent.
        addScreen(R.string.reports, new Intent(this, Dashboard.class));
        // Only this entry carries an extra, origin set to new, and NewInspectionActivity receives
        // this same Intent object on every tap.
        addScreen(R.string.new_inspection, new Intent(this, NewInspectionActivity.class).putExtra("origin", "new"));
        addScreen(R.string.drafts, new Intent(this, DraftDashboard.class));
        addScreen(R.string.daily_inspection, new Intent(this, DailyInspectionActivity.class));
        addScreen(R.string.vehicles, new Intent(this, VehicleList.class));
        addScreen(R.string.checklists, new Intent(this, ChecklistActivity1.class));
        addScreen(R.string.work_orders, new Intent(this, WorkOrder.class));
        addScreen(R.string.schedules, new Intent(this, ScheduleList.class));
        addScreen(R.string.incidents, new Intent(this, AcidentalReport.class));
        addScreen(R.string.parts_title, new Intent(this, PartsList.class));
        addScreen(R.string.fuel_title, new Intent(this, FuelList.class));
        addScreen(R.string.profile, new Intent(this, UserProfile.class));
        addScreen(R.string.numbering_settings, new Intent(this, AppSetting.class));
        addScreen(R.string.report_layout, new Intent(this, ReportLayout.class));
        addScreen(R.string.cloud_sync, new Intent(this, SyncData.class));
        addScreen(R.string.subscription, new Intent(this, FlexiPlan.class));
        addScreen(R.string.customization, new Intent(this, Customization.class));
        addScreen(R.string.portal, new Intent(this, Portal.class));
        addScreen(R.string.contactus, new Intent(this, ContactUs.class));

        ListView mainList = findViewById(R.id.mainList);
        // The adapter shows the titles list that the addScreen calls above have already filled, so
        // the rows match the screens when the list first appears.
        mainList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes screens directly, because addScreen appends to both lists
                // together; each Intent is built once in onCreate and reused for every tap.
                startActivity(screens.get(position));
            }
        });
    }

    /**
     * getString resolves the label when the activity is created, so it follows the locale in
     * effect at that moment.
     */
    private void addScreen(int title, Intent intent) {
        titles.add(getString(title));
        screens.add(intent);
    }
}
