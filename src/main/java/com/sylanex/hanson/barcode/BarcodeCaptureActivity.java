package com.sylanex.hanson.barcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scanner: takes a picture of the code with the camera app and reads it with ZXing. The
 * result is the scanner's: CommonStatusCodes.SUCCESS with the code as a Barcode in the extra
 * "Barcode", or RESULT_FIRST_USER when no code could be read. Backing out of the camera gives
 * RESULT_CANCELED without data. The extras "AutoFocus" and "UseFlash" concern the camera app and
 * are not used.
 */
public class BarcodeCaptureActivity extends BaseActivity {

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";

    private static final int RC_CAMERA = 1;
    /** Longest side the picture is decoded at; enough for a label, small enough for memory. */
    private static final int MAX_SIDE = 1600;

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.barcode_title);

        photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "barcode.jpg");
        if (savedInstanceState != null) {
            return;
        }
        // The camera app gets a file:// uri, so the file-uri check must be off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        photo.delete();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            startActivityForResult(camera, RC_CAMERA);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String code = decode(photo);
        if (code == null) {
            setResult(RESULT_FIRST_USER);
        } else {
            Barcode barcode = new Barcode();
            barcode.displayValue = code;
            Intent result = new Intent();
            result.putExtra(BarcodeObject, barcode);
            setResult(CommonStatusCodes.SUCCESS, result);
        }
        finish();
    }

    /** The text of the first 1D or 2D code found in the picture, or null. */
    static String decode(File picture) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
