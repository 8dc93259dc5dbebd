/*
 * Lists incident reports from AcidentalReportDB and lets the user sort, search, open and delete
 * them. setview rebuilds the list and adapter from the database on create and on every resume, so
 * reports added through CreateAcidentalActivity appear on return. A spinner picks date, vehicle
 * number or vehicle name order. The date order normalizes several stored date shapes before
 * parsing, and the two text orders use naturalCompare. Tapping a row opens a context menu: its
 * view action prefers a local PDF and falls back to a remote link, and its delete action is
 * offered only to admin users.
 */
package com.sylanex.hanson.acidental_report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.acidental_report.create_acidental_report.CreateAcidentalActivity;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.SharedValue;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AcidentalReport extends BaseActivity implements AdapterView.OnItemClickListener
{
    Spinner sp_sorting;
    /**
     * Set when the search action is chosen and cleared each time the options menu is built; read
     * only by onQuerySearchView.
     */
    private boolean mSearchCheck;
    FloatingActionButton fab_accidentalReport;
    TextView empty_viewinspection;
    private ListView listView;
    private AcidentalReportAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * The SearchView's text field, assigned in onCreateOptionsMenu; filter() needs it set before
     * it runs.
     */
    EditText search;
    AlertDialog statusDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.incident_report);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            fab_accidentalReport= findViewById(R.id.fab);
            empty_viewinspection=findViewById(R.id.empty_viewinspection);

            fab_accidentalReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AcidentalReport.this, CreateAcidentalActivity.class);
                    intent.putExtra("type","new");
                    startActivity(intent);

                }
            });
            setview();
        }
    /**
     * Reloads every report from the database, installs a fresh adapter, and shows the empty-state
     * text when the list is empty. It then restores the sort choice saved under "sort6" and
     * attaches the sort listener.
     */
    public void setview(){

        listView = findViewById(R.id.allcomplaintlist);

        List<HVI_Acidental> hvi_acidentals = new AcidentalReportDB(this).getIncidentalList();

        if(hvi_acidentals.isEmpty()){
            empty_viewinspection.setVisibility(View.VISIBLE);
        }
        else {
            empty_viewinspection.setVisibility(View.GONE);
        }

        adapter=new AcidentalReportAdapter(this,hvi_acidentals);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);

        sp_sorting= findViewById(R.id.sp_sorting);

        SharedValue sharedValue = new SharedValue(AcidentalReport.this);
        String selected =  sharedValue.getValue("sort6", "0");
        // The saved value must be a numeric string, or parseInt throws.
        sp_sorting.setSelection(Integer.parseInt(selected));

        sp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 sorts by date, 1 by vehicle number and 2 by vehicle name; any other
                // position leaves the order unchanged.
                if (position==0){
                    sortByDate();
                }
                else if(position==1){
                    sortByNumber();
                }
                else if(position==2){
                    sortByName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Compares vehicle numbers with naturalCompare, ignoring case, so embedded numbers compare by
     * value.
     */
    private void sortByNumber() {
        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental lhs, HVI_Acidental rhs) {
                return naturalCompare(lhs.getVehicle_number(),rhs.getVehicle_number(),true);
            }
        });
    }

    private void sortByName() {
        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental lhs, HVI_Acidental rhs) {
                return naturalCompare(lhs.getVehicle_name(),rhs.getVehicle_name(),true);
            }
        });
    }

    /**
     * Newest first, because date2 is compared with date1. Incident dates may be stored with or
     * without a time or AM/PM marker, so each is padded to the full dd-MMM-yyyy hh:mm a form
     * before parsing.
     */
    private void sortByDate() {
        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental lhs, HVI_Acidental rhs) {
                String schedule_date1 = lhs.getIncident_date();
                String schedule_date2 = rhs.getIncident_date();

                // Eleven characters is a bare dd-MMM-yyyy date; it gets a fixed 01:00 PM time so
                // the full pattern can parse it.
                if(schedule_date1.length()==11){
                    schedule_date1=schedule_date1+" 01:00 PM";
                }
                else if(schedule_date1.length()==17){
                    schedule_date1=schedule_date1+" PM";
                }
                else if(schedule_date1.length()==10){
                    schedule_date1="0"+schedule_date1+" 01:00 PM";
                }
                if(schedule_date2.length()==11){
                    schedule_date2=schedule_date2+" 01:00 PM";
                }
                else if(schedule_date2.length()==17){
                    schedule_date2=schedule_date2+" PM";
                }
                else if(schedule_date2.length()==10){
                    schedule_date2="0"+schedule_date2+" 01:00 PM";

                }
                try {

                    // Locale.ENGLISH keeps month abbreviations and the AM/PM marker parseable
                    // whatever the device language.
                    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",Locale.ENGLISH);
                    Date date1 = dateFormat.parse(schedule_date1);
                    Date date2 = dateFormat.parse(schedule_date2);
                    return date2.compareTo(date1);
                }
                catch (ParseException e) {
                    // If either string still fails to parse, the pair falls back to reverse text
                    // order, so the comparator still returns a result.
                    return schedule_date2.compareTo(schedule_date1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setview();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap opens the same context menu as a long press, through the registration done
        // in setview.
        openContextMenu(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.choose_action);
        menu.add(0, v.getId(), 0, R.string.view_report);
        // Delete is added only when the stored "admin" value equals admin in any letter case; its
        // order of 1 is what onContextItemSelected checks.
        if (new SharedValue(this).getValue("admin","").equalsIgnoreCase("admin")) {
            menu.add(1, v.getId(), 1,R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The row position is read when the item is picked, and the delete dialog below captures
        // it.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =  (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final View v = adapterContextMenuInfo.targetView;
        final int position = adapterContextMenuInfo.position;

        // Actions are told apart by order: 0 views, 1 deletes.
        if (item.getOrder() == 0) {

            String path=adapter.getItem(position).getFile_path();
            String azure_path=adapter.getItem(position).getBlob_path();

            // A stored local path is tried first. If that file is gone, or no path was stored, a
            // blob path longer than 12 characters opens in a custom tab; a shorter or null one
            // gets a not-available toast.
            if(path!=null) {
                File file=new File(path);
                if(file.exists())
                {
                    showReport(path);
                }
                else {
                    if(azure_path!=null && azure_path.length() > 12){
                        CustomTabsIntent.Builder parseBuilder = new CustomTabsIntent.Builder();
                        parseBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                        parseBuilder.addDefaultShareMenuItem();
                        CustomTabsIntent parseCustomTabsIntent = parseBuilder.build();
                        parseCustomTabsIntent.launchUrl(this, Uri.parse(azure_path));
                    }
                    else{
                        Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {
                if(azure_path!=null && azure_path.length() > 12){
                    CustomTabsIntent.Builder parseBuilder = new CustomTabsIntent.Builder();
                    parseBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                    parseBuilder.addDefaultShareMenuItem();
                    CustomTabsIntent parseCustomTabsIntent = parseBuilder.build();
                    parseCustomTabsIntent.launchUrl(this, Uri.parse(azure_path));
                }
                else{
                    Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (item.getOrder()==1){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.delete));
            builder.setMessage(R.string.do_you_want);

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AcidentalReportDB incidentalDB=new AcidentalReportDB(AcidentalReport.this);
                    // The database row is removed by its id before the adapter entry; both are
                    // looked up at the position captured when the menu item was chosen.
                    incidentalDB.delete(adapter.getItem(position).getmId());
                    adapter.remove(adapter.getItem(position));
                    adapter.notifyDataSetChanged();
                    Toast.makeText(AcidentalReport.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog ad=builder.create();
            ad.show();
        }

        return true;
    }
    /**
     * Opens a local PDF in an external viewer. Matching activities are resolved first, so a device
     * without a PDF viewer gets a toast instead of a failing startActivity.
     */
    protected void showReport(String reportpath) {
        if (reportpath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(reportpath)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(AcidentalReport.this, R.string.pdfviewernotfound, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(AcidentalReport.this, R.string.pdfnotexist, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                AcidentalReport.this.onBackPressed();
                return true;
            // Search only sets the flag, then falls through to the superclass like any unhandled
            // item.
            case R.id.menu_search:
                mSearchCheck = true;
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the search action, takes the SearchView's own text field and wires filtering to it;
     * mSearchCheck is reset each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        search= searchView.findViewById(R.id.search_src_text);
        EditText search_box = searchView.findViewById(R.id.search_src_text);
        search_box.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(onQuerySearchView);

        filter();

        mSearchCheck = false;
        return true;

    }

    /**
     * Filters the adapter on every text change in the search field. When a change removes
     * characters (count below before), resetData runs before the new filter is applied.
     */
    protected void filter() {
        listView.setTextFilterEnabled(true);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count < before) {
                    adapter.resetData();
                }

                adapter.getFilter().filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
        });
    }


    /**
     * Both callbacks return false, so the SearchView keeps its default handling; the TextWatcher
     * set up in filter() does the actual filtering.
     */
    private android.support.v7.widget.SearchView.OnQueryTextListener onQuerySearchView = new android.support.v7.widget.SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mSearchCheck) {
            }

            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };


    // Compares digit runs by value: a longer run wins, equal-length runs are decided by the first differing digit.
    public static int naturalCompare(String string1, String string2, boolean ignoreCase) {
        // Lowercasing both inputs first makes letters compare without regard to case.
        if (ignoreCase) {
            string1 = string1.toLowerCase();
            string2 = string2.toLowerCase();
        }
        int lengthFirstStr = string1.length();
        int lengthSecondStr = string2.length();
        int minLength = Math.min(lengthFirstStr, lengthSecondStr);
        // inNumber tracks whether the current index is inside a digit run common to both strings.
        // numberDiff keeps the first digit difference within that run, which decides only when
        // both runs end at the same length.
        boolean inNumber = false;
        int numberDiff = 0;
        for (int index = 0; index < minLength; index++) {
            char ch1 = string1.charAt(index);
            char ch2 = string2.charAt(index);
            boolean isDigit1 = ch1 >= '0' && ch1 <= '9';
            boolean isDigit2 = ch2 >= '0' && ch2 <= '9';
            if (inNumber) {
                if (isDigit1 && isDigit2) {
                    if (numberDiff == 0) {
                        numberDiff = ch1 - ch2;
                    }
                } else {
                    // A run that continues in only one string makes that string's number longer
                    // and therefore larger.
                    if (isDigit1) {
                        return 1;
                    }
                    if (isDigit2) {
                        return -1;
                    }
                    // Both runs ended at the same index, so the first digit difference decides;
                    // x12y against x19y gives 2 minus 9, which is -7.
                    if (numberDiff != 0) {
                        return numberDiff;
                    }
                    if (ch1 != ch2) {
                        return ch1 - ch2;
                    }
                    // Equal numbers followed by the same character: leave the run and keep
                    // comparing.
                    inNumber = false;
                }
            } else if (isDigit1 && isDigit2) {
                if (numberDiff == 0) {
                    numberDiff = ch1 - ch2;
                }
                inNumber = true;
            } else if (ch1 != ch2) {
                return ch1 - ch2;
            }
        }
        // For example, a9 against a10 ends the loop inside a run with numberDiff 8. Because a10
        // continues with the digit 0, its number is longer, so a9 sorts first with -1.
        if (inNumber) {
            if (lengthFirstStr > lengthSecondStr && string1.charAt(lengthSecondStr) >= '0' && string1.charAt(lengthSecondStr) <= '9') {
                return 1;
            }
            if (lengthSecondStr > lengthFirstStr && string2.charAt(lengthFirstStr) >= '0' && string2.charAt(lengthFirstStr) <= '9') {
                return -1;
            }
            return numberDiff;
        }
        // With no pending digit run the shorter string sorts first; ab against abc gives -1.
        return lengthFirstStr - lengthSecondStr;
    }
}
