// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served on Maven Central): a one-wheel
// options picker over the items set with setPicker.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items = new ArrayList<>();
    private WheelView wheel1;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        this.options1Items = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    @Override
    protected void initWheels() {
        int last = Math.max(0, options1Items.size() - 1);
        wheel1 = addWheel(0, last, mPickerOptions.option1, mPickerOptions.cyclic1);
        String[] labels = new String[last + 1];
        for (int i = 0; i <= last; i++) {
            // Each label is String.valueOf of the item, unlike the library's wheel, which shows
            // getPickerViewText() for items that implement IPickerViewData.
            labels[i] = i < options1Items.size() ? String.valueOf(options1Items.get(i)) : "";
        }
        wheel1.setDisplayedValues(labels);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
    }

    @Override
    public void returnData(View submitButton) {
        if (mPickerOptions.optionsSelectListener != null && !options1Items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), 0, 0, submitButton);
        }
    }
}
