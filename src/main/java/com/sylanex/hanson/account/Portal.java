/*
 * Screen with two images that each open a fixed web address in a Custom Tab, styled with the
 * accent color and a share menu item. It also holds setLanguage, which copies a bundled PDF guide
 * into the public Downloads folder and hands it to a PDF viewer, using copyPdfFile for the byte
 * copy. Home closes the screen.
 */
package com.sylanex.hanson.account;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Portal extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal);

        // Set title of Action Bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        ImageView web = findViewById(R.id.web);
        ImageView apple = findViewById(R.id.apple);

        // Each tap builds a new Custom Tab intent with the same styling and launches the fixed
        // address.
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://portal-home.example";
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Portal.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(Portal.this, Uri.parse(url));
            }
        });

        apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://itunes.apple.com/us/app/APP_NAME/idAPP_ID?ls=1&mt=8";
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(Portal.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(Portal.this, Uri.parse(url));
            }
        });
    }

    /**
     * Copies the asset "portal" + language + ".pdf" into Downloads/HVIGuide, creating the folder
     * if needed, then starts a viewer on that path. For example, a language of "fr" gives
     * portalfr.pdf. A failed copy is only logged, and the viewer intent is still sent for the same
     * path.
     */
    private void setLanguage(String language) {
        AssetManager assetManager = getAssets();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide");
        dir.mkdirs();
        File outFile = new File(dir, "portal" + language + ".pdf");

        try {
            InputStream in = assetManager.open("portal" + language + ".pdf");
            OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));

            copyPdfFile(in, out);
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This URI is rebuilt from the same directory and file name as outFile, so both must be
        // changed together.
        intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide/portal" + language + ".pdf"), "application/pdf");

        startActivity(intent);

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read each time so a
     * short last chunk is not padded. For example, 2500 bytes become writes of 1024, 1024 and 452.
     * Closing the streams is left to the caller.
     */
    private void copyPdfFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Home finishes the screen and returns true; every other item is passed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
