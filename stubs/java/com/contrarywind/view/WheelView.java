// Stand-in for Android-PickerView's WheelView (com.contrarywind.view, not served on Maven Central):
// the app names only its divider type; the pickers draw their wheels with the platform NumberPicker.
package com.contrarywind.view;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL, WRAP
    }

    public WheelView(Context context) {
        super(context);
    }
}
