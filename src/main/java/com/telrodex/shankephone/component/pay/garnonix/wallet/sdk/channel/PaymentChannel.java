/*
 * Base for the third-party payment channels, tying server signing, the subclass SDK call and
 * result reporting together. pay copies order fields, has TradeService sign them, and on success
 * passes the returned "results" string to the subclass's startPay; launch instead takes an already
 * signed string plus a listener and calls startPay directly. Subclasses report SDK outcomes
 * through onPayResult, which maps each channel's codes onto PayEventListener calls. queryOrder
 * asks the server for the trade's status using the tradeId saved by signing, then stores a result
 * and posts a "Close" event, and onActivityResult routes activity results by payType.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.TradeService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.componentservice.pay.ICmPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayEventListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方支付资金渠道基类
 *
 */
public abstract class PaymentChannel {

    private static final String LOG_TAG = "ThirdPayment";

    protected Activity activity;

    /**
     * Set from the signing response and read by queryOrder; null until a signing response arrives.
     */
    protected String tradeId;
    protected String partnerNo;
    protected String orderNo;
    protected String subject;
    protected String body;
    protected String notifyUrl;
    protected String amount;
    protected String timeout;
    protected String couponCode;
    protected String coinNum;
    /**
     * Both are set by launch; payType holds a channel name such as "ALIPAY", not the numeric code
     * from getPayType, and onPayResult fills it from its type argument when null.
     */
    private PayEventListener payListener;
    private String payType;
    /**
     * Stays null unless a subclass assigns it, as CmPayChannel does in its constructor.
     */
    public ICmPayService payService;

    public PaymentChannel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Signing is asynchronous, so startPay runs later from the response callback, not before this
     * returns.
     */
    public void pay(Map<String, String> fields) {
        fillFields(fields);
        signOrder();
    }

    private void fillFields(Map<String, String> fields) {
        // A null map leaves the fields from the previous call in place, so signing reuses them;
        // missing keys become null.
        if (fields != null) {
            this.partnerNo = fields.get("partner_no");
            this.orderNo = fields.get("order_no");
            this.subject = fields.get("subject");
            this.body = fields.get("body");
            this.notifyUrl = fields.get("notify_url");
            // Amount and timeout pass through hooks that subclasses may override, e.g.
            // AlipayChannel turns timeout "15" into "15m"; the other fields are copied as they
            // are.
            this.amount = formatAmount(fields.get("amount"));
            this.timeout = formatTimeout(fields.get("timeout"));
            this.couponCode = fields.get("couponCode");
            this.coinNum = fields.get("coinNum");
        }
    }

    /**
     * The default hooks return the value unchanged.
     */
    protected String formatAmount(String amount) {
        return amount;
    }

    protected String formatTimeout(String timeout) {
        return timeout;
    }

