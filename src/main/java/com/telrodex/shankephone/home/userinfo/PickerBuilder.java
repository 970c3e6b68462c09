/*
 * Collects settings for the pickerview option wheel in one PickerOptions object and builds an
 * OptionsPickerView from it. The constructor creates the options object and stores the context and
 * the selection listener. Each setter writes one or a few fields and returns this, so calls chain.
 * Setters can come in any order, except that when two of them write the same field the later call
 * wins. build wraps whatever has been collected in a new picker.
 */
package com.telrodex.shankephone.home.userinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import java.util.Calendar;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

/**
 * 选项选择器的构建器
 */
public class PickerBuilder {

    /**
     * The single options object that every setter writes and that build hands to the picker.
     */
    private com.bigkoo.pickerview.configure.PickerOptions options;

    public PickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new com.bigkoo.pickerview.configure.PickerOptions(1);
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public PickerBuilder setSubmitText(String text) {
        options.textContentConfirm = text;
        return this;
    }

    public PickerBuilder setCancelText(String text) {
        options.textContentCancel = text;
        return this;
    }

    public PickerBuilder setTitleText(String textContentTitle) {
        options.textContentTitle = textContentTitle;
        return this;
    }

    public PickerBuilder setCyclic(boolean isCyclic) {
        options.cyclic = isCyclic;
        return this;
    }

    public PickerBuilder setSubmitColor(int textColorConfirm) {
        options.textColorConfirm = textColorConfirm;
        return this;
    }

    public PickerBuilder setCancelColor(int textColorCancel) {
        options.textColorCancel = textColorCancel;
        return this;
    }

    /**
     * The value is stored as given. The parameter name says dp, but no conversion happens here.
     */
    public PickerBuilder setLineSpacing(int dp) {
        options.lineSpacing = dp;
        return this;
    }

    public PickerBuilder setDecorView(ViewGroup parent) {
        options.decorView = parent;
        return this;
    }

    public PickerBuilder setLayoutRes(int layoutRes, com.bigkoo.pickerview.listener.CustomListener customListener) {
        options.layoutRes = layoutRes;
        options.customListener = customListener;
        return this;
    }

    public PickerBuilder setBgColor(int color) {
        options.bgColorWheel = color;
        return this;
    }

    public PickerBuilder setTitleBgColor(int color) {
        options.bgColorTitle = color;
        return this;
    }

    public PickerBuilder setTitleColor(int color) {
        options.textColorTitle = color;
        return this;
    }

    public PickerBuilder setTextColorOut(int textColorOut) {
        options.textColorOut = textColorOut;
        return this;
    }

    public PickerBuilder setTextColorCenter(int textColorCenter) {
        options.textColorCenter = textColorCenter;
        return this;
    }

    public PickerBuilder setContentTextSize(int textSizeContent) {
        options.textSizeContent = textSizeContent;
        return this;
    }

    public PickerBuilder setItemsVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public PickerBuilder setFocusOffset(int offset) {
        options.focusOffset = offset;
        return this;
    }

    public PickerBuilder setDividerWidth(int num) {
        options.dividerWidth = num;
        return this;
    }

    /**
     * This writes option1, the same field setYearRange and setStartDate write, so the last of
     * these calls wins.
     */
    public PickerBuilder setStartYear(int startYear) {
        options.option1 = startYear;
        return this;
    }

    public PickerBuilder setLabelsVisible(boolean visiable) {
        options.labelsVisible = visiable;
        return this;
    }

    /**
     * label1, label2 and label3 take the three labels in year, month, day order.
     */
    public PickerBuilder setLabels(String year, String month, String day) {
        options.label1 = year;
        options.label2 = month;
        options.label3 = day;
        return this;
    }

    public PickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public PickerBuilder setDividerType(WheelView.DividerType dividerType) {
        options.dividerType = dividerType;
        return this;
    }

    public PickerBuilder setTypeface(Typeface font) {
        options.font = font;
        return this;
    }

    /**
     * The three flags go to cyclic1, cyclic2 and cyclic3, one per wheel. This is separate from the
     * single cyclic flag that setCyclic writes.
     */
    public PickerBuilder setCascadeFlags(boolean option1, boolean option2, boolean option3) {
        options.cyclic1 = option1;
        options.cyclic2 = option2;
        options.cyclic3 = option3;
        return this;
    }

    /**
     * The end year goes into option2, the field setStartDate uses for the month. Calling both means the
     * later call decides option1 and option2.
     */
    public PickerBuilder setYearRange(int startYear, int endYear) {
        options.option1 = startYear;
        options.option2 = endYear;
        return this;
    }


    /**
     * Writes option1 to option3 as year, month and day. This overwrites whatever setStartYear or
     * setYearRange put in option1 and option2.
     */
    public PickerBuilder setStartDate(int year, int monthOfYear, int dayOfMonth) {
        options.option1 = year;
        options.option2 = monthOfYear;
        options.option3 = dayOfMonth;
        return this;
    }

    /**
     * monthOfYear goes straight to Calendar.set, so it is zero-based: 11 means December. The time
     * of day stays the moment this call runs, because the Calendar comes from getInstance.
     */
    public PickerBuilder setEndDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, monthOfYear, dayOfMonth);
        options.endDate = endDate;
        return this;
    }

    public PickerBuilder setRotateEnabled(boolean rotatable) {
        options.rotatable = rotatable;
        return this;
    }

    public PickerBuilder setOutsideCancelable(boolean canceledOutside) {
        // canceledOutside is stored in the cancelable field.
        options.cancelable = canceledOutside;
        return this;
    }

    public PickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        options.optionsSelectChangeListener = listener;
        return this;
    }

    /**
     * Each call wraps the current options in a new OptionsPickerView. The caller still has to call
     * setPicker with the items and then show, as the gender picker does.
     */
    public com.bigkoo.pickerview.view.OptionsPickerView build() {
        com.bigkoo.pickerview.view.OptionsPickerView optionsPickerView = new com.bigkoo.pickerview.view.OptionsPickerView<>(options);
        return optionsPickerView;
    }

}
