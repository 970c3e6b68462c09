package com.telrodex.shankephone.home.userinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.c.a.d.d;
import com.c.a.d.e;
import com.contrarywind.view.WheelView;

/**
 * 选项选择器的构建器
 */
public class PickerBuilder {

    /**
     * Every setter writes straight into this one options object and returns the builder for
     * chaining. Nothing is checked here.
     */
    private com.c.a.c.a_2 options;

    /**
     * The context and the selection listener are the only values set without a setter call.
     */
    public PickerBuilder(Context context, e listener) {
        options = new com.c.a.c.a_2(1);
        options.S = context;
        options.c = listener;
    }

    public PickerBuilder setSubmitText(String text) {
        options.T = text;
        return this;
    }

    public PickerBuilder setCancelText(String text) {
        options.U = text;
        return this;
    }

    public PickerBuilder setTitleText(String textContentTitle) {
        options.V = textContentTitle;
        return this;
    }

    public PickerBuilder setCyclic(boolean isCyclic) {
        options.aj = isCyclic;
        return this;
    }

    public PickerBuilder setSubmitColor(int textColorConfirm) {
        options.W = textColorConfirm;
        return this;
    }

    public PickerBuilder setCancelColor(int textColorCancel) {
        options.X = textColorCancel;
        return this;
    }

    public PickerBuilder setLineSpacing(int dp) {
        options.ah = dp;
        return this;
    }

    public PickerBuilder setDecorView(ViewGroup parent) {
        options.Q = parent;
        return this;
    }

    public PickerBuilder setLayoutRes(int layoutRes, com.c.a.d.a_2 customListener) {
        options.P = layoutRes;
        options.g = customListener;
        return this;
    }

    public PickerBuilder setBgColor(int color) {
        options.Z = color;
        return this;
    }

    public PickerBuilder setTitleBgColor(int color) {
        options.aa = color;
        return this;
    }

    public PickerBuilder setTitleColor(int color) {
        options.Y = color;
        return this;
    }

    public PickerBuilder setTextColorOut(int textColorOut) {
        options.ab = textColorOut;
        return this;
    }

    public PickerBuilder setTextColorCenter(int textColorCenter) {
        options.ac = textColorCenter;
        return this;
    }

    public PickerBuilder setContentTextSize(int textSizeContent) {
        options.ad = textSizeContent;
        return this;
    }

    public PickerBuilder setItemsVisibleCount(int count) {
        options.ag = count;
        return this;
    }

    public PickerBuilder setFocusOffset(int offset) {
        options.af = offset;
        return this;
    }

    public PickerBuilder setDividerWidth(int num) {
        options.ae = num;
        return this;
    }

    /**
     * This writes field k, the same field setYearRange and setStartDate write, so the last of
     * these calls wins.
     */
    public PickerBuilder setStartYear(int startYear) {
        options.k = startYear;
        return this;
    }

    public PickerBuilder setLabelsVisible(boolean visiable) {
        options.ak = visiable;
        return this;
    }

    /**
     * h_2, i and j take the three labels in year, month, day order.
     */
    public PickerBuilder setLabels(String year, String month, String day) {
        options.h_2 = year;
        options.i = month;
        options.j = day;
        return this;
    }

    public PickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.ai = multiplier;
        return this;
    }

    public PickerBuilder setDividerType(WheelView.DividerType dividerType) {
        options.an = dividerType;
        return this;
    }

    public PickerBuilder setTypeface(Typeface font) {
        options.am = font;
        return this;
    }

    /**
     * One flag per wheel, in wheel order.
     */
    public PickerBuilder setCascadeFlags(boolean option1, boolean option2, boolean option3) {
        options.q = option1;
        options.r = option2;
        options.s = option3;
        return this;
    }

    /**
     * The end year goes into l, the field setStartDate uses for the month. Calling both means the
     * later call decides k and l.
     */
    public PickerBuilder setYearRange(int startYear, int endYear) {
        options.k = startYear;
        options.l = endYear;
        return this;
    }


    public PickerBuilder setStartDate(int year, int monthOfYear, int dayOfMonth) {
        options.k = year;
        options.l = monthOfYear;
        options.m = dayOfMonth;
        return this;
    }

    public PickerBuilder setEndDate(int year, int monthOfYear, int dayOfMonth) {
        options.n = year;
        options.o = monthOfYear;
        options.p = dayOfMonth;
        return this;
    }

    public PickerBuilder setRotateEnabled(boolean rotatable) {
        options.al = rotatable;
        return this;
    }

    public PickerBuilder setOutsideCancelable(boolean canceledOutside) {
        options.u = canceledOutside;
        return this;
    }

    public PickerBuilder setOptionsSelectChangeListener(d listener) {
        options.f = listener;
        return this;
    }

    /**
     * Each call constructs a new picker from the same options instance.
     */
    public com.c.a.f.b_2 build() {
        com.c.a.f.b_2 optionsPickerView = new com.c.a.f.b_2<>(options);
        return optionsPickerView;
    }

}
