/*
 * Shows the drafts read from DraftDB in a ListView through a DraftAdapter, and passes a tapped
 * draft's inspection id to NewInspectionActivity together with the origin "draft". onResume
 * rebuilds both the list and the adapter each time the screen is shown. onCreateOptionsMenu finds
 * the SearchView's text field and attaches the watcher set up in filter(). The fields search and
 * draftAdapter are shared by the resume, menu and watcher callbacks, and search stays null until
 * the menu has been created.
 */
package com.sylanex.hanson.draft_inspection;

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
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.new_inspection.NewInspectionActivity;
import com.sylanex.hanson.util.BaseActivity;

import java.util.List;

/**
 * Lists the saved inspection drafts. A tap resumes the draft in the inspection wizard; the search
 * field filters by report number, vehicle name and vehicle number.
 */
public class DraftDashboard extends BaseActivity {

    /**
     * Rows from the latest onResume; each resume replaces this list rather than updating it.
     */
    List<DraftModel> mlist;
    ListView draftListView;
    DraftAdapter draftAdapter;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.drafts);

        draftListView = findViewById(R.id.draftListView);
        draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is looked up through the adapter that the latest onResume installed.
                DraftModel draft = draftAdapter.getItem(i);
                Intent intent = new Intent(DraftDashboard.this, NewInspectionActivity.class);
                // The wizard receives the marker "draft" and this row's inspection id as extras.
                intent.putExtra("origin", "draft");
                intent.putExtra("inspection_id", draft.getInspection_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads the list each time the screen shows, so a draft saved or finished in the wizard
     * appears or disappears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh DraftDB read on every resume, so the list reflects whatever the database holds
        // now.
        mlist = new DraftDB(this).getDraftInspectionAll();

        TextView empty = findViewById(R.id.empty);
        // With no drafts, the empty text is shown and registered as the ListView's empty view;
        // otherwise it is hidden so it does not sit above the rows.
        if (mlist.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            draftListView.setEmptyView(empty);
        } else {
            empty.setVisibility(View.GONE);
        }

        // A new adapter starts unfiltered, so a query already in the search field is applied
        // again; the null check covers a resume that happens before the menu exists.
        draftAdapter = new DraftAdapter(this, mlist);
        draftListView.setAdapter(draftAdapter);
        if (search != null && search.length() > 0) {
            draftAdapter.getFilter().filter(search.getText().toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(true);

        SearchView sv = (SearchView) item.getActionView();
        sv.setQueryHint(getResources().getString(R.string.search));
        search = sv.findViewById(R.id.search_src_text);
        search.setHintTextColor(getResources().getColor(R.color.white));
        // filter() uses search, so it must run after the assignment above.
        filter();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow simply finishes this screen, returning to whatever screen is below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters the adapter on every keystroke. A deletion first restores the full list and then
     * filters the whole query again.
     */
    protected void filter() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing one letter gives before 0 and count 1, while deleting one gives before 1
                // and count 0, so only deletions, or replacements by shorter text, take this
                // branch.
                if (count < before) {
                    draftAdapter.resetData();
                }
                draftAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
