/*
 * Acts as a pass-through entry. It reads the AppID extra, stores it in BizApplication as the
 * service id with option flag 2, starts CUPluginActivity and finishes itself.
 */
package com.telrodex.shankephone;

import android.content.Intent;
import android.os.Bundle;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.card.CUPluginActivity;

public class MainActivity extends BaseBizActivity {

	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate");
		Intent intent = getIntent();
		String appID = intent.getStringExtra("AppID");
		// aid is only logged and is not stored anywhere.
		String aid = intent.getStringExtra("AID");
		LogUtils.debug(TAG, "### appID = " + appID + " aid = " + aid);
		BizApplication.getInstance().setCuServiceId(appID);
		// The flag value 2 is the only difference from ProvisioningActivity, which passes 1.
		BizApplication.getInstance().setCuOptionFlag(2);
		startActivity(new Intent(MainActivity.this, CUPluginActivity.class));
		// Finishing right away keeps this activity off the back stack, so Back from
		// CUPluginActivity does not return here.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
	}
}