    /**
     * 签名支付订单
     */
    private final void signOrder() {

        LogUtils.info(LOG_TAG, "吊起签名前:" + System.currentTimeMillis());

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                LogUtils.info(LOG_TAG, "签名成功:" + System.currentTimeMillis());

                // tradeId is stored before the check, so a response without one leaves it as the
                // empty string from optString.
                tradeId = resp.optString("tradeId");
                String results = resp.optString("results");

                // Both values must be non-empty; otherwise the user sees a generic error toast,
                // startPay is not called, and no listener callback follows.
                if (TextUtils.isEmpty(tradeId) || TextUtils.isEmpty(results)) {
                    LogUtils.error(LOG_TAG, "Order signed result is not correct, tradeId:" + tradeId + ", results:" + results);
                    Toast.makeText(activity, activity.getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
                    return;
                }

                startPay(results);
            }

            @Override
            public void onError(Throwable e) {
                // Request failures are shown by ErrorHandler and also stop before startPay.
                ErrorHandler.showError(e, activity);
            }
        });
        String userId = WalletPrefs.getUserId(activity);
        TradeService.signThirdParty(activity, getPayType(), userId, amount, subject, body, orderNo, timeout, partnerNo, "", notifyUrl, couponCode, coinNum, handler);
    }

    /**
     * 查询订单支付状态
     */
    public void queryOrder(String procType) {

        LogUtils.info(LOG_TAG, "activity Name:" + activity.getClass().getName());

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {

                JSONObject results = resp.optJSONObject("results");
                JSONObject result = new JSONObject();
                try {
                    // The isNull checks turn a JSON null into "" instead of the "null" text that
                    // optString would give for it.
                    String orderStatus = results.isNull("order_status") ? "" : results.optString("order_status");
                    result.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
                    result.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
                    result.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
                    result.putOpt("order_status", orderStatus);
                    result.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
                    result.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));

                    Logger.log("order_status", orderStatus + "----");
                    // Status "5" leaves lastResult unchanged and posts nothing; "4" stores a
                    // success result carrying the six copied fields; any other value, including
                    // "", stores an unconfirmed result. Both stored cases post "Close" on the
                    // default EventBus.
                    if (!"5".equals(orderStatus)) {
                        if ("4".equals(orderStatus)) {
                            ResultBuilder.lastResult = ResultBuilder.successResult(result.toString());
                            EventBus.getDefault().post("Close");
                        } else {
                            ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                            EventBus.getDefault().post("Close");
                        }
                    }

                } catch (JSONException e) {
                    // A failure while building the result object is reported the same way as an
                    // unconfirmed payment.
                    LogUtils.error(LOG_TAG, "Error to build result:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                    EventBus.getDefault().post("Close");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed status request is also treated as unconfirmed, so lastResult is still
                // set before "Close" is posted.
                ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                EventBus.getDefault().post("Close");
            }
        });

        String userId = WalletPrefs.getUserId(activity);
        // Uses the tradeId saved by signOrder, which is null before any signing response; procType
        // is forwarded unchanged.
        TradeService.resolveThirdParty(activity, userId, this.tradeId, procType, this.partnerNo, handler);
    }

    /**
     * 提起具体的三方支付服务
     */
    public void launch(String orderResult, String type, PayEventListener listener) {
        // payType here is a name such as "ALIPAY", "WEIXIN", "CMPAY" or "UNIONPAY", which
        // onPayResult and onActivityResult match against.
        this.payType = type;
        this.payListener = listener;

        // No field filling or signing happens on this path, so orderResult must already be the
        // channel's signed order string.
        startPay(orderResult);
    }

    /**
     * 启动支付，留给各个渠道实现
     */
    protected abstract void startPay(String orderInfo);

    /**
     * 三方支付通知回调
     */
    public void onPayResult(@NonNull String type, String result) {

        // Without a listener, which only launch sets, the result is dropped; this is the case
        // after pay alone.
        if (payListener != null) {

            // The first reported type sticks: once payType is set, later calls are matched against
            // it, not against their own type.
            if (payType == null) {
                payType = type;
            }

            switch (payType) {
                case "ALIPAY":
                    try {
                        JSONObject json = new JSONObject(result);
                        String codeStr = json.isNull("code") ? "" : json.optString("code");
                        String str = json.isNull("str") ? "" : json.optString("str");

                        // Code "9000" maps to onCancel, "6001" to onComplete, and any other code,
                        // e.g. "4000" or "", to onMessage with the "str" text.
                        int res = -1;
                        switch (codeStr) {
                            case "9000":
                                res = 0;
                                break;
                            case "6001":
                                res = 1;
                                break;
                            default:
                                break;
                        }

                        switch (res) {
                            case 0:
                                payListener.onCancel();
                                break;
                            case 1:
                                payListener.onComplete();
                                break;
                            default:
                                payListener.onMessage(str);
                                break;
                        }
                    } catch (JSONException e) {
                        // A result that is not valid JSON goes to onMessage with the parser's
                        // message.
                        e.printStackTrace();
                        payListener.onMessage(e.getMessage());
                    }
                    break;
                case "WEIXIN":
                    try {
                        JSONObject json = new JSONObject(result);
                        String codeStr = json.isNull("code") ? "" : json.optString("code");
                        String str = json.isNull("str") ? "" : json.optString("str");

                        // Code "0" maps to onCancel, "-1" to onMessage and "-2" to onComplete; any
                        // other code leaves res at -1, and no listener method is called.
                        int res = -1;
                        switch (codeStr) {
                            case "0":
                                res = 0;
                                break;
                            case "-1":
                                res = 1;
                                break;
                            case "-2":
                                res = 2;
                                break;
                        }

                        switch (res) {
                            case 0:
                                payListener.onCancel();
                                break;
                            case 1:
                                payListener.onMessage(str);
                                break;
                            case 2:
                                payListener.onComplete();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        payListener.onMessage(e.getMessage());
                    }
                    break;
                // Matching ignores case and checks "url" first, so a result containing both "url"
                // and "info" goes to onCancel, while one with only "info" goes to onComplete.
                case "CMPAY":
                    //和包支付回调带有url表示成功，带有info表示关闭，其余的都表示失败。
                    if (result.toLowerCase().contains("url")) {
                        payListener.onCancel();
                    } else if (result.toLowerCase().contains("info")) {
                        payListener.onComplete();
                    } else {
                        payListener.onMessage(result);
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 获取支付方式编码
     */
    protected abstract String getPayType();

    /**
     * 按支付方式处理页面返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, PayEventListener listener) {
        // payType must be set, by launch or onPayResult, before this runs, because switching on a
        // null String throws NullPointerException; "BESTPAY" and unknown names do nothing.
        switch (payType) {
            case "CMPAY":
                // The arguments are forwarded unchanged to payService, which CmPayChannel assigns.
                payService.onActivityResult(requestCode, resultCode, data);
                break;
            case "UNIONPAY":
                handleUnionPayResult(data, listener);
                break;
            case "BESTPAY":
            default:
                break;
        }
    }

    /**
     * Reads the "pay_result" extra ignoring case: "success" calls onCancel, "cancel" calls
     * onComplete, and anything else, including a missing value, goes to onMessage, possibly as
     * null. Without extras no listener method runs, and the listener passed in is used, not the
     * one from launch.
     */
    public void handleUnionPayResult(Intent data, PayEventListener listener) {
        if (data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
                listener.onCancel();
            } else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("cancel")) {
                listener.onComplete();
            } else {
                listener.onMessage(str);
            }
        }
    }

    /**
     * 释放SDK资源
     */
    public void releaseService() {
        if (payService != null) {
            payService.release();
        }
    }
}
