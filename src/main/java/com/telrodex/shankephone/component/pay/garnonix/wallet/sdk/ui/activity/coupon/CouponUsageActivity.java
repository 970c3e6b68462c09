/*
 * Shows a static page of coupon usage instructions, with a back button.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 * 优惠券使用说明
 */
public class CouponUsageActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_usage);

        initActionBarWithBack(getString(R.string.title_activity_coupon_usage));
    }
}
