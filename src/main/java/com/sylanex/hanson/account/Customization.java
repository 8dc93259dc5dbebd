/*
 * Collects a customization request in a dialog form and inserts it into a remote table through the
 * mobile service client. Tapping the customization button calls sendDialog, which inflates a fresh
 * form and rebinds the input fields to it. The form's Send button calls send, which checks name,
 * email, contact and country in that order and stops at the first failure. A valid form is
 * inserted on a background thread behind a spinner the user cannot cancel; on success the form is
 * cleared and the dialog closed, and on failure the error appears as a toast. A separate email
 * link opens a mail draft instead.
 */
package com.sylanex.hanson.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.AzureClient;
import com.sylanex.hanson.R;
import com.sylanex.hanson.model.HVI_Customization;
import com.sylanex.hanson.util.BaseActivity;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;

public class Customization extends BaseActivity implements View.OnClickListener {
    ImageButton customization;
    TextView email;

    /**
     * Created once in progressStuff and reused for every send. It cannot be cancelled, so the user
     * waits for the insert to finish.
     */
    ProgressDialog progress;

    /**
     * These refer to the views of the most recently opened form. sendDialog reassigns them on each
     * call, so send and the validators always read the current dialog.
     */
    EditText etcustomizeName, etcustomizeEmail, etcustomizeContact, etcustomizeRequirment, etCountry;
    TextInputLayout tiletcustomizeName, tiletcustomizeEmail, tiletcustomizeContact, tiCountry;
    Button btcustomizeSend;

    AlertDialog dialog;

