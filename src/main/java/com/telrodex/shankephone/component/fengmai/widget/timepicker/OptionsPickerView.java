/*
 * Builds a bottom dialog in code from an OptionsPickerBuilder: a bar with cancel, title and
 * confirm, above two NumberPicker wheels. setPicker loads the first column and then the
 * second-column list that matches the first wheel's index; turning the first wheel reloads the
 * second at index 0. Confirm dismisses the dialog and passes both wheel indexes to the builder's
 * listener.
 */
package com.telrodex.shankephone.component.fengmai.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with two linked wheels: the first column's options and, for the picked one,
 * its second-column options. Confirm reports both indexes to the OnOptionsSelectListener.
 */
public class OptionsPickerView {

    /**
     * options3 is always 0 from this view; v is the confirm button.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final NumberPicker first;
    private final NumberPicker second;
    /**
     * Empty until setPicker swaps in the caller's lists, which are kept by reference.
     */
    private List<?> firstItems = new ArrayList<>();
    /**
     * Indexed by first-column position: entry i holds the second-column options for first option
     * i.
     */
    private List<? extends List<?>> secondItems = new ArrayList<>();
    /**
     * The initial indexes from setSelectOptions, applied by setPicker; an index past the end
     * selects the last entry.
     */
    private final int selectFirst;
    private final int selectSecond;

    private OptionsPickerView(final OptionsPickerBuilder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        // Touching outside cancels the dialog only when the builder allows it, which is true by
        // default.
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(builder.cancelColor);
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setTextColor(builder.submitColor);
        bar.addView(cancel);
        // Zero width with weight 1 lets the title fill the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        first = new NumberPicker(context);
        second = new NumberPicker(context);
        wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The window background takes the colour from setBackgroundId, transparent by default,
            // while bgColor paints the content itself.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundId));
        }
        selectFirst = builder.option1;
        selectSecond = builder.option2;
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new first option has its own second list, so the second wheel is rebuilt and
                // reset to its first entry.
                fillSecond(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The reported values are wheel indexes into the caller's lists, not the items
                // themselves; builder.listener must be non-null here.
                builder.listener.onOptionsSelect(first.getValue(), second.getValue(), 0, v);
            }
        });
    }

    /**
     * Fills the first wheel at the preset index, then the second wheel from the list for the first
     * wheel's resulting index; the second preset is used only here.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        firstItems = options1Items;
        secondItems = options2Items;
        fill(first, firstItems, selectFirst);
        fillSecond(selectSecond);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void fillSecond(int select) {
        // A first index with no second list gets an empty list, which fill shows as one blank
        // entry: with 3 first options and 2 second lists, index 2 gets an empty wheel.
        List<?> items = first.getValue() < secondItems.size() ? secondItems.get(first.getValue()) : new ArrayList<>();
        fill(second, items, select);
    }

    private static void fill(NumberPicker picker, List<?> items, int select) {
        // At least one label: an empty list would give a maximum of -1, which NumberPicker
        // rejects, so it becomes one blank entry at index 0.
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // Clearing the old labels before the range changes keeps NumberPicker from reading the
        // old, shorter array with the new maximum.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        // The preset index is capped at the last label: select 5 with 3 labels selects index 2.
        picker.setValue(Math.min(select, labels.length - 1));
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Collects the dialog settings; context and listener are required and every other field has a
     * default; build makes a new view on each call.
     */
    public static class OptionsPickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int option1;
        private int option2;
        private int bgColor = Color.WHITE;
        private int submitColor = Color.BLACK;
        private int cancelColor = Color.BLACK;
        private int titleColor = Color.BLACK;
        private boolean outSideCancelable = true;
        private int backgroundId = Color.TRANSPARENT;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public OptionsPickerBuilder setContentTextSize(int size) {
            return this;
        }

        public OptionsPickerBuilder setDividerColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public OptionsPickerBuilder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public OptionsPickerBuilder setSelectedItemBgColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setCenterLineColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public OptionsPickerBuilder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public OptionsPickerBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerBuilder setBackgroundId(int color) {
            this.backgroundId = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
