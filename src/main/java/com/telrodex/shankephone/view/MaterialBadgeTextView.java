/*
 * Sets its red oval background and white centred text once in the constructor. setBadgeCount then
 * sets both the text and the visibility together.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red round badge with a count in white; counts over 99 show as "99+", and 0 hides it.
 */
public class MaterialBadgeTextView extends TextView {

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#F2403C"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Negative counts hide it as well, and GONE frees its space in the layout. For example,
        // 150 shows 99+ and 7 shows 7.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
