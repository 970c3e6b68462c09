/*
 * Shows an agreement page: the title and content extras from the launching intent fill the title
 * bar and a ShankeWebView, and content is loaded as a URL. The activity registers itself with
 * BizApplication in onCreate and unregisters in onDestroy. The title bar's back button finishes
 * it, and its menu button does nothing.
 */
package com.telrodex.shankephone.home.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.view.ShankeWebView;

@Route(path = "/xieyi/AgreementActivity")
public class AgreementActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private static final String TAG = "InboxDetailActivity";

    /** 标题整栏 */
    private TitleBarView titleBar;

    /** 显示协议内容 */
    private ShankeWebView webView;

    private Context context;

    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_agreement_detail);
        BizApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            // View binding happens only inside this intent check, so without it titleBar and
            // webView stay unset.
            onMetroMapClicked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);

    }

    /**
     * Must run after setContentView, since it looks up views in that layout. A null content extra
     * leaves the web view without anything loaded.
     */
    private void onMetroMapClicked() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(title);

        webView = (ShankeWebView) findViewById(R.id.webview);

        if (content != null) {
            webView.loadUrl(content);
        }
    }

    @Override
    public void onBackClicked(View view) {
        LogUtils.debug(TAG, "onBackClicked");
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }
}
