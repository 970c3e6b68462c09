/*
 * Shows the static coupon usage layout under a titled action bar with a back button.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 * 券的使用
 */
public class CouponUsageActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_usage);
        initActionBarWithBack(getString(R.string.title_activity_coupon_usage));
    }
   
}
