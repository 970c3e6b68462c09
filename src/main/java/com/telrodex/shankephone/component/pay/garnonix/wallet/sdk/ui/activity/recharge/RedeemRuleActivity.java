/*
 * Shows a product's redemption rules in a web view: it reads "proCode" from the intent, asks
 * ProductService for the "redemptionRules" detail URL of that product and loads it.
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
 * 赎回规则页
 */
public class RedeemRuleActivity extends BaseActionBarActivity {

    private Context context = this;
    private CustomWebView webView;
    private String proCode;
    private String redeemRules;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getResources().getString(R.string.title_activity_redeem_rule));
        // The layout must be set before initStatusBar looks up the web view.
        setContentView(R.layout.activity_income_rule);

        // Only binds the web view field; loadRules needs it non-null.
        initStatusBar();

        loadRules();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initStatusBar() {
        webView = (CustomWebView) findViewById(R.id.webview);
    }

    private void loadRules() {
        Intent intent = getIntent();
        if (intent != null) {
            // proCode stays null when the intent or extra is missing, and is passed to
            // ProductService as is.
            proCode = intent.getStringExtra("proCode");
        }

        redeemRules = ProductService.getProductDetailUrl(context, "redemptionRules", proCode);

        webView.loadUrl(redeemRules);
    }
}
