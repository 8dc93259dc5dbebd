/*
 * Collects the second page of an accident report: a required text field, three spinner choices and
 * up to two photos, each taken with the camera or picked from the gallery. Tapping either image
 * view opens a chooser dialog, and the request code it launches with encodes both the source and
 * the slot. onActivityResult reads that code back to store the file path in imgpath1 or imgpath2
 * and show a downsampled preview rotated to match its EXIF orientation. When the stepper asks to
 * leave the step, verifyStep runs validation, which checks the inputs and only then copies them
 * into public static fields for other code to read.
 */
package com.sylanex.hanson.acidental_report.create_acidental_report;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import static android.app.Activity.RESULT_OK;

public class Step2 extends Fragment implements Step{
    View rootView;
    /**
     * Camera target file. It is set just before the capture intent is sent and read back when the
     * result with code 11 or 22 arrives.
     */
    Uri outputFileUri;
    /**
     * File paths of the two chosen photos. Each stays null until its slot gets an image, and
     * validation treats null as that photo missing.
     */
    String imgpath1,imgpath2;
    public static String step2Area;
    /**
     * Filled only by a passing validation. step2SPArray holds three strings such as sp12 for
     * spinner1 at position 2, and step2ImgArray holds one or two image paths.
     */
    public static ArrayList step2SPArray,step2ImgArray;
    ImageView cam1,cam2;
    EditText et1;
    TextInputLayout li1;
    Spinner spinner1,spinner2,spinner3;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.acidental_step2,container,false);
    et1= rootView.findViewById(R.id.et1);
        li1= rootView.findViewById(R.id.li1);

        spinner1= rootView.findViewById(R.id.spinner1);
        spinner2= rootView.findViewById(R.id.spinner2);
        spinner3= rootView.findViewById(R.id.spinner3);

        cam1= rootView.findViewById(R.id.cam1);
        cam2= rootView.findViewById(R.id.cam2);

        // Each image view passes its slot number to selectImage, which turns it into a request
        // code so the result lands in the matching field.
        cam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(1);
            }
        });
        cam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(2);
            }
        });

        return rootView;
    }


    /**
     * Makes sure the picture folder exists, then shows a two-option dialog. The request code
     * depends on source and slot: the camera uses 11, 22, 33 or 44 and the gallery 111, 222, 333
     * or 444 for select 1, 2, 3 and any other value. onActivityResult handles only the codes for
     * slots 1 and 2.
     */
    private void selectImage(final int select) {
        final String imageDir = Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/Vehicle Pictures";
        File imageFolder = new File(imageDir);
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        final CharSequence[] options = {getString(R.string.take_a), getString(R.string.choose_from) };
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Without the camera permission, this click only asks for it with request code 119
                // and does not start the camera. Both branches of the rationale check make the
                // same request.
                if (options[item].equals(getString(R.string.take_a))) {
                    //-----------Camera permission---------------
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    119);
                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    119);


                        }
                    } else {


                        // The file name is imageDir followed directly by the current time in
                        // milliseconds and .jpg, so each capture gets a new file. A failed
                        // createNewFile is ignored.
                        Calendar calendar = Calendar.getInstance();
                        final String fname = imageDir + "" + calendar.getTimeInMillis() + ".jpg";
                        File photo = new File(fname);
                        try {
                            photo.createNewFile();
                        } catch (IOException e) {

                        }

                        // The URI is kept in outputFileUri so the result handler can find the
                        // photo, because the camera writes to EXTRA_OUTPUT instead of returning
                        // the image in the result intent.
                        outputFileUri = Uri.fromFile(photo);
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);


                        if (select == 1) {
                            startActivityForResult(cameraIntent, 11);

                        } else  if (select == 2) {
                            startActivityForResult(cameraIntent, 22);

                        } else  if (select == 3) {
                            startActivityForResult(cameraIntent, 33);

                        } else  {
                            startActivityForResult(cameraIntent, 44);

                        }


                    }
                } else if (options[item].equals(getString(R.string.choose_from))) {


                    // A gallery pick returns a content URI in the result intent, and
                    // onActivityResult resolves it to a file path.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    if (select == 1) {
                        startActivityForResult(pickPhoto, 111);

                    } else  if (select == 2) {
                        startActivityForResult(pickPhoto, 222);

                    } else   if (select == 3) {
                        startActivityForResult(pickPhoto, 333);
                    }else {
                        startActivityForResult(pickPhoto, 444);
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result for slot 1. The path comes from the stored outputFileUri,
        // RotateBitmapImage builds the preview, and the file is handed to the media scanner so it
        // appears in the gallery.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            imgpath1 = null;
            imgpath1 = "" + outputFileUri.getPath();
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inSampleSize = 8;
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
            cam1.setImageBitmap(RotateBitmapImage(outputFileUri));
            MediaScannerConnection.scanFile(getActivity(), new String[]{imgpath1}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }

            });

        }
        // Gallery result for slot 1. The picked content URI is queried for the MediaStore DATA
        // column to get a file path. That path is stored and also parsed into a URI so
        // RotateBitmapImage can read it back through getPath. Any exception here is swallowed, and
        // if it happens before the assignment, imgpath1 keeps its earlier value.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {

            try {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                imgpath1=picturePath;

                Uri uri=Uri.parse(picturePath);
                cam1.setImageBitmap(RotateBitmapImage(uri));
            } catch (Exception e) {

            }
        }
        // Same as the slot 1 camera branch, but fills imgpath2 and cam2.
        if (requestCode == 22 && resultCode == RESULT_OK ) {
            imgpath2 = null;
            imgpath2 = "" + outputFileUri.getPath();
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inSampleSize = 8;
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
           cam2.setImageBitmap(RotateBitmapImage(outputFileUri));
            MediaScannerConnection.scanFile(getActivity(), new String[]{imgpath2}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }

            });

        }

        // Same lookup as the slot 1 gallery branch, storing the path in imgpath2 and the preview
        // in cam2, with no surrounding catch.
        if (requestCode == 222 && resultCode == RESULT_OK && data != null) {

            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();

            imgpath2=picturePath;
            Uri uri=Uri.parse(picturePath);
            cam2.setImageBitmap(RotateBitmapImage(uri));
        }

      


    }


    /**
     * Returns false if the text is blank (with an error shown on the field) or if neither photo is
     * set (with a toast). Only on success does it replace the static values, so a failed check
     * leaves the previous ones in place.
     */
    public boolean validation() {
        String  et1_str = et1.getText().toString().trim();
        int selectedSelection1=spinner1.getSelectedItemPosition();
        int selectedSelection2=spinner2.getSelectedItemPosition();
        int selectedSelection3=spinner3.getSelectedItemPosition();


        if (!validate(et1_str, et1, li1)) return false;

        if(imgpath1==null && imgpath2==null)
        {
            Toast.makeText(getActivity(),R.string.click_vessel_images,Toast.LENGTH_SHORT).show();
            return false;
        }
        //---------------------------set array-----------------------------------
        step2Area="";
        // New lists are made on each pass, so repeated validations do not pile up entries. Each
        // spinner position is prefixed with its label: positions 0, 3 and 1 give sp10, sp23 and
        // sp31.
        step2SPArray = new ArrayList<>();
        step2ImgArray = new ArrayList<>();
       step2Area=et1_str;

        step2SPArray.add("sp1"+selectedSelection1);
        step2SPArray.add("sp2"+selectedSelection2);
        step2SPArray.add("sp3"+selectedSelection3);

       // Only set paths are added, so if just the second photo exists it sits at index 0.
       if(imgpath1!=null){ step2ImgArray.add(""+imgpath1); }
        if(imgpath2!=null){ step2ImgArray.add(""+imgpath2); }



        return true;
    }

    @Override
    public VerificationError verifyStep() {
        // The stepper treats a null return as a valid step and any non-null VerificationError as a
        // reason to stay on the step. The message here is empty.
        VerificationError verificationError = new VerificationError("");

        if (!validation ()) return verificationError;


        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * A value that is blank after trimming gets a required-field error on the layout and focus on
     * the field. Otherwise the layout's error display is turned off, so an earlier error
     * disappears.
     */
    private boolean validate(String yourString, EditText editText, TextInputLayout inputLayout) {
        if (yourString.trim().isEmpty()) {
            inputLayout.setError(getString(R.string.required));
            editText.requestFocus();
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
        }

        return true;
    }




    /**
     * Broadcasts a media scan for the URI, then reads the EXIF orientation from the file at
     * uri.getPath(). ROTATE_90, ROTATE_180 and ROTATE_270 map to those angles, and anything else,
     * including a missing tag, maps to 0. The file is then decoded at one eighth of its width and
     * height and rotated. For example, a 4000 by 3000 photo tagged ROTATE_90 decodes to 500 by 375
     * and comes back as 375 by 500.
     */
    public Bitmap RotateBitmapImage(Uri uri) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        getActivity().sendBroadcast(mediaScanIntent);
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);


        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String orString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        int orientation = orString != null ? Integer.parseInt(orString) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            rotationAngle = 90;
            Log.i("orData", rotationAngle + "");
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            rotationAngle = 180;
            Log.i("orData", rotationAngle + "");
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            rotationAngle = 270;
            Log.i("orData", rotationAngle + "");
        }

        Uri uri1 = Uri.parse(path);
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // inSampleSize 8 keeps every eighth pixel in each direction, so the preview uses about one
        // sixty-fourth of the full image's memory.
        options1.inSampleSize = 8;
        bitmap = BitmapFactory.decodeFile(uri1.getPath(), options1);

        bitmap = rotateImage(bitmap, rotationAngle);
        return bitmap;

    }

    /**
     * Rotates about the origin through a Matrix. createBitmap with filtering on resamples the
     * pixels and sizes the result to fit, so 90 and 270 degrees swap width and height, and 0 keeps
     * the size.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
