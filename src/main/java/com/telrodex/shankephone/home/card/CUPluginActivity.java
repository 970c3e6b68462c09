/*
 * Shows an NFC top-up screen as a standalone activity with a title bar, holding a single
 * NfcTopUpFragment in its container. Both the system back key and the title bar's back button
 * start SplashActivity rather than finishing this activity.
 */
package com.telrodex.shankephone.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.login.SplashActivity;

/**
 * NFC充值插件式页面
 */
public class CUPluginActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener{

    private static final String TAG = "CUPluginActivity";

    private NfcTopUpFragment topUpFragment;
    private TitleBarView titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "onCreate");

        setContentView(R.layout.activity_cu_plugin);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.order_category_nfc_topup));
        titleBar.setOnTitleBarClickListener(this);
        // The fragment is added without a tag on first creation; after recreation the restored one is reused.
        if (savedInstanceState != null) {
            topUpFragment = (NfcTopUpFragment) getSupportFragmentManager().findFragmentById(R.id.lly_common_fragment);
        }
        // This is null on first creation, or when the container held no restored fragment; in both
        // cases a new one is added. commitAllowingStateLoss lets the commit go through even if
        // state has already been saved.
        if (topUpFragment == null) {
            topUpFragment = NfcTopUpFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.lly_common_fragment,topUpFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The default back behaviour is replaced: this activity is not finished, and a new
     * SplashActivity is started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CUPluginActivity.this, SplashActivity.class));
    }

    @Override
    public void onBackClicked(View view) {
        startActivity(new Intent(CUPluginActivity.this, SplashActivity.class));
    }

    /**
     * Menu clicks from the title bar are ignored.
     */
    @Override
    public void onMenuClicked(View view) {

    }
}
