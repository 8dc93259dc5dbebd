/*
 * Shows the user's checklists and lets them add, hide, un-hide and (for admins) delete them.
 * setListView reloads user groups and default groups from ChecklistDB1, sorts each by name
 * ignoring case, and lists user groups first. The floating button opens a name dialog that saves a
 * new group and reloads the list. A long press offers hide, which appends the name to the
 * "^"-joined "hide" preference, and delete; the options menu lists hidden names so they can be
 * restored. Tapping a row opens ChecklistActivity2 with the group id and owner email, and onCreate
 * must set mlist and the list view before the first setListView.
 */
package com.sylanex.hanson.checklist_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.util.ArrayUtils;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.LineEdittext;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChecklistActivity1 extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Replaced by a new adapter on every setListView call, so context-menu positions always index
   * the list as last rebuilt.
   */
  ChecklistAdapter1 checklistAdapter;
  /**
   * Holds only the hidden-checklist dialog built in hiddenChecklist; addVehicleGroup uses its own
   * local dialog of the same name.
   */
  AlertDialog dialog;
  LineEdittext et_newVehicleGroup;
  /**
   * setListView clears this list before refilling it, so onCreate must create it before the first
   * load.
   */
  List<HVI_Checklist1> mlist;
  /**
   * May be null; save stores it through "" + userEmail, which turns null into the text "null".
   */
  String userEmail;
  ListView vehicleGroupListView;

  private void addVehicleGroup()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.add_new_checklist);
    
    final EditText input = new EditText(this);
    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    input.setInputType(16385);
    builder.setView(input);
    // The Done button is registered here only so the dialog creates it; its real handler is
    // attached after show, so a click on empty text does not close the dialog.
    builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {}
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface arg0, int arg1)
      {
        // The keyboard is hidden so it does not come back over the list.
        ChecklistActivity1.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        arg0.dismiss();
      }
    });
    final AlertDialog dialog = builder.create();
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
    // The dialog must be shown before getButton is called, because its buttons are only created
    // once it is shown.
    dialog.show();
    // Positive button is re-bound so the dialog stays open on empty input
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String str = input.getText().toString().trim();
        // The text is already trimmed, so input of only spaces counts as empty: the error is shown
        // and the dialog stays open.
        if (!str.trim().isEmpty())
        {
          // Saving happens before dismiss, so the reloaded list is already in place when the
          // dialog closes.
          ChecklistActivity1.this.save(str);
          dialog.dismiss();
        }
        else
        {
          input.requestFocus();
          input.setError(ChecklistActivity1.this.getString(R.string.required));
        }
        // Runs on both branches, so the keyboard is hidden whether or not the name was accepted.
        ChecklistActivity1.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }
    });
  }

    /**
     * The two lists are sorted separately and joined, so the result is not alphabetical overall:
     * user ["b"] and default ["a"] give ["b", "a"].
     */
    private void setListView()
    {
        mlist.clear();
        ChecklistDB1 db = new ChecklistDB1(this);

        List<HVI_Checklist1> defaultList = db.getDefaultGroup();
        List<HVI_Checklist1> userList = db.getVehicleGroup();

        Collections.sort(defaultList, new Comparator<HVI_Checklist1>()
        {
            public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2)
            {
                return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
            }
        });
        Collections.sort(userList, new Comparator<HVI_Checklist1>()
        {
            public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2)
            {
                return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
            }
        });

        this.mlist.addAll(userList);
        this.mlist.addAll(defaultList);

        // A fresh adapter is built each time, so any adapter reference taken before this call no
        // longer backs the list view.
        this.checklistAdapter = new ChecklistAdapter1(this, this.mlist);
        this.vehicleGroupListView.setAdapter(this.checklistAdapter);
    }
  
  /**
   * Stores the group under the current email, then reloads from the database; the adapter add only
   * touches the adapter that setListView then replaces.
   */
  protected void save(String groupName)
  {
    HVI_Checklist1 newGroup = new HVI_Checklist1();
    newGroup.setUser_email("" + this.userEmail);
    newGroup.setGroup_name("" + groupName);
    new ChecklistDB1(this).insert(newGroup);
    this.checklistAdapter.add(newGroup);

      setListView();
  }
  
  /**
   * Appends the first speech result to the existing text of et_newVehicleGroup and puts the cursor
   * at its end.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A result with no data is ignored.
    if ((requestCode == 111) && (resultCode == RESULT_OK) && (data != null))
    {
       String str = data.getStringArrayListExtra("android.speech.extra.RESULTS").get(0);
      String curStr = this.et_newVehicleGroup.getText().toString();
      this.et_newVehicleGroup.setText(curStr + str);
      this.et_newVehicleGroup.setSelection(this.et_newVehicleGroup.length());
    }
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }
  
  /**
   * Order matters here: the list and the list view must exist before setListView clears the list
   * and sets the adapter.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vehiclegrouplist);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(R.string.checklist);
    // The value is null when no email has been stored.
    this.userEmail = getSharedPreferences("HVI", Context.MODE_PRIVATE).getString("userEmail", null);
    this.mlist = new ArrayList<>();

    this.vehicleGroupListView = findViewById(R.id.veihiclegroupView);

    setListView();
    // Lets a long press on a row call onCreateContextMenu.
    registerForContextMenu(this.vehicleGroupListView);
    this.vehicleGroupListView.setOnItemClickListener(this);
    ((FloatingActionButton)findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ChecklistActivity1.this.addVehicleGroup();
      }
    });
  }
  
  /**
   * Both items use the view id as their item id, so onContextItemSelected tells them apart by
   * order: 1 is hide, 0 is delete.
   */
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(getString(R.string.action));
    menu.add(0, view.getId(), 1, R.string.hide_checklist);
    // The delete item appears only when the stored "admin" value equals "admin", ignoring case.
    if (new SharedValue(this).getValue("admin", "").equalsIgnoreCase("admin")) {
      menu.add(0, view.getId(), 0, R.string.delete);
    }
  }
  
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    // The position indexes the current adapter and is kept final for use in the delete dialog's
    // callback.
    final int position = ((AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).position;

    String checklistName = this.checklistAdapter.getItem(position).getGroup_name();
    String checklistEmail = this.checklistAdapter.getItem(position).getUser_email();
    if(menuItem.getOrder() == 0) {
      // Built-in checklists cannot be deleted
      if (checklistEmail.equalsIgnoreCase("2341990")) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.mdefault6);
        alert.setTitle(R.string.alert);
        alert.setIcon(R.drawable.ic_failed_alert);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        alert.show();
        return false;
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.deleteConfirm);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface arg0, int arg1) {
            // The row is removed from the database by its id, then the same item is dropped from
            // the adapter so the list updates without a reload.
            arg0.dismiss();

            new ChecklistDB1(ChecklistActivity1.this).delete(checklistAdapter.getItem(position).getmId());

            checklistAdapter.remove(checklistAdapter.getItem(position));
            checklistAdapter.notifyDataSetChanged();

            Toast.makeText(ChecklistActivity1.this, R.string.deleted, Toast.LENGTH_SHORT).show();
          }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
      }
    } else if(menuItem.getOrder() == 1){
      SharedValue sharedValue = new SharedValue(ChecklistActivity1.this);

      // Hidden checklist names are stored as one "^"-separated string
      String hideItemString = sharedValue.getValue("hide","");
      // An empty store gets the name alone, with no leading separator: "" then "Truck" becomes
      // "Truck", and a second hide of "Van" gives "Truck^Van".
      if(hideItemString.isEmpty()){
        sharedValue.setValue("hide",checklistName);
      } else{
        sharedValue.setValue("hide",hideItemString + "^" + checklistName );
      }

      setListView();
    }
    return true;
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu, menu);
    MenuItem menuItem = menu.findItem(R.id.hidden_checklist);
    menuItem.setVisible(true);

    // Returning false leaves the item unhandled here, so it still reaches onOptionsItemSelected,
    // which only acts on the home button.
    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        hiddenChecklist();
        return false;
      }
    });

    return  true;
  }

  /**
   * Builds a tappable list of the hidden names; each tap removes one name from the dialog, from
   * the stored string and then reloads the checklist list.
   */
  protected void hiddenChecklist() {
    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    alert.setTitle(R.string.hidden_checklist);

    final SharedValue sharedValue = new SharedValue(ChecklistActivity1.this);
    String hideItem = sharedValue.getValue("hide","");

    final ArrayList<String> hideChecklistArray;
    if(!hideItem.isEmpty()) {
      // The "^" is escaped because split takes a regex, where a bare "^" is an anchor.
      String[] hideList = hideItem.split("\\^");
      hideChecklistArray = ArrayUtils.toArrayList(hideList);
    } else{
      hideChecklistArray = new ArrayList<>();
    }

    // The adapter gets a copy, so removing from it and from hideChecklistArray are two separate
    // steps.
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,new ArrayList<>(hideChecklistArray));
    // Tapping an entry un-hides it
    alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String cId = adapter.getItem(which);
        adapter.remove(cId);

        // remove(Object) drops only the first equal entry, so a name hidden twice needs two taps
        // to restore.
        hideChecklistArray.remove(cId);

        // Rejoins the remaining names with "^": [Truck, Van, Bus] minus Van gives "Truck^Bus", and
        // an empty list stores "".
        String hideItem1 = "";
        for(int i=0; i < hideChecklistArray.size(); i++)
        {
          if(i == 0) {
            hideItem1 = hideChecklistArray.get(i);
          } else{
            hideItem1 += "^" + hideChecklistArray.get(i);
          }

        }

        sharedValue.setValue("hide",hideItem1);
        setListView();
      }
    });
    dialog = alert.create();
    dialog.show();
  }
  
  /**
   * Home finishes the activity; every item is reported as handled.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }
  
  /**
   * The "" + prefix passes a null id or email on as the text "null".
   */
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    String subgroup_id = this.checklistAdapter.getItem(position).getmId();
    String checklistEmail = this.checklistAdapter.getItem(position).getUser_email();
    Intent intent = new Intent(this, ChecklistActivity2.class);

    intent.putExtra("group_id", "" + subgroup_id);
    intent.putExtra("checklistEmail", "" + checklistEmail);
    startActivity(intent);
  }
}
