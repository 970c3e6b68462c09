/*
 * Shows the income rules for one product in a web view: the proCode extra picks the entry,
 * ConfigService.getConfig fetches it under the incomeRules key, and CustomWebView.loadContent
 * renders it.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.net.ConfigService;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.CustomWebView;

public class IncomeRuleActivity extends BaseActionBarActivity {
    private CustomWebView webView;
    private Context context = this;

    private String proCode;
    private String rule;

    private void initWebView() {
        webView = (CustomWebView) findViewById(AppResources.id.webview);
    }

    /**
     * Without an intent or the extra, proCode stays null and is still passed to getConfig; webView
     * must already be set by initWebView, which onCreate calls first.
     */
    private void loadRules() {
        Intent intent = getIntent();
        if (intent != null) {
            proCode = intent.getStringExtra("proCode");
        }
        rule = ConfigService.getConfig(context, "incomeRules", proCode);
        webView.loadContent(rule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getResources().getString(AppResources.string.title_activity_income_rule));
        setContentView(AppResources.layout.activity_income_rule);
        initWebView();
        loadRules();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
