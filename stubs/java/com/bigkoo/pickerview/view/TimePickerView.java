// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served on Maven Central): a year, month,
// day picker bounded by the range the builder set.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    @Override
    protected void initWheels() {
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        int startYear = mPickerOptions.startDate != null ? mPickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int endYear = mPickerOptions.endDate != null ? mPickerOptions.endDate.get(Calendar.YEAR) : 2100;
        yearWheel = addWheel(startYear, endYear, date.get(Calendar.YEAR), mPickerOptions.cyclic);
        monthWheel = addWheel(1, 12, date.get(Calendar.MONTH) + 1, mPickerOptions.cyclic);
        // The day wheel always offers 1 to 31 whatever month is chosen, unlike the library, which
        // fits its day wheel to the chosen month; here an impossible day is only clamped when
        // selected() reads the wheels.
        dayWheel = addWheel(1, 31, date.get(Calendar.DAY_OF_MONTH), mPickerOptions.cyclic);
    }

    /** The picked day, clamped to the month's length and to the builder's range. */
    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, yearWheel.getValue());
        calendar.set(Calendar.MONTH, monthWheel.getValue() - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getValue(), maxDay));
        if (mPickerOptions.startDate != null && calendar.before(mPickerOptions.startDate)) {
            calendar.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null && calendar.after(mPickerOptions.endDate)) {
            calendar.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
        return calendar;
    }

    @Override
    public void returnData(View submitButton) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected().getTime(), submitButton);
        }
    }
}
