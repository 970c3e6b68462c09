/*
 * Exposes the payment component as an IPayService registered with ARouter. Payment, wallet,
 * coupon-list and pay-way screens are delegated to the GarnoNixManager singleton. Coupon, token,
 * share-link, preferential and S3 data queries each build a new GarnonixModel for the given
 * activity and report only through the supplied callback. initGarnonix pushes wallet
 * initialization onto the application thread pool, while init(Context) only logs. The only field
 * the class holds is its log tag, so any state shared between calls lives in GarnoNixManager or
 * MApplication, not here.
 */
package com.telrodex.shankephone.component.pay.garnonix;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.GarnoNixManager;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayEventListener;
import com.telrodex.shankephone.componentservice.pay.callback.PayStatusListener;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRs;

import java.util.Map;

/**
 * ARouter finds this implementation by this path, so callers that resolve the service by path
 * depend on the string staying the same.
 */
@Route(path = "/pay/service")
public class PayServiceImpl implements IPayService {

    /**
     * Log tag for the debug messages written by init and initGarnonix.
     */
    private static final String TAG = "PayServiceImpl";

    /**
     * Payment flows go to the GarnoNixManager singleton, so every caller shares its state.
     */
    @Override
    public void pay(Activity activity, GarnonixPayInfo payInfo, String payType, PayStringCallback callback) {
        GarnoNixManager.getInstance().pay(activity, payInfo, payType, callback);
    }

    @Override
    public void payWithScene(String scheme, Activity activity, GarnonixPayInfo payInfo, String payType, PayStringCallback callback) {
        // Same as pay, with the scheme string forwarded as the first argument.
        GarnoNixManager.getInstance().payWithScene(scheme, activity, payInfo, payType, callback);
    }

    @Override
    public void showPayResult(Activity activity, String orderNo) {
        GarnoNixManager.getInstance().showPayResult(activity, orderNo);
    }

    @Override
    public String getDeviceId(Activity activity) {
        // The only method in this class that returns a value; it answers synchronously, unlike the
        // callback-based methods.
        return GarnoNixManager.getInstance().getDeviceId(activity);
    }

    @Override
    public void payWithWallet(Activity activity, Map<String, Integer> counterSignList, String orderNo, String defaultCoupon) {
        // counterSignList and defaultCoupon are handed on unchanged, and nothing is reported back
        // through this method.
        GarnoNixManager.getInstance().payWithWallet(activity, counterSignList, orderNo, defaultCoupon);
    }

    @Override
    public void openCouponList(Activity activity, String orderId, String payType) {
        GarnoNixManager.getInstance().openCouponList(activity, orderId, payType);
    }

    @Override
    public void authorizePostPay(Activity activity, String orderId, String payType, PayStatusListener callback) {
        GarnoNixManager.getInstance().authorizePostPay(activity, orderId, payType, callback);
    }

    /**
     * Each request builds a fresh GarnonixModel bound to the given activity; no model is kept
     * between calls.
     */
    @Override
    public void fetchGarnonixToken(Activity activity, HttpResultCallback<String> callback){
        // The model is new on each call, so the token cache that persists across calls is the one
        // in MApplication, not anything in the model.
        new GarnonixModel(activity).fetchGarnonixToken(callback);
    }

    /**
     * 获取抵扣券接口
     */
    @Override
    public void requestRandomCoupon(Activity activity,
                  String payType,
                  HttpResultCallback<GetRandomCouponRs> callback){
        // The activity goes both to the model constructor, which builds the gateways from it, and
        // to the request call.
        new GarnonixModel(activity).requestRandomCoupon(activity, payType, callback);
    }

    @Override
    public void getShareUrl(Activity activity,
                  String billId,
                  String btnClicked,
                  HttpResultCallback<String> callback) {
        // The callback must be non-null, because the model dereferences it without checking.
        new GarnonixModel(activity).getShareUrl(billId, btnClicked, callback);
    }


