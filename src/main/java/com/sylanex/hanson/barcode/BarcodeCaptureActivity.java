package com.sylanex.hanson.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;

/**
 * Stand-in for the camera barcode scanner: no camera decoder is available here, so the user types
 * the code printed on the vehicle into a field and confirms it. The result is the scanner's:
 * CommonStatusCodes.SUCCESS with the code as the displayValue of a Barcode in the extra
 * "Barcode". The extras "AutoFocus" and "UseFlash" concern the camera and are not used.
 */
public class BarcodeCaptureActivity extends BaseActivity {

    public static final String BarcodeObject = "Barcode";

    private EditText barcodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_capture);
        setTitle(R.string.barcode_title);

        barcodeValue = (EditText) findViewById(R.id.barcode_value);
        findViewById(R.id.barcode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = barcodeValue.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    barcodeValue.setError(getString(R.string.barcode_empty));
                    return;
                }
                Barcode barcode = new Barcode();
                barcode.displayValue = code;
                Intent data = new Intent();
                data.putExtra(BarcodeObject, barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
            }
        });
    }
}
