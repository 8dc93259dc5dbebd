/*
 * Contact screen with three tappable text views. One starts an email draft through an app chooser,
 * and the other two open fixed web addresses in a Custom Tab with the accent toolbar color and a
 * share menu item. The home button closes the screen, and other menu items go to the superclass.
 */
package com.sylanex.hanson.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

public class ContactUs extends BaseActivity {

    TextView email, web1, web2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_contact);

        // Set title of Action Bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        email = findViewById(R.id.email);
        web1 = findViewById(R.id.web1);
        web2 = findViewById(R.id.web2);

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The subject is prefilled from a string resource, and the chooser lets the user
                // pick a mail app each time.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:contact@vendor-site.example")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailSubject));
                startActivity(Intent.createChooser(intent, getString(R.string.ChooseEmail)));
            }
        });

        // The whole link text is underlined so it reads as a link; web1's click handler reads the
        // address back from this same text.
        SpannableString content1 = new SpannableString("https://portal-home.example");
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        web1.setText(content1);

        SpannableString content2 = new SpannableString("www.vendor-site.example");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        web2.setText(content2);

        // Opens the address exactly as it is displayed, because that text already includes the
        // scheme.
        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = web1.getText().toString();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(ContactUs.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ContactUs.this, Uri.parse(url));
            }
        });

        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://" + web2.getText().toString();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(ContactUs.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ContactUs.this, Uri.parse(url));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Home finishes the screen and returns true; any other item is passed to the superclass.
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
