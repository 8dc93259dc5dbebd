/*
 * Lists the inspection areas of the checklist whose id arrives as the "group_id" extra, sorted by
 * name ignoring case. setListView reads that id from the intent and loads the areas from
 * ChecklistDB2; save relies on this, as it stores new areas under the same id with the stored user
 * email. The floating button opens a name dialog for a new area and is hidden when the
 * "checklistEmail" extra matches the built-in marker. Admins can delete areas that are not built
 * in through a long press, and tapping a row opens ChecklistActivity3 with the group and area ids,
 * the area name and its owner email.
 */
package com.sylanex.hanson.checklist_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChecklistActivity2 extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Replaced by a new adapter on every setListView call, so positions always index the list as
   * last loaded.
   */
  ChecklistAdapter2 checklistAdapter;
    /**
     * Set by setListView from the intent; save reads it, so it is only valid after the first load
     * in onCreate.
     */
    String group_id;
  List<HVI_Checklist2> mlist;
  String userEmail;
  ListView vehicleGroupListView;

  private void addVehicleGroup()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.add_inspection_area);
    
    final EditText input = new EditText(this);
    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    input.setInputType(16385);
    builder.setView(input);
    builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {}
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface arg0, int arg1)
      {
        ChecklistActivity2.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        arg0.dismiss();
      }
    });
    final AlertDialog dialog = builder.create();
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
    dialog.show();
    // Positive button is re-bound so the dialog stays open on empty input
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String str = input.getText().toString().trim();
        if (!str.trim().isEmpty())
        {
          ChecklistActivity2.this.save(str);
          dialog.dismiss();
        }
        else
        {
          input.requestFocus();
          input.setError(ChecklistActivity2.this.getString(R.string.required));
        }
        ChecklistActivity2.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }
    });
  }

    /**
     * The list is cleared and then replaced by the database result, sorted by area name ignoring
     * case, and a new adapter is set each time.
     */
    private void setListView()
    {
        mlist.clear();
        ChecklistDB2 db = new ChecklistDB2(this);

        group_id = getIntent().getStringExtra("group_id");
        // A missing extra is passed to the query as the text "null".
        this.mlist = db.getSubGroup(""+group_id);
        Collections.sort(this.mlist, new Comparator<HVI_Checklist2>()
        {
            public int compare(HVI_Checklist2 o1, HVI_Checklist2 o2)
            {
                return o1.getSub_group().compareToIgnoreCase(o2.getSub_group());
            }
        });

        this.checklistAdapter = new ChecklistAdapter2(this, this.mlist);
        this.vehicleGroupListView.setAdapter(this.checklistAdapter);
    }
  
  /**
   * Stores the area under the current group id and email, then reloads; the adapter add only
   * touches the adapter that setListView then replaces.
   */
  protected void save(String areaName)
  {
    HVI_Checklist2 newArea = new HVI_Checklist2();
    newArea.setUser_email("" + this.userEmail);
    newArea.setGroup_id(""+group_id);
    newArea.setSub_group("" + areaName);
    new ChecklistDB2(this).insert(newArea);
    this.checklistAdapter.add(newArea);

      setListView();
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }
  
  /**
   * The "checklistEmail" extra must be present, since equalsIgnoreCase is called on it;
   * ChecklistActivity1 always sends it as a non-null string.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vehiclegrouplist);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(R.string.inspection_area);
    this.userEmail = getSharedPreferences("HVI", Context.MODE_PRIVATE).getString("userEmail", null);
    this.mlist = new ArrayList<>();

    this.vehicleGroupListView = findViewById(R.id.veihiclegroupView);

    setListView();
    registerForContextMenu(this.vehicleGroupListView);
    this.vehicleGroupListView.setOnItemClickListener(this);
      FloatingActionButton fab = findViewById(R.id.fab);
      fab.setFabText(getString(R.string.add_inspection_area));
      // Built-in checklists cannot get new inspection areas
      if(getIntent().getStringExtra("checklistEmail").equalsIgnoreCase("2341990")){
          fab.setVisibility(View.GONE);
      }
      fab.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ChecklistActivity2.this.addVehicleGroup();
      }
    });
  }
  
  /**
   * Only one item, delete, is ever added, and only for admins, so order 0 is the only order
   * onContextItemSelected sees.
   */
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(getString(R.string.action));

      if (new SharedValue(this).getValue("admin", "").equalsIgnoreCase("admin")) {
          menu.add(0, view.getId(), 0, R.string.delete);
      }
  }
  
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    final int position = ((AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).position;
    String groupName = this.checklistAdapter.getItem(position).getSub_group();
    final String userEmail = this.checklistAdapter.getItem(position).getUser_email();
      if(menuItem.getOrder() == 0) {
          // Built-in inspection areas cannot be deleted
          if (userEmail.equalsIgnoreCase("2341990")) {
              // A short toast is used here instead of the alert dialog shown for built-in
              // checklists.
              Toast.makeText(this, R.string.mdefault6, Toast.LENGTH_SHORT).show();
              return false;
          } else {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle(R.string.delete);
              builder.setMessage(R.string.deleteConfirm);

              builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface arg0, int arg1) {
                      arg0.dismiss();

                      // The row is removed from the database by its id, then from the adapter, so
                      // the list updates without a reload.
                      new ChecklistDB2(ChecklistActivity2.this).delete(checklistAdapter.getItem(position).getmId());

                      checklistAdapter.remove(checklistAdapter.getItem(position));
                      checklistAdapter.notifyDataSetChanged();

                      Toast.makeText(ChecklistActivity2.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                  }
              });
              builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                  }
              });
              builder.create().show();
          }
      }
    return true;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }
  
  /**
   * The group id this screen was opened with is passed on together with the tapped area's id, name
   * and owner email.
   */
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    String subgroup_id = this.checklistAdapter.getItem(position).getmId();
      String subgroup = this.checklistAdapter.getItem(position).getSub_group();
      String sub_group_email = this.checklistAdapter.getItem(position).getUser_email();
    Intent intent = new Intent(this, ChecklistActivity3.class);

    intent.putExtra("group_id", ""+group_id);
      intent.putExtra("subgroup_id", ""+subgroup_id);
      intent.putExtra("subgroup_name", ""+subgroup);
      intent.putExtra("checklistEmail", ""+sub_group_email);
    startActivity(intent);
  }
}
