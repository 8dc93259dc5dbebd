package com.sylanex.hanson.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText ruled like a notepad: a line is drawn under every text line, and empty lines fill
 * the rest of the box, so the notes fields look like lined paper.
 */
public class LineEdittext extends EditText {

    private Rect mRect;
    private Paint mPaint;

    public LineEdittext(Context context) {
        super(context);
        init();
    }

    public LineEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();

        // Enough lines for the text, or to fill the visible box when the text is shorter.
        int boxLines = (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, lineHeight);
        int count = Math.max(getLineCount(), boxLines);

        // The first line's baseline; each following rule sits one line height lower.
        int baseline = getLineBounds(0, mRect);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(mRect.left, baseline + 1, mRect.right, baseline + 1, mPaint);
            baseline += lineHeight;
        }

        super.onDraw(canvas);
    }
}
