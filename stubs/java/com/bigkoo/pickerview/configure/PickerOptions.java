// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served on Maven Central): the settings a
// builder fills in and a picker view reads.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public CustomListener customListener;

    // options picker
    public String label1, label2, label3;
    public int option1, option2, option3;
    public int x_offset_one, x_offset_two, x_offset_three;
    public boolean cyclic1, cyclic2, cyclic3;

    // time picker
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean cyclic;
    public boolean isCenterLabel;

    // general
    public final int buildType;
    public int layoutRes;
    public ViewGroup decorView;
    public Context context;
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;
    public int textSizeContent = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerWidth;
    public int focusOffset;
    public int itemsVisibleCount = 9;
    public int lineSpacing;
    public float lineSpacingMultiplier = 1.6f;
    public int outSideColor = -1;
    public boolean cancelable = true;
    public boolean labelsVisible = true;
    public boolean rotatable;
    public Typeface font = Typeface.MONOSPACE;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    /**
     * The library's constructor also sets layoutRes to its options or time layout according to
     * buildType. This stub only stores the type, so layoutRes stays 0.
     */
    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
