/*
 * Shows a static coupon rules page, using a fixed layout and an action bar with a back button.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;

public class CouponRuleActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_rule);

        initActionBarWithBack(getString(R.string.title_activity_coupon_rule));
    }
}
