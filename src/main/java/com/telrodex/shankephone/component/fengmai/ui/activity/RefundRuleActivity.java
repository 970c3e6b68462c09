/*
 * Shows a static refund-rule page. initViews sets the title and makes the back button finish the
 * activity, while the menu callback and onPreload are empty, so no data is loaded.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;

public class RefundRuleActivity extends BaseActivity {

    private CustomTitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_refund_rule_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onRefresh();
        onPreload();
    }

    @Override
    public void onRefresh() {
        titleBar = findViewById(R.id.mCustomTitleBar);
        titleBar.setTitle(R.string.fm_refund_rule);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {

            }
        });
    }

    @Override
    public void onPreload() {

    }
}
