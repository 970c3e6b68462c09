/*
 * onMeasure and onLayout walk the children with the same rule, so lines break at the same children
 * in both. A child that would pass the right edge starts a new line below the tallest child of the
 * current one. setLables adds TextViews built here that follow the same flow.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * leaving SPACING_DP between children and lines.
 */
public class LineBreakLayout extends ViewGroup {
    private static final int SPACING_DP = 6;

    private final int spacing;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, used between children, between lines and as label padding.
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows one small text label per entry; with append the labels go after the ones shown,
     * otherwise they replace them.
     */
    public void setLables(List<String> labels, boolean append) {
        if (!append) {
            removeAllViews();
        }
        for (String label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(Color.parseColor("#666666"));
            view.setBackgroundColor(Color.parseColor("#F2F2F2"));
            view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take neither width nor a place in the line.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x already includes the spacing after the previous child. The x > 0 test keeps a
            // child wider than the line from leaving an empty line before it. With maxWidth 300,
            // spacing 12 and 100-wide children, the first two sit at 0 and 112, and the third,
            // needing 324, moves to the next line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the size the spec offers, so wrap_content still fills the room
        // available. The height is the summed lines plus padding, limited by resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Must match the test in onMeasure; changing one without the other makes the laid-out
            // lines differ from the measured height.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
