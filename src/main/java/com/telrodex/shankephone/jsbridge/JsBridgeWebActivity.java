/*
 * Hosts an H5 page in a BridgeWebView, taking its title, url and share flag from the launching
 * intent, then loading the url and wiring the title bar, progress bar and ShareHelper's JS
 * handlers to that same web view. Back from the title bar or the hardware key first walks the web
 * history, and only when none is left does it report an exit event and close. When an intent is
 * present, the activity registers with EventBus in onCreate so an EmptyModelA event reloads the
 * page. onDestroy unregisters it and tears down the web view, and activity results are forwarded
 * to the share service.
 */
package com.telrodex.shankephone.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.model.EmptyModelA;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.utils.ShareHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * h5 js桥接界面
 */
public class JsBridgeWebActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private static final String TAG = "JsBridgeWebActivity";

    /**
     * Title from the "title" extra; it is shown in the title bar, restored when leaving the rank
     * page, and sent with the exit event.
     */
    private String title;

    private String url;

    /**
     * Share flag kept as a string; only the exact value "true" makes onCreate read the eventInfo
     * extra.
     */
    private String isShare;

    /**
     * Stays null unless isShare is "true", but is passed to ShareHelper either way.
     */
    private EventInfo eventInfo;

    private Activity activity;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    private BridgeWebView webView;

    private TitleBarView titleBar;

    /**
     * webview布局
     */
    private LinearLayout webViewContainer;

    private ShareHelper shareHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_jsbridge_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (BridgeWebView) findViewById(R.id.wb_bridge);
        webViewContainer = (LinearLayout) findViewById(R.id.layout_webview);
        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url"); // 得到H5链接地址
            isShare = intent.getStringExtra("isShare");
            // A missing or empty url loads nothing, yet the title bar, progress bar and handlers
            // are still set up below.
            if (!TextUtils.isEmpty(url)) {
                LogUtils.info(TAG, "H5_url:" + url);
                webView.loadUrl(url);
            }
            // "TRUE" or "1" do not match, so eventInfo stays null for them.
            if (!TextUtils.isEmpty(isShare) && "true".equals(isShare)) {
                eventInfo = (EventInfo) intent.getSerializableExtra("eventInfo");
            }
            // ShareHelper receives this web view and title bar, so the handlers it registers later
            // attach to this page.
            shareHelper = new ShareHelper(activity, eventInfo, webView, titleBar);
            titleBar.setOnShareClickListener(new TitleBarView.ShareClickListener() {
                @Override
                public void onShareClicked(View v) {
                    shareHelper.showSharePopup();
                }
            });
            titleBar.setOnTitleBarClickListener(this);
            titleBar.setTitle(title);
            // Each callback shows the bar if hidden, sets the value and hides it at 100, so a
            // reload after completion shows the bar again from the first reported value, e.g. 10.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            shareHelper.registerJsHandlers();
            // The guard prevents a second register call for this subscriber, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * 收到事件后重新加载当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishNewerList(EmptyModelA model) {
        // A null url means nothing was loaded, so there is nothing to reload; an empty url still
        // passes this check.
        if (null == url) {
            return;
        }
        LogUtils.info(TAG, "H5_url:" + url);
        // Reloads whatever page is shown now, which may differ from url after in-page navigation.
        webView.reload();
    }

    @Override
    public void onMenuClicked(View view) {
        // Taps that isFastClick treats as repeated are ignored, so the event and popup fire once
        // per burst.
        if (!ClickUtils.isFastClick()) {
            ShareManager.sharePcEventFull(activity, "99_01", "37", "291", "", "", "", "");
            shareHelper.showSharePopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares the url passed in the intent, not the page currently shown, so the exposure
        // event fires on every resume of a screen launched with the growth rule page.
        if ("https://events.app.example/file/h5/appUni/product/index.html#/mainPackage/pages/my/growthRule/growthRule"
                .equals(url)) { // 成长规则页面曝光
            ShareManager.sharePcEvent(JsBridgeWebActivity.this, "05_01", "128");
        }
    }

    @Override
    public void onBackClicked(View view) {
        if (webView.canGoBack()) {
            // getOriginalUrl is the page being left; leaving the rank page puts back the title
            // passed in the intent.
            if ("https://events.app.example/file/h5/appUni/product/index.html#/mainPackage/pages/my/myRank/myRank"
                    .equals(webView.getOriginalUrl())) {
                titleBar.setTitle(title);
            }
            webView.goBack();// 返回前一个页面
        } else {
            // No web history remains, so the exit event carrying the title is reported and the
            // activity closes.
            ShareManager.sharePcEventFull(activity, "99_104", "124", title, "", "", "", "");
            finish();
        }
    }

    /**
     * 按下Key时执行的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Same logic as onBackClicked for the hardware key; returning true consumes the key so the
        // activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if ("https://events.app.example/file/h5/appUni/product/index.html#/mainPackage/pages/my/myRank/myRank"
                    .equals(webView.getOriginalUrl())) {
                titleBar.setTitle(title);
            }
            webView.goBack();// 返回前一个页面
            consumed = true;
        } else {
            // Only the back key reports the exit event; all other keys go to super untouched.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ShareManager.sharePcEventFull(activity, "99_104", "124", title, "", "", "", "");
            }
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share service arrives through a callback, which is why the result parameters are
        // final and captured.
        ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
            public void onServiceReady(IShareService service) {
                service.onActivityResult(JsBridgeWebActivity.this, requestCode, resultCode, data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaching the web view from its container comes first. JavaScript, cache and history are
        // cleared next, and destroy runs last because the web view must not be used after it.
        webViewContainer.removeView(webView);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
