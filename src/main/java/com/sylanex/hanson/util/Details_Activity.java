package com.sylanex.hanson.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.hanson.R;
import com.sylanex.hanson.draft_inspection.DraftDB;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Photo of one checklist item of a draft inspection. Started from the inspection's detail list
 * (request 888) with the extras "id" (checklist item id), "inspection_id", "checklist" (item name)
 * and "type": "update" with the current photo's "url", or "insert". The user takes a photo or picks
 * one from the gallery; Save stores its file path as the item's url in DraftDB (the report
 * templates read that file) and returns RESULT_OK.
 */
public class Details_Activity extends BaseActivity implements View.OnClickListener {

    private static final int CAMERA = 11;
    private static final int GALLERY = 111;

    private String id, inspection_id;
    private String imgPath;
    private Uri outputFileUri;
    private ImageView image;
    private Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        inspection_id = intent.getStringExtra("inspection_id");
        ((TextView) findViewById(R.id.details_checklist)).setText(intent.getStringExtra("checklist"));

        image = findViewById(R.id.details_image);
        save = findViewById(R.id.details_save);
        findViewById(R.id.details_camera).setOnClickListener(this);
        findViewById(R.id.details_gallery).setOnClickListener(this);
        save.setOnClickListener(this);
        save.setEnabled(false);

        if ("update".equals(intent.getStringExtra("type"))) {
            showImage(intent.getStringExtra("url"));
        }
    }

    private void showImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path.trim()).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        image.setImageBitmap(BitmapFactory.decodeFile(path.trim(), options));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_camera:
                // Without CAMERA permission the tap only asks for it (code 119), as elsewhere in
                // the app.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 119);
                    break;
                }
                String dir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/Vehicle Pictures";
                new File(dir).mkdirs();
                File photo = new File(dir, Calendar.getInstance().getTimeInMillis() + ".jpg");
                try {
                    photo.createNewFile();
                } catch (IOException e) {
                }
                // The camera app gets a file:// uri, so the file-uri check must be off.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                outputFileUri = Uri.fromFile(photo);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, CAMERA);
                break;
            case R.id.details_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                break;
            case R.id.details_save:
                new DraftDB(this).updateInspectionUrl(inspection_id, id, imgPath);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA) {
            imgPath = outputFileUri.getPath();
        } else if (requestCode == GALLERY && data != null && data.getData() != null) {
            // The templates read the photo as a plain file path (decodeFile, ExifInterface).
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(data.getData(), filePath, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    imgPath = c.getString(c.getColumnIndex(filePath[0]));
                }
                c.close();
            }
        } else {
            return;
        }
        if (!TextUtils.isEmpty(imgPath)) {
            showImage(imgPath);
            save.setEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputFileUri", outputFileUri);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
