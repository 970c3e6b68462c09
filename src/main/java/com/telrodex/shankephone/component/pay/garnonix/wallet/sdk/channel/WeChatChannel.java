/*
 * Pays through the WeChat SDK: getInstance keeps one channel tied to the latest activity, and that
 * channel's IWXAPI is created without an app id. startPay parses the signed order as JSON, saves
 * its appid to WalletPrefs, registers that id, checks that the client is installed and supports
 * the API, and only then sends a PayReq built from the JSON. The pay type code for signing is "3".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付资金渠道
 *
 */
public class WeChatChannel extends PaymentChannel {

    /**
     * A single instance keeps the Activity from its latest getInstance call; a call with
     * another Activity replaces it with a new instance bound to that Activity.
     */
    private static volatile WeChatChannel instance;

    /**
     * Uses double-checked locking on the volatile field; activities are compared by identity, so
     * switching from A to B and back to A creates three instances in turn.
     */
    public static WeChatChannel getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            synchronized (WeChatChannel.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new WeChatChannel(activity);
                }
            }
        }

        return instance;
    }

    IWXAPI wxApi;

    private WeChatChannel(Activity activity) {
        super(activity);
        // No app id is given here; registerApp in startPay supplies the one from the latest order.
        wxApi = WXAPIFactory.createWXAPI(activity, null);
    }

    @Override
    protected String getPayType() {
        return "3";
    }

    @Override
    protected void startPay(String orderInfo) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            //保存最新的微信appid
            WalletPrefs.setWeichatAppId(activity,json.optString("appid"));
            LogUtils.warn("weichat_id", WalletPrefs.getWeichatAppId(activity));

            // Registering on every payment makes the appid from the newest order the one in use.
            wxApi.registerApp(WalletPrefs.getWeichatAppId(activity));
            // If the client is missing or too old, a short toast is shown and no request is sent.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(activity, activity.getString(R.string.no_wechat), Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(activity, activity.getString(R.string.un_supportAPI), Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                // Keys missing from the order JSON become empty strings in the request.
                req.appId = json.optString("appid");
                req.nonceStr = json.optString("noncestr");
                req.packageValue = json.optString("package");
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.timeStamp = json.optString("timestamp");
                req.sign = json.optString("sign");
                wxApi.sendReq(req);
            }
        } catch (JSONException e) {
            // Malformed order JSON is only printed; the user sees nothing and no request is sent.
            e.printStackTrace();
        }
    }


}
