package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;

import com.telrodex.shankephone.component.pay.ResourceIds;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 * A static screen that shows the coupon rules from its layout. It holds no state or listeners
 * beyond the back action bar.
 */
public class CouponRuleActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.activity_coupon_rule);

        initActionBarWithBack(getString(ResourceIds.string.title_activity_coupon_rule));
    }
}
