/*
 * Logs its own creation and finishes itself at once in onCreate, so the activity closes as soon as
 * it starts.
 */
package com.telrodex.shankephone.app;

import android.os.Bundle;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;

public class ExitActivity extends BaseBizActivity {

    private static final String TAG = "ExitActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "ExitActivity");
        finish();
    }
}
