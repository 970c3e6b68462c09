/*
 * Fills the whole screen with one CustomWebView, titles the action bar from the intent, and loads
 * the given page if one was passed. The back key walks the web view's history before it leaves the
 * screen.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity;

import android.os.Bundle;

import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomWebView;

/**
 * Shows the wallet page of the "url" extra under the "title" extra.
 */
public class WebviewActivity extends BaseActionBarActivity {
    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CustomWebView(this);
        setContentView(webView);
        initActionBarWithBack(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the view stays empty and nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages opened inside the view. Only on the first page does
        // it fall through and close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
