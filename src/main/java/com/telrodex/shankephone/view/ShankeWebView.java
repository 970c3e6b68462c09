package com.telrodex.shankephone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view for H5 pages: JavaScript and DOM storage on, pages fit the width, and
 * links open inside the view unless the screen sets its own WebViewClient.
 */
public class ShankeWebView extends WebView {

    public ShankeWebView(Context context) {
        super(context);
        init();
    }

    public ShankeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }
}
