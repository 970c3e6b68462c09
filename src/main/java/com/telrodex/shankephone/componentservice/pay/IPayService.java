/*
 * Declares the payment component's ARouter provider. Every method takes the calling Activity, and
 * together they open pay channels, run payments, read coupon, promotion and digital-currency data,
 * and fetch S3 pay data. Most methods return void and answer through a callback, and getDeviceId
 * is the only one that returns its result directly.
 */
package com.telrodex.shankephone.componentservice.pay;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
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
 * As an IProvider, each implementation also gets ARouter's init(Context), which ARouter calls once
 * when it creates the provider.
 */
public interface IPayService extends IProvider {

    /**
     * Paired with initGarnonix, which takes only the activity.
     */
    void showPayResult(Activity activity, String activityNo);

    /**
     * Takes no callback, so the caller gets no signal that this finished or failed.
     */
    void initGarnonix(Activity activity);

    /**
     * PayStringCallback can answer with onSuccess data, a typed onResult, or onError, so callers
     * handle all three.
     */
    void openPayWays(Activity activity, String key, String orderNo, String channel, String payType, String payTerminal, PayStringCallback callback);

    /**
     * PayStatusListener reports only success or failure, with no data, so no detail of the outcome
     * reaches the caller.
     */
    void authorizePostPay(Activity activity, String orderNo, String channel, PayStatusListener listener);

    /**
     * PayEventListener reports completion, cancellation and free-form messages as separate
     * callbacks.
     */
    void payByChannel(Activity activity, String orderNo, String channel, PayEventListener listener);

    void getShareUrl(Activity activity, String orderNo, String channel, HttpResultCallback<String> callback);

    void openCouponList(Activity activity, String orderNo, String channel);

    /**
     * GetRandomCouponRs holds couponCode as an int, so an unset code reads as 0, not null.
     */
    void requestRandomCoupon(Activity activity, String phoneNo,  HttpResultCallback<GetRandomCouponRs> callback);

    /**
     * 兑换码兑换
     * @param code 兑换码
     * @param callback 回调
     */
    void redeemCode(Activity activity, String code, HttpResultCallback<RedeemCodeRs> callback);

    /**
     * 获取券使用记录
     * @param phoneNo 手机号
     * @param cityCode 城市编号
     * @param callback 回调
     */
    void getCouponHistory(Activity activity, String phoneNo, String cityCode, HttpResultCallback<GetCouponHisRs> callback);

    /**
     * Uses ErrorCallback rather than HttpResultCallback, and phoneNo and cityCode match the fields
     * of CurrencyStatisticsRq.
     */
    void getCurrencyStatistics(Activity activity, String phoneNo, String cityCode, ErrorCallback<CurrencyStatisticsRs> callback);

    void queryMatchCondition(Activity activity, String sceneNo, String scene, String phoneNo, String promotionCode, String billType, String useCurrencyFlag, ErrorCallback<MatchConditionRs> callback);

    /**
     * serviceFee and insuranceFee are passed as Strings, so callers format the amounts themselves.
     */
    void getPreferential(Activity activity, String sceneNo, String scene, String phoneNo, String serviceFee, String insuranceFee, String promotionCode, String billType, ErrorCallback<GetPreferentialRs> callback);

    /**
     * Each SupportChannel in the result has a show flag that marks whether that channel is
     * supported.
     */
    void getS3SupportChannels(Activity activity, String partnerNo, HttpResultCallback<S3SupportChannelRs> callback);

    /**
     * The arguments match GetS3PayDataRq except phoneNo and cityCode, which that request has but
     * this method does not take.
     */
    void getS3PayData(Activity activity, String orderNo, String sceneNo, String scene, String type, String payAccount, String clientIp, String walletId, HttpResultCallback<GetS3PayDataRs> callback);

    /**
     * 获取默认支付渠道
     * @param activity activity
     */
    String getDeviceId(Activity activity);

    /**
     * Returns nothing directly; the channel comes through the callback, whereas getDeviceId
     * returns it.
     */
    void fetchGarnonixToken(Activity activity, final HttpResultCallback<String> callback);

    /**
     * 领券
     */
    void receiveActivity(Activity activity, String activityNo, String sceneNo, HttpResultCallback<ActivitieReceiveRs> callback);

    /**
     * Keyed by order and phone number rather than by the activityNo that receiveActivity takes.
     */
    void receiveActivityByOrder(Activity activity, String orderNo, String phoneNo, String scene, HttpResultCallback<ActivitieReceiveByOrderRs> callback);

    /**
     * 潘禅支付
     */
    void pay(Activity activity, GarnonixPayInfo payinfo, String mobileMac, PayStringCallback respCallback);

    /**
     * 潘禅支付
     */
    void payWithScene(String from, Activity activity, GarnonixPayInfo payinfo, String mobileMac, PayStringCallback respCallback);

    /**
     *  积分支付
     */
    void payWithWallet(Activity activity, Map<String, Integer> points, String phoneNo, String cityCode);
}
