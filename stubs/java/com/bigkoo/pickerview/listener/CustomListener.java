// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served on Maven Central): listener type.
package com.bigkoo.pickerview.listener;

import android.view.View;


public interface CustomListener {
    void customLayout(View v);
}
