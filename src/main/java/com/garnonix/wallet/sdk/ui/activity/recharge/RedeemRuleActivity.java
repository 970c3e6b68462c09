/*
 * Shows the redemption rules for one product code in a web view. onCreate sets up the back action
 * bar and layout, binds the web view, and then reads "proCode" from the launching intent. It looks
 * up the "redemptionRules" config value for that code through ConfigService and loads it as
 * content.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.b.ConfigService;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.CustomWebView;

/**
 * 兑换规则页面。
 */
public class RedeemRuleActivity extends BaseActionBarActivity {

    private Context context = this;
    private CustomWebView webView;
    private String proCode;
    private String rulesText;

    private void bindViews() {
        webView = (CustomWebView) findViewById(AppResources.ResourceIds.webview);
    }

    private void loadRules() {
        Intent intent = getIntent();
        // With no intent, proCode stays null and the lookup uses null.
        if (intent != null) {
            proCode = intent.getStringExtra("proCode");
        }

        rulesText = ConfigService.getConfigValue(context, "redemptionRules", proCode);

        webView.loadContent(rulesText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getResources().getString(AppResources.StringIds.title_activity_redeem_rule));
        setContentView(AppResources.LayoutIds.activity_income_rule);

        // Must follow setContentView so findViewById can find the web view.
        bindViews();

        loadRules();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
