/*
 * Displays the income rules for one product in a web view. The product code comes from the
 * "proCode" intent extra. ProductService turns it into a URL under the "incomeRules" key, and the
 * web view loads that URL.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomWebView;

/**
 * 收益规则页面
 */
public class IncomeRuleActivity extends BaseActionBarActivity {

    private CustomWebView webView;

    private String rulesHtml;

    /**
     * Set when the instance is constructed, so it is already non-null when loadRules passes it to
     * ProductService.
     */
    private Context context = this;
    private String proCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getResources().getString(R.string.title_activity_income_rule));
        setContentView(R.layout.activity_income_rule);
        initStatusBar();
        // Must follow initStatusBar, which assigns webView; loadRules calls webView.loadUrl and
        // would fail on null.
        loadRules();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initStatusBar() {
          // Binds the web view; it only works after setContentView has inflated
          // R.layout.activity_income_rule.
          webView = (CustomWebView) findViewById(R.id.webview);
    }

    private void loadRules() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, or no "proCode" extra, proCode stays null and is passed on to
            // ProductService as null.
            proCode = intent.getStringExtra("proCode");
        }

        rulesHtml = ProductService.getProductDetailUrl(context, "incomeRules", proCode);
        webView.loadUrl(rulesHtml);
    }
}
