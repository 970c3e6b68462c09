/*
 * Shows NFC top-up and bracelet screens under a two-tab title, switching among four fragments that
 * share one container. On first creation all four are added under string tags and detached, then
 * the "all_alow" extra picks which one to attach; after recreation they are found again by tag. A
 * local broadcast for successful card personalization switches back to top-up.
 */
package com.telrodex.shankephone.home.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.basicview.ticket.HomeTitleViewTwo;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.ErrorFragment;

import java.util.HashMap;

/**
 * Registered with ARouter under this path, so other modules can open the activity by path instead
 * of by class.
 */
@Route(path = "/other/NFCHomeActivity")
public class NFCHomeActivity extends BaseBizActivity implements HomeTitleViewTwo.TitleClickListener {

    private static final String TAG = "NFCHomeActivity";
    /**
     * Value of the "all_alow" extra: "1" opens top-up, "3" opens the error page, and anything
     * else, including null, opens add-service. The left title tab reads it again.
     */
    private String targetTab;

    private NfcTopUpFragment topUpFragment;
    private NfcBraceletFragment braceletFragment;
    private AddServiceFragment addServiceFragment;
    private ErrorFragment errorFragment;
    private HomeTitleViewTwo titleView;

    /**
     * Keyed by the same tags used in the transactions; showFragment walks it to detach every
     * fragment.
     */
    private HashMap<String, Fragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_home);
        LogUtils.debug(TAG, "onCreate");

        targetTab = getIntent().getStringExtra("all_alow");

        initFragments(savedInstanceState);
        initTitleView();
        registerPersonalizeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");

        // Paired with registerPersonalizeReceiver in onCreate, so the local receiver stops holding
        // this activity once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(personalizeReceiver);
    }

    private void initTitleView() {
        titleView = (HomeTitleViewTwo) findViewById(R.id.home_title_view);
        titleView.setViewClickListener(this);
        titleView.setCityVisiable(View.GONE);
        titleView.setBackImaVisiable(View.VISIBLE);
        titleView.setTitleLeftText(getResources().getString(R.string.order_category_nfc_topup));
        titleView.setTitleRightText(getResources().getString(R.string.order_category_bracelet));
        titleView.setTitleTagVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
    }

    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            topUpFragment = NfcTopUpFragment.newInstance();
            braceletFragment = NfcBraceletFragment.newInstance();
            addServiceFragment = AddServiceFragment.newInstance();
            errorFragment = ErrorFragment.newInstance();
            fillFragmentMap();
            // All four fragments are added and immediately detached in one transaction, so they
            // exist under their tags but none shows a view until showFragment attaches one.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.lly_common_fragment, topUpFragment, "nfcRecharge");
            transaction.add(R.id.lly_common_fragment, braceletFragment, "bracelet");
            transaction.add(R.id.lly_common_fragment, addServiceFragment, "addService");
            transaction.add(R.id.lly_common_fragment, errorFragment, "error");
            for (String key : fragments.keySet()) {
                transaction.detach(fragments.get(key));
            }
            transaction.commitAllowingStateLoss();

            // Example: extra "3" shows the error fragment with code 101 and the abnormal-state
            // message; a missing extra gives null, which matches neither branch, so add-service is
            // shown.
            if (TextUtils.equals(targetTab, "1")) {
                showFragment(topUpFragment);
            } else if (TextUtils.equals(targetTab, "3")) {
                showError(101, getString(R.string.service_state_abnormal));
            } else {
                showFragment(addServiceFragment);
            }
        } else {
            // The manager restores the fragments, so they are looked up by tag instead of created;
            // a fragment that was not restored comes back null, and showFragment skips a null
            // target. The restored path returns to top-up without reading targetTab.
            FragmentManager fragmentManager = getSupportFragmentManager();
            topUpFragment = (NfcTopUpFragment) fragmentManager.findFragmentByTag("nfcRecharge");
            braceletFragment = (NfcBraceletFragment) fragmentManager.findFragmentByTag("bracelet");
            addServiceFragment = (AddServiceFragment) fragmentManager.findFragmentByTag("addService");
            errorFragment = (ErrorFragment) fragmentManager.findFragmentByTag("error");
            fillFragmentMap();
            showFragment(fragments.get("nfcRecharge"));
        }
    }

    private void fillFragmentMap() {
        fragments.clear();
        fragments.put("nfcRecharge", topUpFragment);
        fragments.put("bracelet", braceletFragment);
        fragments.put("addService", addServiceFragment);
        fragments.put("error", errorFragment);
    }

    private Fragment getFragment(String tag) {
        return fragments.get(tag);
    }

    /**
     * Falls back to a toast when the error fragment is missing; the empty-string prefix turns a
     * null message into the text "null".
     */
    private void showError(int errorCode, String errorStr) {
        if (errorFragment != null) {
            errorFragment.setError(errorCode, errorStr);
            showFragment(errorFragment);
        } else {
            ToastUtils.showToast(this, "" + errorStr);
        }
    }

    /**
     * Does nothing for a null target or one that is already visible. Otherwise it detaches every
     * mapped fragment, the target included, then attaches the target in the same transaction, so
     * only the target is left attached among them.
     */
    private void showFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            if (targetFragment.isVisible()) {
                LogUtils.debug(TAG, "targetFragment is visible");
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (String key : fragments.keySet()) {
                    transaction.detach(fragments.get(key));
                }
                transaction.attach(targetFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");
        String action = intent.getAction();
        LogUtils.debug(TAG, "action = " + action);

        if (TextUtils.isEmpty(action)) {

        }
    }

    @Override
    public void onCityClicked() {

    }

    /**
     * Left tab: highlights it, then shows top-up for "1" or add-service for "2"; any other
     * targetTab only changes the title colour.
     */
    @Override
    public void onMetroMapClicked() {

        ShareManager.sharePcEvent(this, "01_36", "27");

        titleView.setTitleColor(true);
        if (TextUtils.equals(targetTab, "1")) {
            showFragment(topUpFragment);
        } else {
            if (TextUtils.equals(targetTab, "2")) {
                showFragment(addServiceFragment);
            }
        }
    }

    /**
     * Right tab: records two events, clears the left highlight and shows the bracelet fragment
     * whatever targetTab holds.
     */
    @Override
    public void onRealMapClicked() {

        ShareManager.sharePcEvent(this, "01_37", "26");

        titleView.setTitleColor(false);


        ShareManager.sharePcEvent(this, "05_01", "27");

        showFragment(braceletFragment);

    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {

    }

    private void registerPersonalizeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(personalizeReceiver, filter);
    }

    /**
     * An empty action is ignored; on the personalization action the top-up fragment is found by
     * its tag and shown.
     */
    private BroadcastReceiver personalizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);

            if (TextUtils.isEmpty(action)) {
                return;
            } else {
                if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS")) {
                    showFragment(getFragment("nfcRecharge"));
                }
            }
        }
    };

}
