/*
 * Hosts a SignatureView that is added in code to the sig_pad container. The Clear, Save and Cancel
 * buttons all go through one onClick() handler. The view collects every touch stroke into one
 * Path. On save, that path is drawn onto a white bitmap, written to a PNG file, and the file path
 * is returned to the caller.
 */
package com.sylanex.hanson.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sylanex.hanson.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Signature pad. The user signs with a finger; Save writes the signature as a PNG into
 * "<external storage>/Heavy Vehicle Inspection/Signatures/" (the folder the report templates empty
 * once a report is made) and returns RESULT_OK with the extras "status"="done" and "image"=the
 * file's absolute path. Cancel or back returns RESULT_CANCELED.
 */
public class CaptureSignature extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the only copy of the strokes. It is created in onCreate(), so a recreated activity
     * starts with an empty pad.
     */
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature);
        setTitle(R.string.signature);

        signatureView = new SignatureView(this);
        ((ViewGroup) findViewById(R.id.sig_pad)).addView(signatureView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.sig_clear).setOnClickListener(this);
        findViewById(R.id.sig_save).setOnClickListener(this);
        findViewById(R.id.sig_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids registered in onCreate() reach this switch.
        switch (v.getId()) {
            case R.id.sig_clear:
                signatureView.clear();
                break;
            case R.id.sig_save:
                save();
                break;
            case R.id.sig_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void save() {
        // empty becomes false on the first finger-down and true again only after clear(). A tap
        // with no movement therefore counts as a signature.
        if (signatureView.isEmpty()) {
            Toast.makeText(this, R.string.sign_first, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/Heavy Vehicle Inspection/" + "Signatures/");
        // The result of mkdirs() is not checked. If the folder is missing, the FileOutputStream
        // throws FileNotFoundException, which is an IOException, and the catch shows
        // sign_not_saved.
        dir.mkdirs();
        // Names the file "sign_<milliseconds>.png", so saves made in different milliseconds never
        // overwrite each other.
        File file = new File(dir, "sign_" + Calendar.getInstance().getTimeInMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, R.string.sign_not_saved, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("status", "done");
        intent.putExtra("image", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws the finger's strokes in black on white.
     */
    static class SignatureView extends View {

        /**
         * Keeps every stroke since the last clear(). Each finger-down begins a new subpath with
         * moveTo(), so separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Converts a 5 dp stroke to pixels, so a screen with density 2.0 draws it 10 px wide.
            paint.setStrokeWidth(5f * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // The action is not masked, so extra-pointer events and ACTION_UP go to the default
            // branch. That branch still consumes the event but changes nothing and skips the
            // redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // a tap alone leaves a dot
                    path.lineTo(x + 0.1f, y);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points batched since the last move event are added first, which keeps fast
                    // strokes from being drawn as straight cuts between frames.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                default:
                    return true;
            }
            invalidate();
            // Returning true on ACTION_DOWN is what makes the view receive the MOVE events that
            // follow.
            return true;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        boolean isEmpty() {
            return empty;
        }

        Bitmap getBitmap() {
            // Bitmap.createBitmap throws for a width or height of 0, as happens before layout, so
            // each size is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap starts fully transparent and the view's background is not drawn
            // here, so it is painted white first to give the PNG a white background.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
