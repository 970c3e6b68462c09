/*
 * Builds a bottom dialog with an hour wheel and a minute wheel, limited to the window from
 * startHour:startMinute to endHour:endMinute. setDate sets both ranges and the first selection,
 * and registers a listener so that moving the hour wheel recomputes the minute range through
 * limitMinutes. Confirm dismisses the dialog and, when a listener is set, reports today's date at
 * the picked hour and minute with seconds set to zero.
 */
package com.telrodex.shankephone.component.fengmai.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom dialog picking an hour and minute of today between a start and an end time; confirm
 * reports the picked time to the OnTimeSelectListener.
 */
public class TimePickerView {

    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type, int startHour, int endHour, int startMinute, int endMinute) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        root.addView(submit);
        LinearLayout wheels = new LinearLayout(context);
        hours = new NumberPicker(context);
        minutes = new NumberPicker(context);
        wheels.addView(hours);
        wheels.addView(minutes);
        root.addView(wheels);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // The constructor starts at the current time, clamped into the window.
        setDate(new Date(), startHour, endHour, startMinute, endMinute);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // Starts from the current instant, so the date is today and the milliseconds
                    // are those of now.
                    Calendar picked = Calendar.getInstance();
                    picked.set(Calendar.HOUR_OF_DAY, hours.getValue());
                    picked.set(Calendar.MINUTE, minutes.getValue());
                    picked.set(Calendar.SECOND, 0);
                    listener.onTimeSelect(picked.getTime());
                }
            }
        });
    }

    /** Limits the wheels to startHour:startMinute .. endHour:endMinute and selects the date's time inside them. */
    public void setDate(Date date, int startHour, int endHour, int startMinute, int endMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Hours are clamped to 0..23 and the maximum never falls below the minimum: start 20 with
        // end 8 gives the single hour 20.
        hours.setMinValue(Math.max(0, Math.min(startHour, 23)));
        hours.setMaxValue(Math.max(hours.getMinValue(), Math.min(endHour, 23)));
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        // The date's hour is clamped into the hour range: 7 with a range of 9..18 selects 9.
        hours.setValue(Math.max(hours.getMinValue(), Math.min(calendar.get(Calendar.HOUR_OF_DAY), hours.getMaxValue())));
        limitMinutes(startHour, endHour, startMinute, endMinute);
        hours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMinutes(startHour, endHour, startMinute, endMinute);
            }
        });
        // In the start hour the minute is raised to startMinute, and in the end hour it is lowered
        // to endMinute: 9:10 with a 9:30 start selects 9:30.
        int minute = calendar.get(Calendar.MINUTE);
        if (hours.getValue() == startHour) {
            minute = Math.max(minute, startMinute);
        }
        if (hours.getValue() == endHour) {
            minute = Math.min(minute, endMinute);
        }
        minutes.setValue(Math.max(0, Math.min(minute, 59)));
    }

    private void limitMinutes(int startHour, int endHour, int startMinute, int endMinute) {
        int hour = hours.getValue();
        // Opening the maximum back to 59 first keeps the new minimum from passing a maximum left
        // over from a previous end hour.
        minutes.setMaxValue(59);
        // Only the start hour raises the minimum and only the end hour lowers the maximum; when
        // both are the same hour the range is startMinute..endMinute, and the maximum is never
        // below the minimum.
        minutes.setMinValue(hour == startHour ? Math.max(0, Math.min(startMinute, 59)) : 0);
        minutes.setMaxValue(hour == endHour ? Math.max(minutes.getMinValue(), Math.min(endMinute, 59)) : 59);
    }

    public void setCyclic(boolean cyclic) {
        hours.setWrapSelectorWheel(cyclic);
        minutes.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
