/*
 * Builds a title bar in code as a RelativeLayout: a back image pinned left, a single-line title
 * centred, and a text menu on the right that stays hidden until it gets a name. Clicks on the back
 * image and the menu go to one listener, which may be set at any time or left null. The setters
 * only change the text, style or images of the child views made in the constructor.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;

/**
 * The component's title bar: a back button on the left, the title in the middle and an optional
 * text menu on the right, each reported to the OnTitleBarClickListener.
 */
public class CustomTitleBar extends RelativeLayout {

    /**
     * Receives the two clicks; each method gets the child view that was clicked.
     */
    public interface OnTitleBarClickListener {
        void onBackClicked(View view);

        void onMenuClicked(View view);
    }

    private final ImageView backButton;
    private final TextView titleView;
    private final TextView menuView;
    /**
     * Read when a click happens, so a listener set after construction still receives clicks; while
     * null, clicks do nothing.
     */
    private OnTitleBarClickListener listener;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels; it sets the bar's minimum height, the back button's square size, and the
        // menu's height and side padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.basiclib_selector_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams backParams = new LayoutParams(height, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backButton, backParams);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        menuView = new TextView(context);
        menuView.setTextColor(Color.DKGRAY);
        menuView.setGravity(Gravity.CENTER);
        // The side padding is a quarter of the bar height, 12dp on each side.
        menuView.setPadding(height / 4, 0, height / 4, 0);
        // The menu starts gone, so a bar without a menu has nothing clickable on the right.
        menuView.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(menuView, menuParams);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked(v);
                }
            }
        });
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClicked(v);
                }
            }
        });
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Bold title when true. */
    public void setTitleStyle(boolean bold) {
        // A null family with a style gives the default typeface in bold or normal.
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackButtonBg(int drawableRes) {
        backButton.setImageResource(drawableRes);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Any name, even an empty one, makes the menu visible; nothing in the bar hides it again.
     */
    public void setMenuName(String name) {
        menuView.setText(name);
        menuView.setVisibility(VISIBLE);
    }

    public void setMenuTextSize(float sizeSp) {
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }
}
