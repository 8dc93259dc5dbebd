/*
 * Loads the schedules from ScheduleDB into a ScheduleAdapter and opens AddUpdateSchedule with
 * request code 401, either to add (extra update = "add") or to edit a row (update = "update" plus
 * its mid). When any 401 result returns, the list is reloaded and the options menu rebuilt. The
 * search field found in onCreateOptionsMenu filters whichever adapter is current at the time. The
 * fields search and scheduleAdapter are the state shared among these callbacks.
 */
package com.sylanex.hanson.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.util.List;

/**
 * The user's schedules, newest first. The FAB adds one; a row opens it for editing.
 */
public class ScheduleList extends BaseActivity {

    ListView scheduleListView;
    List<HVI_ScheduleNew> mlist;
    ScheduleAdapter scheduleAdapter;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleList.this, AddUpdateSchedule.class);
                intent.putExtra("update", "add");
                // onActivityResult matches request code 401 to trigger a reload.
                startActivityForResult(intent, 401);
            }
        });

        scheduleListView = findViewById(R.id.scheduleListView);
        // Set before loadList, so an empty result from ScheduleDB shows the empty view.
        scheduleListView.setEmptyView(findViewById(R.id.empty));
        loadList();
        scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduleList.this, AddUpdateSchedule.class);
                intent.putExtra("update", "update");
                // The row is looked up through the adapter installed by the latest loadList.
                intent.putExtra("mid", scheduleAdapter.getItem(position).getmId());
                startActivityForResult(intent, 401);
            }
        });
    }

    private void loadList() {
        // Each call replaces both the list and the adapter, so any filter applied to the old
        // adapter does not carry over.
        mlist = new ScheduleDB(this).getScheduleList();
        scheduleAdapter = new ScheduleAdapter(this, mlist);
        scheduleListView.setAdapter(scheduleAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled add or edit also triggers a reload.
        if (requestCode == 401) {
            loadList();
            // A fresh search field attaches its watcher to the new adapter.
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        search = searchView.findViewById(R.id.search_src_text);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text was removed: show all rows again until the filter publishes.
                if (count < before) {
                    scheduleAdapter.resetData();
                }
                // The field is read at each keystroke, so the filter always goes to the adapter
                // set by the latest loadList.
                scheduleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
