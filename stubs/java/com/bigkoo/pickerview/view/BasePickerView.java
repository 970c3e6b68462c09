// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served on Maven Central): a bottom panel
// with a cancel button, a title and a submit button over a row of wheels, laid over the activity's
// content (or the decor view the options name) while it shows.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private FrameLayout rootView;
    protected LinearLayout wheelsLayout;
    private boolean showing;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
        this.context = pickerOptions.context;
    }

    private void build() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mPickerOptions.outSideColor != -1) {
            rootView.setBackgroundColor(mPickerOptions.outSideColor);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerOptions.cancelable) {
                    dismiss();
                }
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        panel.setBackgroundColor(mPickerOptions.bgColorWheel);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(mPickerOptions.bgColorTitle);
        Button cancel = new Button(context);
        // An empty or null cancel text gives Cancel here, and an empty confirm text gives OK on
        // the submit button below, where the library falls back to its own string resources.
        cancel.setText(TextUtils.isEmpty(mPickerOptions.textContentCancel) ? "Cancel" : mPickerOptions.textContentCancel);
        cancel.setTextColor(mPickerOptions.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(mPickerOptions.textColorTitle);
        title.setText(mPickerOptions.textContentTitle == null ? "" : mPickerOptions.textContentTitle);
        Button submit = new Button(context);
        submit.setText(TextUtils.isEmpty(mPickerOptions.textContentConfirm) ? "OK" : mPickerOptions.textContentConfirm);
        submit.setTextColor(mPickerOptions.textColorConfirm);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(titleBar);

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        panel.addView(wheelsLayout);
        initWheels();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(panel, params);
    }

    protected WheelView addWheel(int min, int max, int value, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        wheel.setValue(Math.min(Math.max(value, min), Math.max(min, max)));
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Adds this picker's wheels to wheelsLayout. */
    protected abstract void initWheels();

    /** Hands the selection to the listener; called by the submit button. */
    public abstract void returnData(View submitButton);

    private ViewGroup decorView() {
        if (mPickerOptions.decorView != null) {
            return mPickerOptions.decorView;
        }
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * The panel appears at once, while the library by default plays an entry animation on it.
     */
    public void show() {
        if (showing) {
            return;
        }
        if (rootView == null) {
            build();
        }
        decorView().addView(rootView);
        showing = true;
    }

    /**
     * The panel is removed at once, while the library by default plays an exit animation before it
     * removes the view.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        showing = false;
    }
}
