package com.telrodex.shankephone.coffee.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时分选择器：在门店营业的时分范围内选当天的时间，点确定后回调所选时间
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

    public enum Type {
        HOURS_MINS
    }

    public interface TimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final TimePicker timePicker;
    private final TextView submitView;
    private TimeSelectListener timeSelectListener;
    private int startHour;
    private int endHour;
    private int startMinute;
    private int endMinute;

    public TimePickerView(Context context, Type type, int startHour, int endHour, int startMinute, int endMinute) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        submitView = new TextView(context);
        submitView.setText(android.R.string.ok);
        submitView.setGravity(Gravity.END);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setOnClickListener(this);
        root.addView(submitView);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        root.addView(timePicker);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setRange(startHour, endHour, startMinute, endMinute);
    }

    private void setRange(int startHour, int endHour, int startMinute, int endMinute) {
        this.startHour = startHour;
        this.endHour = endHour;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    /**
     * 选中 date 的时分，超出营业范围时取最近的一端
     */
    public void setTime(Date date, int startHour, int endHour, int startMinute, int endMinute) {
        setRange(startHour, endHour, startMinute, endMinute);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minutes = clamp(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        timePicker.setCurrentHour(minutes / 60);
        timePicker.setCurrentMinute(minutes % 60);
    }

    private int clamp(int minutes) {
        return Math.max(startHour * 60 + startMinute, Math.min(endHour * 60 + endMinute, minutes));
    }

    /** 系统时间控件的滚轮不循环，此设置不改变其行为 */
    public void setCyclic(boolean cyclic) {
    }

    public void setOnTimeSelectListener(TimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        int minutes = clamp(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        dismiss();
    }
}
