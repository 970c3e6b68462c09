/*
 * A centred TextView whose background is an oval GradientDrawable; the colour changes in place on
 * that drawable.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text on a round background, light grey until setmBgColor gives its colour.
 */
public class RoundTextView extends TextView {
    /**
     * One drawable is kept, so setmBgColor recolours the background already installed rather than
     * setting a new one.
     */
    private final GradientDrawable background = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval fills the view's bounds and is a circle only when the view is square.
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#EEEEEE"));
        setBackground(background);
        setGravity(Gravity.CENTER);
    }

    public void setmBgColor(int color) {
        background.setColor(color);
    }
}
