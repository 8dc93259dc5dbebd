// Stand-in for robertlevonyan's CustomFloatingActionButton FloatingActionButton (not served); only the members the app calls.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * A round button in the theme's accent colour showing "+" until setFabText gives it a text; with a
 * longer text it grows into a pill.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : 0xFFFF4081;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(28 * dp);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        setMinWidth((int) (56 * dp));
        setMinimumWidth((int) (56 * dp));
        setMinHeight((int) (56 * dp));
        setMinimumHeight((int) (56 * dp));
        setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(6 * dp);
        }
        if (getText().length() == 0) {
            setText("+");
        }
    }

    public void setFabText(String text) {
        setText(text);
    }
}
