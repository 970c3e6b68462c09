/*
 * Exposes methods that JavaScript in a WebView page can call, the @JavascriptInterface ones, and
 * each one acts through the Activity given to the constructor. isAndroid lets the page detect the
 * Android host. The other three start a native screen: the add-bank flow for the stored account
 * name, coupon amount selection, or the host app's home screen, after which the hosting Activity
 * finishes.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.navigation.WalletNavigator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.CouponAmountSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomWebView;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

/**
 * JavaScriptInterface Class
 */
public class WalletJsInterface {
    private final String TAG = "WebViewJavaScriptInterface";
    private Activity activity;
    private CustomWebView webView;

    public WalletJsInterface(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(CustomWebView webView) {
        this.webView = webView;
    }

    /**
     * WebView calls these bridge methods on its own background thread, not the UI thread, so each
     * one only starts screens and reads preferences.
     */
    @JavascriptInterface
    public boolean isAndroid() {
        return true;
    }

    @JavascriptInterface
    public void CallJS_BuyGarnoNix() {
        LogUtils.verbose(TAG, "CallJS_BuyGarnoNix");
        // The account name comes from WalletPrefs, which WalletTask.checkAccount fills on a
        // successful account check.
        String accountName = WalletPrefs.getAccountName(activity);
        WalletNavigator.openAddBank((Context) activity, accountName);
    }

    @JavascriptInterface
    public void CallJS_Jump2ShankePhone() {
        LogUtils.verbose(TAG, "CallJS_Jump2ShankePhone");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.telrodex.shankephone", "com.telrodex.shankephone.home.HomeActivity"));
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instance and removes the
        // activities above it, instead of stacking a new home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.telrodex.shankephone.ACTION_LAUNCH_HOME_BY_GARNONIX");
        activity.startActivity(intent);
        // The hosting Activity is finished right after the start, so returning to it needs a new
        // launch.
        activity.finish();
    }

    @JavascriptInterface
    public void CallJS_exchangeCouponFromCM() {
        LogUtils.verbose(TAG, "CallJS_exchangeCouponFromCM");
        Intent intent = new Intent(activity, CouponAmountSelectActivity.class);
        activity.startActivity(intent);
    }

}
