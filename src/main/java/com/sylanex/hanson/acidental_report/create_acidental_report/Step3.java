/*
 * Collects the last page of the accident report: a date, two times, the reporter's name and a
 * signature captured in a separate activity. The name is prefilled from the stored user profile,
 * and the signature's path and bitmap come back through onActivityResult. When the stepper asks to
 * finish, validation checks the name and signature, copies the four text values into the static
 * step3Array, and starts building an AcidentalPDF on a background thread behind a non-cancelable
 * progress dialog.
 */
package com.sylanex.hanson.acidental_report.create_acidental_report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.acidental_report.AcidentalPDF;
import com.sylanex.hanson.userprofile.HVI_UserProfile;
import com.sylanex.hanson.userprofile.UserDB;
import com.sylanex.hanson.util.CaptureSignature;
import com.sylanex.hanson.util.LineEdittext;
import com.sylanex.hanson.util.SharedValue;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_OK;

public class Step3 extends Fragment implements Step{
    View rootView;
    /**
     * Path of the captured signature file. Validation accepts the report as signed when this is
     * non-null.
     */
    String absolutePath;
    /**
     * Last captured signature bitmap, held in a static field so other code can read it without
     * this fragment.
     */
    public static Bitmap signeBitmap;
    ImageView mic1,mic2,mic3,imgSignature;
    LineEdittext et1,et2,et3;
    EditText et4;
    /**
     * Set only by a passing validation, in a fixed order of date, first time, second time and
     * name.
     */
    public static ArrayList step3Array;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.acidental_step3,container,false);
        mic1= rootView.findViewById(R.id.mic1);
        mic2= rootView.findViewById(R.id.mic2);
        mic3= rootView.findViewById(R.id.mic3);
        imgSignature= rootView.findViewById(R.id.imgSignature);
        et1= rootView.findViewById(R.id.et1);
        et2= rootView.findViewById(R.id.et2);
        et3= rootView.findViewById(R.id.et3);
        et4= rootView.findViewById(R.id.et4);
        UserDB userDB=new UserDB(getActivity());
        List<HVI_UserProfile> hvi_userProfileList=userDB.getUserProfileList();
        // Prefills only when a profile exists. If the stored admin value is employee (in any
        // letter case), the stored inspector value is used; otherwise the first profile's
        // inspector name is used.
        if(hvi_userProfileList.size()!=0){
            final SharedValue sharedValue=new SharedValue(getActivity());
            if(sharedValue.getValue("admin","").equalsIgnoreCase("employee")){
                et4.setText(sharedValue.getValue("inspector",""));
            }else {
                et4.setText(hvi_userProfileList.get(0).getInspector_name());

            }
        }
        imgSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signature screen opens only once the camera permission is granted. Otherwise
                // the tap just requests it with code 119, and both rationale branches make the
                // same request.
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
                }else {
                    Intent intent=new Intent(getActivity(),CaptureSignature.class);
                    startActivityForResult(intent,101);

                }
            }
        });


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects extras with status done and the file path under image. The path is kept even if
        // the file is absent, while the preview and signeBitmap update only when the file exists.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bundle extras=data.getExtras();
            if(extras.getString("status").equalsIgnoreCase("done")){
                String filepath=extras.getString("image");
                absolutePath = extras.getString("image");

                File imgFile = new  File(filepath);
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    signeBitmap =myBitmap;
                    imgSignature.setImageBitmap(myBitmap);
                }
            }

        }



    }

    /**
     * Requires a non-empty name and a signature path, showing a toast and returning false
     * otherwise. The date and time fields are not checked and may be empty.
     */
    public boolean validation() {
        final String date1=et1.getText().toString().trim();
        String time1=et2.getText().toString().trim();
        String time2=et3.getText().toString().trim();
        String name1=et4.getText().toString().trim();
        if(name1.isEmpty()){

            Toast.makeText(getActivity(),R.string.reporter_name_missing,Toast.LENGTH_SHORT).show();
            return false;
        }

        if(absolutePath==null){
            Toast.makeText(getActivity(),R.string.signature_missing,Toast.LENGTH_SHORT).show();
            return false;
        }
        step3Array=new ArrayList();
        step3Array.add(""+date1);
        step3Array.add(""+time1);
        step3Array.add(""+time2);
        step3Array.add(""+name1);






        final ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(),getResources().getString(R.string.pleaseWait), getString(R.string.reportgenerating), true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
        // The activity is captured before the thread starts, so the worker can still reach it to
        // show the failure toast on the UI thread.
        final Activity activity = getActivity();
        // The report is built off the main thread, and validation returns true at once without
        // waiting for it. The dialog is dismissed whether construction succeeds or throws.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    AcidentalPDF myPDFClass = new AcidentalPDF(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Report could not be generated", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                ringProgressDialog.dismiss();
            }
        }).start();










        return true;
    }

    @Override
    public VerificationError verifyStep() {
        // A null return lets the stepper complete, while this non-null error keeps the user on the
        // step.
        VerificationError verificationError = new VerificationError("errrrr");

        if (!validation ()) return verificationError;


        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
