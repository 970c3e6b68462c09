/*
 * Holds an SeManager and an SpServiceManager for this activity, a lazily created loading dialog,
 * and a relogin routine. onCreate takes the SeManager from BizApplication and builds an
 * SpServiceManager over this activity. Every show method goes through showDialog, which reuses one
 * LoadingDialog instance; hideLoading dismisses it, and onDestroy calls hideLoading before the
 * window goes away.
 */
package com.telrodex.shankephone.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.telrodex.framework.storage.SessionStore;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.home.card.SpServiceManager;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.login.SplashActivity;
import com.telrodex.framework.view.dialog.LoadingDialog;

public class SyncPreSetAppletActivity extends FragmentActivity {
    private static final String TAG = "SyncPreSetAppletActivity";

    private SeManager seManager;
    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;
    public SpServiceManager cardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seManager = BizApplication.getInstance().getSeManager();
        cardPresenter = new SpServiceManager(this);
    }

    /**
     * APP重新登录流程
     */
    public void reloginApp() {
        // The session cookie is cleared first. SplashActivity then starts with the relogin action.
        // CLEAR_TOP with SINGLE_TOP reuses an existing splash instance and drops the activities
        // above it, and finish closes this one.
        SessionStore.clearCookie(this);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("com.telrodex.shankephone.ACTION_RELOGIN_APP");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void onServiceResult(boolean response, Service error, boolean achieve) {

    }

    /**
     * 显示加载对话框
     *
     * @param message
     */
    public void showLoadingMessage(String message) {
        showDialog(message, false);
    }

    /**
     * 显示默认加载框
     */
    public void showDefaultLoading() {
        // showDialog skips empty messages, so this explicit setMessage("") is what clears text
        // left over from an earlier call.
        showDialog("", false);
        loadingDialog.setMessage("");
    }

    public void showLoading(String message, boolean cancelable) {
        showDialog(message, cancelable);
    }

    /**
     * 显示加载对话框
     *
     * @param message
     */
    private void showDialog(String message, boolean cancelable) {
        // Created on first use and kept for later calls, so repeated shows reuse one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // An empty or null message keeps whatever text the dialog already had.
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        // Cancelability is set on every call because the reused dialog may still hold the setting
        // from a previous call.
        if (cancelable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        // Does nothing if no dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        hideLoading();
        super.onDestroy();
    }
}