    private MobileServiceClient mClient; // used for internet connection from cloud azure service

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customization);

        // Set title of Action Bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        customization = findViewById(R.id.customization);
        email = findViewById(R.id.email);

        // The activity itself is the click listener, and its onClick filters by view id.
        customization.setOnClickListener(this);

        try {
            mClient = new AzureClient(Customization.this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        progressStuff();

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:contact@vendor-site.example")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customizationsub));
                startActivity(Intent.createChooser(intent, getString(R.string.ChooseEmail)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customization) {
            sendDialog();
        }
    }

    /**
     * A new form view is inflated on every call, so text typed into an earlier dialog is not
     * carried over. The soft keyboard is asked to show when the dialog opens.
     */
    public void sendDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.cusomization_form, null);
        dialogBuilder.setView(view);

        etcustomizeName = view.findViewById(R.id.etcustomizeName);
        etcustomizeEmail = view.findViewById(R.id.etcustomizeEmail);
        etcustomizeContact = view.findViewById(R.id.etcustomizeContact);
        etCountry = view.findViewById(R.id.etCountry);
        etcustomizeRequirment = view.findViewById(R.id.etcustomizeRequirment);

        tiletcustomizeName = view.findViewById(R.id.tiletcustomizeName);
        tiletcustomizeEmail = view.findViewById(R.id.tiletcustomizeEmail);
        tiletcustomizeContact = view.findViewById(R.id.tiletcustomizeContact);
        tiCountry = view.findViewById(R.id.tiCountry);

        btcustomizeSend = view.findViewById(R.id.btcustomizeSend);

        btcustomizeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();

            }
        });

        dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void progressStuff() {

        progress = new ProgressDialog(Customization.this);
        progress.setMessage(getString(R.string.progress));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
    }

    /**
     * Each validator, on failure, sets an error on its TextInputLayout and focuses the field; on
     * success it clears the error. It returns whether the value is acceptable. Here only an empty
     * or whitespace-only name fails; for example, "  " is rejected.
     */
    private boolean validateFirstName(String name) {
        if (name.trim().isEmpty()) {
            tiletcustomizeName.setError(getString(R.string.required));
            etcustomizeName.requestFocus();
            return false;
        } else {
            tiletcustomizeName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateCountry(String country) {
        if (country.trim().isEmpty()) {
            tiCountry.setError(getString(R.string.required));
            etCountry.requestFocus();
            return false;
        } else {
            tiCountry.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A blank address returns false with the required error. A non-empty value that fails the
     * platform email pattern, such as "abc", gets the invalid-email error and then reaches the
     * final match, which returns false. A matching value clears the error and returns true.
     */
    private boolean validateEmail(String email) {
        if (email.trim().isEmpty()) {
            tiletcustomizeEmail.setError(getString(R.string.required));
            etcustomizeEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tiletcustomizeEmail.setError(getString(R.string.invalidemail));
            etcustomizeEmail.requestFocus();
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tiletcustomizeEmail.setErrorEnabled(false);
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Follows the same flow as validateEmail, but uses the platform phone pattern.
     */
    private boolean validateContact(String contact) {
        if (contact.trim().isEmpty()) {
            tiletcustomizeContact.setError(getString(R.string.required));
            etcustomizeContact.requestFocus();
            return false;
        } else if (!Patterns.PHONE.matcher(contact).matches()) {
            tiletcustomizeContact.setError(getString(R.string.invalidcontact));
            etcustomizeContact.requestFocus();
        } else if (Patterns.PHONE.matcher(contact).matches()) {
            tiletcustomizeContact.setErrorEnabled(false);
        }
        return Patterns.PHONE.matcher(contact).matches();
    }

    /**
     * The raw text is read without trimming, so stored values keep any surrounding spaces; the
     * validators trim only for their emptiness checks. The requirement field is optional and never
     * validated.
     */
    private void send() {

        String name = etcustomizeName.getText().toString();
        String emailId = etcustomizeEmail.getText().toString();
        String contact = etcustomizeContact.getText().toString();
        String requirement = etcustomizeRequirment.getText().toString();
        String country = etCountry.getText().toString();

        // Because of the early returns, only the first failing field shows an error. For example,
        // a blank name stops here even if the email is also invalid.
        if (!validateFirstName(name)) {
            return;
        }
        if (!validateEmail(emailId)) {
            return;
        }

        if (!validateContact(contact)) {
            return;
        }

        if (!validateCountry(country)) {
            return;
        }

        final HVI_Customization customization = new HVI_Customization();
        customization.setName(name);
        customization.setEmail(emailId);
        customization.setContact(contact);
        customization.setCountry(country);

        customization.setRequirement(requirement);

        //Send to server
        new AsyncTask<Void, Void, Void>() {
            // Set on the background thread when the insert fails. onPostExecute reads it after
            // doInBackground has completed.
            private Exception error;

            // Shows the spinner on the UI thread before the insert begins.
            @Override
            protected void onPreExecute() {
                if (progress != null) {
                    progress.show();
                }
            }

            // This runs on the UI thread after doInBackground returns. After a successful insert
            // it clears the form, shows the thank-you toast and closes the form dialog.
            @Override
            protected void onPostExecute(Void aVoid) {
                if (progress != null) {
                    progress.dismiss();
                    // On failure the form stays filled and the dialog stays open, so the user can
                    // correct the input and resend.
                    if (error != null) {
                        Toast.makeText(Customization.this, error.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }

                    etcustomizeName.setText("");
                    etcustomizeEmail.setText("");
                    etcustomizeContact.setText("");
                    etcustomizeRequirment.setText("");

                    Toast.makeText(Customization.this, R.string.thankugetbacktoyou, Toast.LENGTH_LONG).show();
                    dialog.cancel();
                }
            }

            // Runs on the thread pool executor chosen at the call, rather than the default serial
            // executor, so it does not queue behind other AsyncTasks.
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // get() blocks this worker thread until the server answers, so a failed insert
                    // surfaces here as an exception and is caught below.
                    mClient.getTable(HVI_Customization.class).insert(customization).get();

                    Customization.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                } catch (Exception exception) {
                    error = exception;
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Home finishes the screen and returns true; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
