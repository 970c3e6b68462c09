/*
 * Shows a web page in an activity reached through an ARouter path, with the intent supplying the
 * URL and the title. onCreate reads the extras, binds the views and then loads the URL. The
 * title-bar back button and the system back key both call goBackOrFinish, which steps back through
 * the page history before closing the screen. Each resume reports an event through ShareManager.
 */
package com.telrodex.shankephone.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.view.ShankeWebView;

@Route(path = "/other/MeituanWebViewActivity")
public class MeiTuanWebViewActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {
    public static final String TAG = "MeiTuanWebViewActivity";

    public static final String EXTRA_LOAD_URL = "load_url";
    public static final String EXTRA_TITLE_NAME = "title_name";

    private TitleBarView titleBar;
    private ShankeWebView webView;

    private String loadUrl;
    private String titleName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituanwebview);

        // The extras are read before initViews because initViews sets the title from titleName. A
        // missing extra leaves the field null.
        loadUrl  = getIntent().getStringExtra(EXTRA_LOAD_URL);
        titleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);

        initViews();

        // A missing or empty URL leaves the web view blank.
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        webView = (ShankeWebView) findViewById(R.id.sw_meituan);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(titleName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // This runs on every resume, including a return from another screen, so the event is sent
        // again each time.
        ShareManager.sharePcEventFull(this, "05_01", "37", "", "", "", "", "");
    }

    @Override
    public void onBackClicked(View view) {
        goBackOrFinish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // For example, after following two links, the first back press returns to the second page,
        // the next returns to the first page, and a third press closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
