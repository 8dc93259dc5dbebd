/*
 * Shows the signed-in user's saved profile: location, inspector, company name and address,
 * contact, and currency. On creation it looks up the text views and fills them from the first
 * local record that UserDB returns. The edit menu item opens UserProfileEntry for a result. When
 * that screen closes, onActivityResult reloads the values, so edits appear without restarting the
 * activity.
 */
package com.sylanex.hanson.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseActivity {
    TextView settingLocation, settingLocationValue, settingInspector, settingInspectorValue,
            companyName, companyNameValue, companyAddress, companyAddressValue,
            contactValue, currencyValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        settingLocation = findViewById(R.id.settingLocation);
        settingLocationValue = findViewById(R.id.settingLocationValue);
        settingInspector = findViewById(R.id.settingInspector);
        settingInspectorValue = findViewById(R.id.settingInspectorValue);
        contactValue = findViewById(R.id.contactValue);
        currencyValue = findViewById(R.id.currencyValue);
        companyNameValue = findViewById(R.id.companyNameValue);
        companyAddressValue = findViewById(R.id.companyAddValue);


        valueSaved();
    }


    /**
     * Creates a new UserDB, which repeats the sync setup, and reads the first matching record from
     * the local store. Only one record is expected, because records are keyed by the user's email.
     */
    public void valueSaved() {

        UserDB db = new UserDB(UserProfile.this);
        List<HVI_UserProfile> userProfileList = db.getUserProfileList();

        // With an empty list, for example before any profile is saved, the views keep their layout
        // defaults.
        if(userProfileList.size()!=0){
            String location = userProfileList.get(0).getLocation();
            String inspector = userProfileList.get(0).getInspector_name();
            String companyn = userProfileList.get(0).getCompany_name();
            String companya = userProfileList.get(0).getCompany_address();
            String contactv = userProfileList.get(0).getContact();
            String currency = userProfileList.get(0).getCustom1();


            settingLocationValue.setText(location);
            settingInspectorValue.setText(inspector);
            companyNameValue.setText(companyn);
            companyAddressValue.setText(companya);
            contactValue.setText(contactv);

            // A profile saved without a currency shows "USD", the same default the entry screen
            // preselects.
            if(currency==null) {
                currencyValue.setText("USD");
            }
            else {currencyValue.setText(currency);}
        }
    }

    /**
     * This runs for any request code and result code, including when the editor is closed with
     * back, so the views are always refreshed from local storage.
     */
    @Override
    protected void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        valueSaved();
    }

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem edit = menu.findItem(R.id.edit);
        edit.setVisible(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();

        switch (id) {
            case R.id.edit:
                Intent setSetting = new Intent(UserProfile.this, UserProfileEntry.class);
                setSetting.putExtra("userProfile", "userProfile");
                // Request code 102 is not checked anywhere; onActivityResult refreshes whatever
                // the result.
                startActivityForResult(setSetting, 102);
                break;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        // After the edit case breaks, the call still reaches the superclass, which receives every
        // item except home.
        return super.onOptionsItemSelected(item);
    }

    private void getUserProfile() {


        StringRequest strReq = new StringRequest(Request.Method.POST, "http://service.example/hvi_login.asmx/getUserProfile", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String location="";
                String companyName;
                String companyAdd;
                String country;
                String contact;
                String currency;

                JSONArray j_obj = null;
                try {
                    j_obj = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (j_obj != null) {
                    if (j_obj.length() > 0) {
                        try {
                            JSONObject user = j_obj.getJSONObject(0);
                            location = user.getString("location");
                            companyName = user.getString("company_name");
                            companyAdd = user.getString("company_address");
                            country = user.getString("country");
                            contact = user.getString("contact");
                            currency = user.getString("currency");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user", "");


                return params;
            }

        }; strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                (float)(1)));

        Volley.newRequestQueue(UserProfile.this).add(strReq);

    }
}
