/*
 * Shows the static coupon rules layout under a titled action bar with a back button.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 *  规则说明
 */
public class CouponRuleActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_rule);
        initActionBarWithBack(getString(R.string.title_activity_coupon_rule));
    }
    
}
