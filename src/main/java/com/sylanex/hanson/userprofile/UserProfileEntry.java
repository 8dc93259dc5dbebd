/*
 * Edits the signed-in user's profile. onCreate fills the form from the first local record: the
 * stored contact is split into a country-code spinner choice and a number, and the stored currency
 * picks the currency spinner item. Choosing save checks the required fields in order and builds a
 * full HVI_UserProfile keyed by the user's email. It then writes it through UserDB.update, which
 * also starts a background sync, and finishes the activity.
 */
package com.sylanex.hanson.userprofile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.util.Arrays;
import java.util.List;

    public class UserProfileEntry extends BaseActivity {

    TextInputLayout til2, til3, til4, til5, til6, til7;
    EditText et2, et3, et4, et5, et6, et7;
    Spinner sp_currency;
    Spinner countrycode;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_entry);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        til5 = findViewById(R.id.til5);
        til6 = findViewById(R.id.til6);
        til7 = findViewById(R.id.til7);

        getIntent().getStringExtra("userProfile");
        countrycode = findViewById(R.id.countrycode);
        sp_currency = findViewById(R.id.currency);

        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        et7 = findViewById(R.id.et7);


        // Reads from the local store, so values saved a moment ago appear even if the background
        // sync is still running.
        UserDB db = new UserDB(UserProfileEntry.this);
        List<HVI_UserProfile> userProfileList = db.getUserProfileList();

        if (userProfileList.size() != 0) {
            userProfileList.get(0).getPrefix();
            String location = userProfileList.get(0).getLocation();
            String inspector = userProfileList.get(0).getInspector_name();
            String companyn = userProfileList.get(0).getCompany_name();
            String companya = userProfileList.get(0).getCompany_address();
            String contact = userProfileList.get(0).getContact();
            String countryv = userProfileList.get(0).getCountry();
            String currency = userProfileList.get(0).getCustom1();

            et2.setText(location);
            et3.setText(inspector);
            et4.setText(companyn);
            et5.setText(companya);
            et7.setText(countryv);

            // The number part keeps its inner spaces: "+1 555 0100" splits into "+1" and "555
            // 0100". If the contact is null or has no space, an exception is thrown here. The
            // empty catch then skips the spinner and number setup, so both keep their defaults.
            try {

                // contact is stored as "<country code> <number>"
                String[] parts = contact.split("\\s+", 2);
                String part1 = parts[0];
                String part2 = parts[1];

                String[] arrayCountycode = getResources().getStringArray(R.array.countrycode);
                List<String> listcountrycode = Arrays.asList(arrayCountycode);
                int indexCountrycode = listcountrycode.indexOf(part1);
                countrycode.setSelection(indexCountrycode);

                et6.setText(part2);
            } catch (Exception e) {
            }

            // Looks up the spinner position by matching text in R.array.currency. A missing
            // currency preselects "USD"; indexOf gives -1 when the text is absent from the array.
            if (currency == null) {
                String[] arrayCurrency = getResources().getStringArray(R.array.currency);

                List<String> listCurrency = Arrays.asList(arrayCurrency);
                int index = listCurrency.indexOf("USD");
                sp_currency.setSelection(index);
            } else {
                String[] arrayCurrency = getResources().getStringArray(R.array.currency);

                List<String> listCurrency = Arrays.asList(arrayCurrency);
                int index = listCurrency.indexOf(currency);
                sp_currency.setSelection(index);
            }
        }
    }

    /**
     * The values are read before validation. Only when all required fields pass is a new record
     * built, and it replaces every stored field, with prefix set to empty text.
     */
    private void save() {
        SharedPreferences retrieveUserInfo = getSharedPreferences("HVI",
                Context.MODE_PRIVATE);
        String user_email = retrieveUserInfo.getString("userEmail", null);
        String location = et2.getText().toString();
        String inspector = et3.getText().toString();
        String companyn = et4.getText().toString();
        String companya = et5.getText().toString();
        String countryv = et7.getText().toString();

        // Built in the same "<code> <number>" form that onCreate splits, for example code "+1" and
        // number "555 0100" give "+1 555 0100".
        String contact = countrycode.getSelectedItem() + " " + et6.getText().toString().trim();
        String currency = sp_currency.getSelectedItem().toString();

        // Fields are checked from top to bottom, and the first empty one gets the error and focus
        // while saving stops. The number is trimmed and checked by itself, because the composed
        // contact always contains the code.
        if (!validation(location, et2, til2)) {
            return;
        } else if (!validation(inspector, et3, til3)) {
            return;
        } else if (!validation(companyn, et4, til4)) {
            return;
        } else if (!validation(companya, et5, til5)) {
            return;
        } else if (!validation(countryv, et7, til7)) {
            return;
        } else if (!validation(et6.getText().toString().trim(), et6, til6)) {
            return;
        }

        HVI_UserProfile item = new HVI_UserProfile();
        // The email becomes both the record id and user_email, which is the key UserDB queries by.
        // Concatenating with "" turns a null email into the text "null".
        item.setmId("" + user_email);
        item.setUser_email("" + user_email);
        item.setPrefix("");
        item.setLocation("" + location);
        item.setInspector_name("" + inspector);
        item.setCompany_name("" + companyn);
        item.setCompany_address("" + companya);
        item.setContact("" + contact);
        item.setCountry("" + countryv);
        item.setCustom1("" + currency);

        UserDB db = new UserDB(UserProfileEntry.this);
        // db.update waits for the local write, so by the time finish returns to UserProfile, its
        // reload already sees the new values.
        Toast.makeText(UserProfileEntry.this, R.string.update, Toast.LENGTH_SHORT).show();
        db.update(item);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem setting = menu.findItem(R.id.save);
        setting.setVisible(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.save:
                save();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Input made only of whitespace counts as empty. When a field passes, the error is cleared by
     * disabling error display on its layout.
     */
    private boolean validation(String input, EditText edittext, TextInputLayout textlayout) {
        if (input.trim().isEmpty()) {
            textlayout.setError(getString(R.string.required));
            edittext.requestFocus();
            return false;
        } else {
            textlayout.setErrorEnabled(false);
            return true;
        }
    }
}
