/*
 * Shows a privacy-agreement screen with two rows, user service and privacy policy; tapping either
 * opens AgreementActivity with a title and a page address as extras. The activity is added to
 * BizApplication in onCreate and removed in onDestroy. Each time it resumes or pauses, it passes
 * its title to ShareManager.
 */
package com.telrodex.shankephone.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.inbox.AgreementActivity;

/**
 * 说明：隐私协议
 */
public class PrivacyAgreementActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {

    private static final String TAG = "PrivacyAgreementActivity";

    /**
     * Set to this activity in onCreate and used as the source context for the Intents built in
     * onClick.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        context = this;
        setContentView(R.layout.activity_privacy_agreement);
        // Paired with removeActivity in onDestroy; keep the two together so every add has a
        // matching removal.
        BizApplication.getInstance().addActivity(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.setting_privacy_agreement));
        titleBarView.setOnTitleBarClickListener(this);

        LinearLayout userServiceLayout = (LinearLayout) findViewById(R.id.layout_user_service);
        LinearLayout privacyPolicyLayout = (LinearLayout) findViewById(R.id.layout_privacy_policy);

        // Both rows share this activity as listener, so onClick tells them apart by view id.
        userServiceLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");

        // Runs on every resume, not just the first, so returning from AgreementActivity calls it
        // again.
        ShareManager.sharePlatform(this, getString(R.string.setting_privacy_agreement));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");

        // Runs on every pause, including when a row opens AgreementActivity.
        ShareManager.shareFriends(this, getString(R.string.setting_privacy_agreement));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        BizApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks in quick succession
        if (!ClickUtils.isFastClick()) {
            LogUtils.debug(TAG, "onClick");
            switch (v.getId()) {
                // The extras use the literal keys "title" and "content", not shared constants, so
                // a rename must match wherever they are read.
                case R.id.layout_user_service:
                    Intent userServiceIntent = new Intent(context, AgreementActivity.class);
                    userServiceIntent.putExtra("title", getResources().getString(R.string.privacy_agreement_user_service));
                    userServiceIntent.putExtra("content", "https://agreements.example/file/h5/help/userProtocol/pass.html");
                    startActivity(userServiceIntent);
                    break;
                case R.id.layout_privacy_policy:
                    Intent privacyIntent = new Intent(context, AgreementActivity.class);
                    privacyIntent.putExtra("title", getResources().getString(R.string.privacy_agreement_policy));
                    privacyIntent.putExtra("content", "https://agreements.example/file/h5/help/userProtocol/privacy.html");
                    startActivity(privacyIntent);
                    break;
                // No other view registers this listener, so this branch is not reached from this
                // screen.
                default:
                    break;
            }

        }
    }

    @Override
    public void onBackClicked(View v) {
        // Finishing leads to onDestroy, which removes the activity from BizApplication.
        finish();
    }

    /**
     * The title bar menu has no action on this screen.
     */
    @Override
    public void onMenuClicked(View v) {

    }

}
