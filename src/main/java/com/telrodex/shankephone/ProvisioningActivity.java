/*
 * Forwards a provisioning request. It stores the AppID extra as the service id with option flag 1
 * in BizApplication, starts CUPluginActivity and finishes at once.
 */
package com.telrodex.shankephone;

import android.content.Intent;
import android.os.Bundle;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.card.CUPluginActivity;

/**
 * 应用开通中转
 */
public class ProvisioningActivity extends BaseBizActivity {

    private static final String TAG = "ProvisioningActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        Intent intent = getIntent();
        String appID = intent.getStringExtra("AppID");
        // AppID is passed on even when the extra is absent and the value is null; AID is only
        // logged.
        String aid = intent.getStringExtra("AID");
        LogUtils.debug(TAG, "### appID = " + appID + " aid = " + aid);
        BizApplication.getInstance().setCuServiceId(appID);
        // The flag value 1 is what separates this path from MainActivity, which sets 2 for the
        // same hand-off.
        BizApplication.getInstance().setCuOptionFlag(1);
        startActivity(new Intent(ProvisioningActivity.this, CUPluginActivity.class));
        // Finishing straight after startActivity keeps this activity off the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }
}
