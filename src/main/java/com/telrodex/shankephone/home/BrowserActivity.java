/*
 * On create it lays out the page, wires the title bar to itself and then loads the page; the back
 * button closes the activity and the menu button does nothing.
 */
package com.telrodex.shankephone.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;

/**
 * Help page (/other/BrowserActivity): shows the page of extra "qr_help_url" under the title of
 * extra "qr_help_title".
 */
@Route(path = "/other/BrowserActivity")
public class BrowserActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getIntent().getStringExtra("qr_help_title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("qr_help_url");
        // Without the url extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * Left empty: the menu button has no action on this page.
     */
    @Override
    public void onMenuClicked(View v) {
    }
}
