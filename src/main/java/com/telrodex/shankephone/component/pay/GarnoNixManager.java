/*
 * Runs payments, token lookups and wallet actions through WalletTask, doing the SDK work on the
 * app thread pool and handing results back on the main thread. Each payment entry point first
 * makes sure it has a token. An empty token goes to fetchGarnonixToken, which uses the token
 * cached on MApplication or requests one over HTTP. startPay then unpacks the payment info into
 * executePay, which builds the order map, calls WalletTask.pay and passes the reply to
 * handlePayResult on the UI thread. handlePayResult checks the status, then the signature against
 * the merchant certificate in signKey, then the order status, which records orderNo for the
 * callback.
 */
package com.telrodex.shankephone.component.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.gateway.GarnonixCouponService;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.AlipayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.BestPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.CmPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.PaymentChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.UnionPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.WeChatChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.MyCouponActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.SignatureVerifier;
import com.telrodex.shankephone.componentservice.pay.callback.PayEventListener;
import com.telrodex.shankephone.componentservice.pay.callback.PayStatusListener;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton, so its instance fields are shared by every caller. Each
 * payment overwrites signKey and orderNo, so after a run they describe the most recent payment.
 * payByChannel likewise replaces paymentChannel.
 */
public class GarnoNixManager {

    private static final String TAG = "GarnoNixManager";
    public static final String KEY_GARNONIX_TARGET = "panchantarget";
    public static final int REQUEST_CODE = 101;
    /**
     * JSON key that showPayResult reads to get the text it shows the user.
     */
    public static final String KEY_MEMO = "memo";

    /**
     * Set by payByChannel to the channel it last launched and returned by getPaymentChannel; it
     * stays null until a recognized channel name is passed.
     */
    private PaymentChannel paymentChannel;
    /**
     * Written by isOrderStatusOk from the result's order_no; handlePayResult passes it to
     * PayStringCallback.onResult immediately after that check returns true.
     */
    private String orderNo;
    /**
     * Merchant certificate from the latest executePay; handlePayResult uses it as the secret for
     * checkSignature.
     */
    private String signKey;
    /**
     * fetchGarnonixToken replaces this on every call. Only its message is set before it is passed
     * to onError.
     */
    private Result tokenResult;

    private WalletCallback walletCallback;
    private static GarnoNixManager instance;
    /**
     * Shared app executor: each WalletTask call that returns an SDK reply runs here rather than on
     * the UI thread, and its outcome is posted back to the main thread.
     */
    private ExecutorService threadPool = MApplication.getInstance().getThreadPool();

    /**
     * Receives either a token string or, when the HTTP request fails, a Result whose message is
     * the localized get-token-failed text.
     */
    public interface TokenCallback {
        void onError(Result result);
        void onToken(String token);
    }

    public interface WalletCallback {
        void onResult(String data);
        void onResultDetail(String data, String extra);
    }

    /**
     * 获取 GarnoNixManager 的单例。
     */
    public static GarnoNixManager getInstance() {
        // Created on the first call; later calls return the same object together with its shared
        // fields.
        if (instance == null) {
            instance = new GarnoNixManager();
        }
        return instance;
    }

    /**
     *  支付请求
     * @param payInfo 支付参数
     */
    public void pay(final Activity activity, final GarnonixPayInfo payInfo, String token, final PayStringCallback callback) {
        // A null or empty token triggers fetchGarnonixToken, and a token error is sent through
        // postMessage. Otherwise the payment starts at once with an empty scene number, so
        // executePay adds no coupon fields.
        if (TextUtils.isEmpty(token)) {
            fetchGarnonixToken(activity, new TokenCallback() {
                @Override
                public void onToken(String token) {
                    startPay("", activity, payInfo, token, callback);
                }

                @Override
                public void onError(Result result) {
                    postMessage(result, callback);
                }
            });
        } else {
            startPay("",activity, payInfo, token, callback);
        }
    }