    @Override
    public void initGarnonix(final Activity activity) {
        // Initialization runs on the application thread pool, so this method returns before
        // WalletTask.initialize finishes and gives the caller no completion signal.
        MApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "init garnonix");
                // The runnable captures the activity, which is why it is final, and uses it off
                // the calling thread to build the WalletTask.
                WalletTask walletTask = new WalletTask(activity);
                walletTask.initialize();
            }
        });
    }

    @Override
    public void queryMatchCondition(Activity activity, String payType, String callbackScheme, String adCode, String orderId, String billType, String discountCode, final ErrorCallback<MatchConditionRs> callback) {
        new GarnonixModel(activity).queryMatchCondition(activity, payType, callbackScheme, adCode, orderId, billType, discountCode, callback);
    }

    @Override
    public void getCouponHistory(final Activity activity, String adCode, String promotionCode, final HttpResultCallback<GetCouponHisRs> callback) {
        // The model calls onFinish on this callback before the history request is sent.
        new GarnonixModel(activity).getCouponHistory(activity, adCode, promotionCode, callback);
    }

    @Override
    public void redeemCode(Activity activity, String orderId, HttpResultCallback<RedeemCodeRs> callback) {
        new GarnonixModel(activity).redeemCode(activity, orderId, callback);
    }

    @Override
    public void receiveActivity(Activity activity, String adCode, String promotionCode, HttpResultCallback<ActivitieReceiveRs> callback) {
        new GarnonixModel(activity).receiveActivity(activity, adCode, promotionCode, callback);
    }

    @Override
    public void getCurrencyStatistics(Activity activity, String adCode, String orderId, ErrorCallback<CurrencyStatisticsRs> callback) {
        // Inside the model the activity only builds the gateways; the statistics request itself
        // receives just adCode and orderId.
        new GarnonixModel(activity).getCurrencyStatistics(activity, adCode, orderId, callback);
    }

    @Override
    public void getS3SupportChannels(Activity activity, String adCode, HttpResultCallback<S3SupportChannelRs> callback) {
        // No onFinish is delivered for this call or for getS3PayData, only onData or onResult.
        new GarnonixModel(activity).getS3SupportChannels(activity, adCode, callback);
    }

    @Override
    public void getS3PayData(Activity activity,
                  String adCode,
                  String orderId,
                  String billType,
                  String discountCode,
                  String isRush,
                  String promotionCode,
                  String channel,
                  HttpResultCallback<GetS3PayDataRs> callback) {
        new GarnonixModel(activity).getS3PayData(activity, adCode, orderId, billType, discountCode, isRush, promotionCode, channel, callback);
    }

    @Override
    public void payByChannel(Activity activity, String payType, String payWay, PayEventListener listener) {
        // The listener is handed to GarnoNixManager, and no result comes back through this class.
        GarnoNixManager.getInstance().payByChannel(activity, payType, payWay, listener);
    }

    @Override
    public void openPayWays(Activity activity, String payType, String adCode, String orderId, String billType, String discountCode, PayStringCallback callback) {
        // The activity is not passed on; only the order and payment parameters reach
        // GarnoNixManager.
        GarnoNixManager.getInstance().openPayWays(payType, adCode, orderId, billType, discountCode, callback);
    }

    @Override
    public void receiveActivityByOrder(Activity activity, String adCode, String orderId, String promotionCode, HttpResultCallback<ActivitieReceiveByOrderRs> callback) {
        new GarnonixModel(activity).receiveActivityByOrder(activity, adCode, orderId, promotionCode, callback);
    }

    @Override
    public void getPreferential(Activity activity, String payType, String adCode, String orderId, String billType, String discountCode, String isRush, String promotionCode, ErrorCallback<GetPreferentialRs> callback) {
        new GarnonixModel(activity).getPreferential(activity, payType, adCode, orderId, billType, discountCode, isRush, promotionCode, callback);
    }

    @Override
    public void init(Context context) {
        // Only logs; wallet setup happens in initGarnonix, which is a separate call.
        LogUtils.debug(TAG, "init");
    }
}
