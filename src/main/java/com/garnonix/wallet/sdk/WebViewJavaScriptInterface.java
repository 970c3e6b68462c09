/*
 * Bridge object whose annotated methods page JavaScript can call once it is registered on a
 * WebView. One reports the platform, and the others open the coupon exchange screen, the promotion
 * for the account held by SessionUtil, or the home screen of another package and then finish this
 * activity.
 */
package com.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.garnonix.wallet.sdk.ui.activity.coupon.CouponAmountSelectActivity;
import com.garnonix.wallet.sdk.widget.CustomWebView;
import com.garnonix.wallet.api.action.WalletActions;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;

public class WebViewJavaScriptInterface {
    
	private final String tag = "WebViewJavaScriptInterface";
    
    private Activity activity;
    private CustomWebView webView;

    public WebViewJavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 当前平台是否为Android
     *
     * @return 始终为 true
     */
    @JavascriptInterface
    public boolean isAndroid(){
        return true;
    }
    
    /**
     * 跳转到宿主应用首页
     */
    @JavascriptInterface
    public void CallJS_Jump2ShankePhone() {
        Logger.info(tag, "CallJS_Jump2ShankePhone");
    	Intent intent = new Intent();
    	// Launches an explicit component with a custom action; CLEAR_TOP with SINGLE_TOP reuses an
    	// existing instance of that activity and removes the activities above it, and this
    	// activity then finishes.
    	intent.setComponent(new ComponentName("com.telrodex.shankephone", "com.telrodex.shankephone.home.HomeActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction("com.telrodex.shankephone.ACTION_LAUNCH_HOME_BY_GARNONIX");
		activity.startActivity(intent);
		activity.finish();
    }
    
    /**
     * 购买页面, 携带账号名
     */
    @JavascriptInterface
    public void CallJS_BuyGarnoNix() {
        Logger.info(tag, "CallJS_BuyGarnoNix");
        // The account comes from SessionUtil, not from the page; the script passes no arguments.
        String accountName = SessionUtil.getAccountName(activity);
        WalletActions.openPromotion(activity, accountName);
    }

    /**
     * 兑换优惠券页面
     */
    @JavascriptInterface
    public void CallJS_exchangeCouponFromCM() {
        Logger.info(tag, "CallJS_exchangeCouponFromCM");
        Intent intent = new Intent(activity, CouponAmountSelectActivity.class);
        activity.startActivity(intent);
    }
    
    public void setWebview(CustomWebView webView) {
        this.webView = webView;
    }
}
