/*
 * setTargetView detaches the badge from any earlier parent, attaches it to the target and makes it
 * visible; margins and count are applied afterwards, as margins need the layout params that
 * attaching gives.
 */
package com.telrodex.shankephone.home.bbs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Corner badge of a tab: a count (NUMBER) or a plain dot (ICON), placed in the top right corner of
 * the target layout.
 */
public class BadgeView extends TextView {

    public enum TYPE {
        NUMBER, ICON
    }

    public BadgeView(Context context) {
        // Centered white text at 10 sp, hidden until it is attached to a target.
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setVisibility(View.GONE);
    }

    public void setTargetView(View target) {
        // A view may have only one parent, so it leaves the old one before addView, which would
        // otherwise throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout) target).addView(this, params);
        } else if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        // Shown even before a count is set, so it appears empty until setBadgeCount runs.
        setVisibility(View.VISIBLE);
    }

    /**
     * Margins in dp.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before attaching there are no margin params, so the call does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // dp to pixels with truncation: 3 dp at density 1.5 gives 4.5, cast to 4 pixels.
            float density = getResources().getDisplayMetrics().density;
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (left * density), (int) (top * density),
                    (int) (right * density), (int) (bottom * density));
            setLayoutParams(params);
        }
    }

    /**
     * A count of 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