    /**
     *  支付请求
     * @param sceneNo 得保值传 100018
     * @param payInfo 支付参数
     */
    public void payWithScene(final String sceneNo, final Activity activity, final GarnonixPayInfo payInfo, String token, final PayStringCallback callback) {
        // Same token handling as pay, but sceneNo is carried into executePay, where only "100018"
        // adds the coupon fields to the order.
        if (TextUtils.isEmpty(token)) {
            fetchGarnonixToken(activity, new TokenCallback() {
                @Override
                public void onToken(String token) {
                    startPay(sceneNo, activity, payInfo, token, callback);
                }

                @Override
                public void onError(Result result) {
                    postMessage(result, callback);
                }
            });
        } else {
            startPay(sceneNo, activity, payInfo, token, callback);
        }
    }

    /**
     * Posts the Result's message to callback.onSuccess on the main looper, so a token error
     * reaches the caller through the same method as a payment reply. callback is used without a
     * null check here.
     */
    private void postMessage(final Result result, final PayStringCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result.getMessage());
            }
        });
    }

    /**
     * Copies every field of payInfo into executePay's positional parameters. payInfo must not be
     * null, and the argument order must match executePay's parameter list.
     */
    private void startPay(String sceneNo, Activity activity, @NonNull GarnonixPayInfo payInfo, String token, PayStringCallback callback) {
        executePay(sceneNo, activity, payInfo.getPartnerNo(), payInfo.getOrderNo(), payInfo.getSubject(), payInfo.getBody(),
                payInfo.getPayType(), payInfo.getAmount(), payInfo.getAccount(), payInfo.getNotifyUrl(), payInfo.getTimeout(), token, payInfo.getMerchantCert(),
                payInfo.getCouponCode(), payInfo.getShowCoupon(), payInfo.getCouponAmount(), callback);
    }

    private void executePay(final String sceneNo, final Activity activity, final String partnerNo, final String orderNo,
                            final String subject, final String body, final String payType, final String amount,
                            final String account, final String notifyUrl, final int timeout, final String token,
                            final String merchantCert, final String couponCode, final int showCoupon, final int couponAmount, final PayStringCallback callback) {

        // Stored before the background work starts so that handlePayResult, which runs later on
        // the UI thread, checks the reply with this payment's certificate.
        signKey = merchantCert;

        LogUtils.debug(TAG, "couponAmount = " + couponAmount);

        // WalletTask.pay returns the SDK's JSON reply directly, so the whole call runs on the pool
        // and never on the caller's thread.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Keys are the field names passed to the SDK. HashMap accepts null values, so a
                // null getter result is sent as null. timeout goes as its decimal string, for
                // example 30 becomes "30".
                Map<String, String> orderInfo = new HashMap<>();
                orderInfo.put("partner_no", partnerNo);
                orderInfo.put("order_no", orderNo);
                orderInfo.put("subject", subject);
                orderInfo.put("body", body);
                orderInfo.put("pay_type", payType);
                orderInfo.put("amount", amount);
                orderInfo.put("account", account);
                orderInfo.put("notify_url", notifyUrl);
                orderInfo.put("timeout", String.valueOf(timeout));
                orderInfo.put("token", token);

                // TextUtils.equals is null-safe, so the empty scene from pay, a null scene or any
                // other value skip the coupon fields. For "100018", showCoupon 1 and couponAmount
                // 500 are added as "1" and "500".
                if (TextUtils.equals(sceneNo, "100018")) {
                    orderInfo.put("couponCode", couponCode);
                    orderInfo.put("showCoupon", String.valueOf(showCoupon));
                    orderInfo.put("couponAmount", String.valueOf(couponAmount));
                }

                // 日志中不输出 token
                Map<String, String> logInfo = new HashMap<>(orderInfo);
                // Only the logging copy loses the token; orderInfo keeps it for walletTask.pay
                // below.
                logInfo.remove("token");
                LogUtils.debug(TAG, "OrderInfo = " + logInfo.toString());
                WalletTask walletTask = new WalletTask(activity);
                final String payResult = walletTask.pay(orderInfo);
                LogUtils.debug(TAG, "pay result = " + payResult);

                // handlePayResult shows Toasts and calls the caller's callback, so it is switched
                // back to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePayResult(activity, payResult, callback);
                    }
                });
            }
        });
    }

    /**
     * 打开订单支付界面
     * @param orderNo 全局唯一订单号
     * @param partnerNo 外部系统唯一标识
     *
     */
    public void openPayWays(String orderNo, String partnerNo, String amount, String sceneNo, String cityCode, PayStringCallback callback) {

        LogUtils.debug(TAG, "amount:" + amount);
        LogUtils.debug(TAG, "orderNo:" + orderNo);

        // Opens the payment-method screen by its ARouter path and passes the five values as string
        // extras under these keys.
        ARouter.getInstance()
                .build("/panchandetail/SelectedPayWaysActivity")
                .withString("order_number", orderNo)
                .withString("partner_no", partnerNo)
                .withString("pay_ways_total_amount", amount)
                .withString("order_sceneno", sceneNo)
                .withString("order_citycode", cityCode)
                .navigation();

        // The callback is not passed in the route but stored statically on
        // SelectedPayWaysActivity, right after navigation() is called.
        SelectedPayWaysActivity.setPayCallback(callback);
    }

    /**
     * 根据json中的 “result_status” 字段是否为9000，判断是否支付成功。
     * @param payResult 支付结果，json
     */
    private boolean isPaySuccess(String payResult) {
        // A null or malformed reply makes the JSONObject constructor throw, and a missing
        // result_status makes getString throw. Both land in the catch and give false, the same as
        // any status other than "9000".
        try {
            JSONObject jsonObject = new JSONObject(payResult);
            String status = jsonObject.getString("result_status");
            LogUtils.debug(TAG, "isPaySuccess = " + status);
            if (TextUtils.equals(status, "9000")) {
                LogUtils.debug(TAG, "isPaySuccess = " + true);
                return true;
            }
            LogUtils.debug(TAG, "isPaySuccess = " + false);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "isPaySuccess occur error. ", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验 支付结果的 签名字段
     * @param payResult 支付结果
     * @param paycSecret 密钥
     */
    private boolean checkSignature(String payResult, String paycSecret) {
        // Rebuilds the signed text from five fields of the nested result object, joined by "|" in
        // a fixed order, then asks SignatureVerifier whether sign matches that text under
        // paycSecret.
        try {
            JSONObject jsonObj = new JSONObject(payResult);
            JSONObject resultInfo = jsonObj.optJSONObject("result");
            if (resultInfo != null) {
                LogUtils.debug(TAG, "checkSignature :: result = " + resultInfo.toString());

                // optString returns an empty string for a missing field, so an absent field still
                // keeps its place between separators.
                String orderStatus = resultInfo.optString("order_status");
                String partnerNo = resultInfo.optString("partner_no");
                String orderNo = resultInfo.optString("order_no");
                String tradeId = resultInfo.optString("trade_id");
                String amount = resultInfo.optString("amount");
                String sign = resultInfo.optString("sign");

                StringBuilder builder = new StringBuilder();
                // Example: order_status "1", partner_no "P1", order_no "O2", trade_id "T3" and
                // amount "100" give "1|P1|O2|T3|100". Changing the order or the separator changes
                // the text that sign is checked against.
                String signMsg = builder.append(orderStatus).append("|")
                        .append(partnerNo).append("|")
                        .append(orderNo).append("|")
                        .append(tradeId).append("|")
                        .append(amount).toString();
                LogUtils.debug(TAG, "toSign = " + signMsg);

                boolean checkSignatureResult = SignatureVerifier.verify(sign, signMsg, paycSecret);
                LogUtils.debug(TAG, "checkSignatureResult = " + checkSignatureResult);
                return checkSignatureResult;
            } else {
                // A reply with no result object cannot be verified, so it logs an error and falls
                // through to false below.
                LogUtils.error(TAG, "checkSignature :: result info is null!");
            }
        } catch (JSONException e) {
            LogUtils.errorWithThrowable(TAG, "checkSignature occur error. ", e);
            e.printStackTrace();
            return false;
        }
        LogUtils.debug(TAG, "checkSignatureResult = " + false);
        return false;
    }

    /**
     * 判断支付结果中的订单状态是否正常。
     * @param payResult 支付结果。
     */
    private boolean isOrderStatusOk(Activity context, String payResult) {
        JSONObject jsonObject = null;
        JSONObject resultInfo = null;

        // A parse failure only leaves jsonObject null. That path then ends in the same false
        // result as a missing result object, without throwing.
        try {
            jsonObject = new JSONObject(payResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            resultInfo = jsonObject.optJSONObject("result");
        } else {
            LogUtils.debug(TAG, "payResult is null");
        }

        if (resultInfo != null) {
            LogUtils.debug(TAG, "isOrderStatusOk :: result = " + resultInfo.toString());

            String orderStatus =  resultInfo.optString("order_status");
            // orderNo is written before the status is examined, so it changes even when the status
            // is rejected; handlePayResult reads it only when this method returns true.
            orderNo = resultInfo.optString("order_no");

            if (TextUtils.isEmpty(orderStatus)) {
                LogUtils.debug(TAG, "isOrderStatusOk2 = " + false);
                return false;
            }

            // Only "4" and "1" return true. "5" also shows the pay-failed Toast, "6" is only
            // logged, and every other non-empty value returns false silently. The Toast is shown
            // on the UI thread because handlePayResult runs there.
            if (orderStatus.equals("4") || orderStatus.equals("1")) {
                LogUtils.debug(TAG, "isOrderStatusOk = " + true);
                return true;
            } else if (orderStatus.equals("5")){
                Toast.makeText(context, context.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
            } else if (orderStatus.equals("6")) {
                LogUtils.debug(TAG, "order status " + orderStatus);
            }
            LogUtils.debug(TAG, "isOrderStatusOk1 = " + false);
            return false;
        } else {
            LogUtils.debug(TAG, "resultInfo is null");
        }

        LogUtils.debug(TAG, "isOrderStatusOk2 = " + false);
        return false;

    }

    /**
     *  取得设备唯一DeviceId
     * */
    public String getDeviceId(Activity activity) {
        // Unlike the pay and wallet calls, this runs WalletTask on the calling thread and returns
        // its value directly.
        WalletTask walletTask = new WalletTask(activity);
        String deviceId = walletTask.getDeviceId();
        LogUtils.debug(TAG, "deviceId = " + deviceId);

        return deviceId;
    }

    /**
     *  打开优惠券列表页面。
     * */
    public void openCouponList(Activity activity, String garnonixAccount, String garnonixToken) {
        Intent intent = new Intent(activity, MyCouponActivity.class);
        activity.startActivity(intent);
    }

    private void queryWallet(final Activity activity, final String account, final String token) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                WalletTask wallet = new WalletTask(activity);
                String result = wallet.myCoupon(account, token);
            }
        });

    }

    /**
     * 打开钱包
     * @param activity
     * @param params
     * @param token
     */
    public void payWithWallet(final Activity activity, final Map<String, Integer> params, String token, final String account) {

        // A token error is shown with ToastUtils.showResultOrConnectFailed, because this method
        // takes no callback to report to.
        if (TextUtils.isEmpty(token)) {
            fetchGarnonixToken(activity, new TokenCallback() {
                @Override
                public void onToken(String token) {
                    launchWallet(activity, params, token, account);
                }

                @Override
                public void onError(Result result) {
                    ToastUtils.showResultOrConnectFailed(activity, result);
                }
            });
        } else {
            launchWallet(activity, params, token, account);
        }
    }

    /**
     * 后付费授权
     * @param account 账号
     * @param token
     * @param listener
     */
    public void authorizePostPay(final Activity activity, final String account, String token, final PayStatusListener listener) {
        LogUtils.debug(TAG, "authorizePostPay account =" + account);

        // Same token flow as payWithWallet; when the token fetch fails, the error is shown as a
        // Toast and listener is not called.
        if (TextUtils.isEmpty(token)) {
            fetchGarnonixToken(activity, new TokenCallback() {
                @Override
                public void onToken(String token) {
                    runAuthorize(activity, account, token, listener);
                }

                @Override
                public void onError(Result result) {
                    ToastUtils.showResultOrConnectFailed(activity, result);
                }
            });
        } else {
            runAuthorize(activity, account, token, listener);
        }
    }

    private void runAuthorize(final Activity activity, final String account, final String token, final PayStatusListener listener) {

        // Created on the calling thread but bound to the main looper, so all three listener
        // outcomes run on the main thread even though the work runs on the pool.
        final Handler handler = new Handler(Looper.getMainLooper());
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WalletTask walletTask = new WalletTask(activity);
                    String result = walletTask.authorizePostPaid(account, token);
                    LogUtils.debug(TAG, "authorize res = " + result);

                    // A null or malformed reply, or one missing result_status, throws into the
                    // catch below and is reported as onFailure, like any status other than "9000".
                    JSONObject jsonObject = new JSONObject(result);
                    String resultStatus = jsonObject.getString("result_status");
                    if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("9000")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // listener may be null; each of the three outcomes checks it
                                // before calling.
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.debugWithThrowable(TAG, "authorize occur error ", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Opens the wallet from the pool; the reply from showWallet is only logged and not returned to
     * the caller.
     */
    private void launchWallet(final Activity activity, final Map<String, Integer> params, final String token, final String account) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                WalletTask walletTask = new WalletTask(activity);
                LogUtils.debug(TAG, "launchGarnonix account = " + account);
                String result = walletTask.showWallet(account, params, token);
                LogUtils.debug(TAG, "showWallet = " + result);
            }
        });
    }

    /**
     * Shows the reply's memo as a Toast, or the pay-failed text when the reply cannot be parsed or
     * has no memo. Must be called on the UI thread because it shows a Toast.
     */
    public void showPayResult(Activity activity, String payResult) {
        String tips = null;
        try {
            JSONObject jsonObject = new JSONObject(payResult);
            tips = jsonObject.getString(KEY_MEMO);
            LogUtils.debug(TAG, "pay result memo = " + tips);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "get pay result memo failed ", e);
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tips)) {
            Toast.makeText(activity, activity.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSignatureInvalid(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.pay_signature_invalid), Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in a fixed order: status, then signature, then order status. onResult is
     * called with orderNo only when all three pass. A bad signature sends the localized
     * invalid-signature text to onSuccess, and every other failure sends the raw reply to
     * onSuccess.
     */
    private void handlePayResult(Activity activity, String payResult, PayStringCallback callback) {
        if (isPaySuccess(payResult)) { // 支付成功
            // Uses signKey from the most recent executePay.
            if (checkSignature(payResult, signKey)) { // 验证签名
                // Must run before onResult because this call is what sets orderNo.
                if (isOrderStatusOk(activity, payResult)) {
                    if (callback != null) {
                        callback.onResult(payResult, orderNo);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(payResult);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(activity.getString(R.string.pay_signature_invalid));
                }
            }
        } else {
            if (callback != null) {
                callback.onSuccess(payResult);
            }
        }
    }

    /**
     * 用来激活充值促销信息
     * @param activity
     * @param garnonixAccount
     * @param garnonixToken
     */
    public void rechargePromotion(final Activity activity, final String garnonixAccount, final String garnonixToken) {
        LogUtils.debug(TAG, "rechargePromotion account = " + garnonixAccount);

        // The promotion call runs on the pool and this method returns at once, without reporting
        // the SDK's reply.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                WalletTask wallet = new WalletTask(activity);
                String result = wallet.rechargePromotion(garnonixAccount, garnonixToken);
            }
        });
    }

    /**
     * 获取 token
     * @param activity
     * @param callback
     */
    public void fetchGarnonixToken(final Activity activity, final TokenCallback callback) {
        tokenResult = new Result();
        // A non-empty token cached on MApplication is handed to the callback at once, on the
        // calling thread and without a network call. Otherwise GarnonixCouponService requests a
        // token, and the answer arrives through HttpCallback.
        if (!TextUtils.isEmpty(MApplication.getInstance().getGarnonixToken())) {
            callback.onToken(MApplication.getInstance().getGarnonixToken());
        } else {
            new GarnonixCouponService(activity).getGarnonixToken(new HttpCallback<GetGarnonixTokenRs>() {
                @Override
                public void onSuccess(GetGarnonixTokenRs result) {
                    handleToken(result);
                }

                private void handleToken(GetGarnonixTokenRs result) {
                    // The fetched token is passed on as it is; this method does not write it to
                    // MApplication.
                    callback.onToken(result.getToken());
                }

                @Override
                public void onFailed(HttpResult result) {
                    // onError receives tokenResult, carrying the get-token-failed text read from
                    // the activity's resources.
                    if (callback != null) {
                        tokenResult.setMessage(activity.getResources().getString(R.string.pay_get_token_failed));
                        callback.onError(tokenResult);
                    }
                }
            });
        }
    }

    /**
     * 获取当前的支付渠道
     * @return
     */
    public PaymentChannel getPaymentChannel() {
        return paymentChannel;
    }

    /**
     * 使用指定的支付渠道，进行支付。
     * @param activity
     * @param channel
     * @param orderInfo
     * @param listener
     */
    public void payByChannel(Activity activity, String channel, String orderInfo, PayEventListener listener) {
        // Each recognized name logs an event through ShareManager, stores a channel in
        // paymentChannel and launches it with the raw orderInfo. An unmatched name does nothing
        // and keeps the previous channel, and a null name throws NullPointerException from the
        // string switch.
        switch (channel) {
            case "ALIPAY":  // 阿里支付
                // Of the event arguments, only the fourth code differs from channel to channel;
                // the others are identical in all five cases.
                ShareManager.sharePcEventFull(activity, "02_02", "21", "02" , "", "", "", "");
                paymentChannel = new AlipayChannel(activity);
                paymentChannel.launch(orderInfo, channel, listener);
                break;
            case "WEIXIN":  // 微信支付
                ShareManager.sharePcEventFull(activity, "02_02", "21", "01" , "", "", "", "");
                // The one channel obtained through getInstance instead of being constructed anew
                // on each call.
                paymentChannel = WeChatChannel.getInstance(activity);
                paymentChannel.launch(orderInfo, channel, listener);
                break;
            case "CMPAY":  // 移动支付
                ShareManager.sharePcEventFull(activity, "02_02", "21", "04" , "", "", "", "");
                paymentChannel = new CmPayChannel(activity);
                paymentChannel.launch(orderInfo, channel, listener);
                break;
            case "BESTPAY":  // 翼支付
                ShareManager.sharePcEventFull(activity, "02_02", "21", "03" , "", "", "", "");
                paymentChannel = new BestPayChannel(activity);
                paymentChannel.launch(orderInfo, channel, listener);
                break;
            case "UNIONPAY":  // 银联支付
                ShareManager.sharePcEventFull(activity, "02_02", "21", "06" , "", "", "", "");
                paymentChannel = new UnionPayChannel(activity);
                paymentChannel.launch(orderInfo, channel, listener);
                break;
        }
    }

}
