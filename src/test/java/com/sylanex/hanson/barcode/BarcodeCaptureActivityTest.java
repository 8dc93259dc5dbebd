package com.sylanex.hanson.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.sylanex.hanson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    @Test
    public void typedCodeComesBackAsTheBarcodesDisplayValue() {
        BarcodeCaptureActivity activity = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        EditText value = (EditText) activity.findViewById(R.id.barcode_value);

        activity.findViewById(R.id.barcode_confirm).performClick();
        assertFalse(activity.isFinishing());

        value.setText(" SN-4711 ");
        activity.findViewById(R.id.barcode_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(activity).getResultCode());
        Barcode barcode = shadowOf(activity).getResultIntent().getParcelableExtra("Barcode");
        assertEquals("SN-4711", barcode.displayValue);
    }
}
