/*
 * Shows the archived work orders from WorkOrderDB.getArchiveWo through a WorkOrderAdapter, read
 * once in onCreate. A tap opens a confirm dialog, and OK calls restoreWo with the tapped position.
 * restoreWo reads that order again by id, sets its archive flag to "0", writes it back, drops the
 * row from the adapter and sets RESULT_OK.
 */
package com.sylanex.hanson.workorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.util.List;

/**
 * <h1> Archived Work Orders </h1>
 * <p>
 * Lists the archived work orders; a tapped row can be brought back to the work order list.
 * </p>
 */
public class ArchiveWorkOrder extends BaseActivity implements AdapterView.OnItemClickListener {
    WorkOrderAdapter archiveAdapter;
    ListView archiveListView;
    List<HVI_Maintenance> mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_work_order);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.archived_wo);

        archiveListView = findViewById(R.id.archiveList);
        // The empty view appears when the adapter has no rows, including after the last row has
        // been restored.
        archiveListView.setEmptyView(findViewById(R.id.empty));
        mlist = new WorkOrderDB(this).getArchiveWo();
        archiveAdapter = new WorkOrderAdapter(this, mlist);
        archiveListView.setAdapter(archiveAdapter);
        archiveListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wo_restore);
        builder.setMessage(R.string.wo_restore_confirm);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreWo(position);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void restoreWo(int position) {
        WorkOrderDB dbManager = new WorkOrderDB(this);
        // The order is read again by the row's id, and that copy is written back rather than the
        // adapter's row object.
        HVI_Maintenance order = dbManager.getWoData(archiveAdapter.getItem(position).getmId());
        // "0" is also the archive value that CreateWorkOrder gives a new order.
        order.setArchive("0");
        dbManager.update(order);
        // The row is removed from the adapter, so the list updates without reading the database
        // again.
        archiveAdapter.remove(archiveAdapter.getItem(position));
        archiveAdapter.notifyDataSetChanged();
        // RESULT_OK stays set after the first restore, even if later taps are cancelled.
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.done, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
