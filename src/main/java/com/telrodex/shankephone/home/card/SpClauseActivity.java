/*
 * Shows the online service agreement in a web view under a title bar and reports acceptance
 * through EventBus. Pressing the agree button posts a BooleanFlag of true and closes the screen,
 * while the title bar's back button closes it without posting anything. The activity registers
 * with the application in onCreate and unregisters in onDestroy.
 */
package com.telrodex.shankephone.home.card;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.view.ShankeWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线服务协议
 */
public class SpClauseActivity extends BaseBizActivity implements
        TitleBarView.TitleBarClickListener {

    private static final String LOG_TAG = "SpClauseActivity";
    /*  在线服务协议页面url */
    private static final String AGREEMENT_URL = "http://203.0.113.5/agreement/spclause.html";
    private TitleBarView titleBar;
    private ShankeWebView webView;
    private Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_clause);
        // Registered here and removed in onDestroy, so the application's activity list holds this
        // activity only while it exists.
        BizApplication.getInstance().addActivity(this);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
        ShareManager.sharePlatform(this, getString(R.string.statistic_ClauseActivity));
        // The page is loaded on every resume, so returning to the screen reloads it.
        webView.loadUrl(AGREEMENT_URL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
        ShareManager.shareFriends(this, getString(R.string.statistic_ClauseActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    private void initialize() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.clause_short));

        // initialize runs after setContentView because these views are looked up in that layout.
        webView = (ShankeWebView) findViewById(R.id.sc_agreement);

        agreeButton = (Button) findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners on EventBus receive true only from this button, and finish closes the
                // screen right after posting.
                EventBus.getDefault().post(new EventModels.BooleanFlag(true));
                finish();
            }
        });
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }
}
