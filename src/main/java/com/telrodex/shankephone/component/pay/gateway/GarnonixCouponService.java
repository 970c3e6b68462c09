/*
 * Sends coupon and payment requests through GarnonixGatewayClient and passes each result to the
 * caller's HttpCallback. Every public method fills one request model and gets the matching
 * Observable from the static client. It then adds retryWhen(retryHandler), subscribes with a
 * consumer that hands the response to notifyCallback and with exceptionConsumer(callback) for
 * errors, and registers the subscription through addDisposable. The retry handler, the callback
 * helpers, the disposable tracking and the app field all come from GatewayClient and are shared by
 * every call on one instance. The code enforces no order between the calls, and each one starts
 * its request as soon as it subscribes.
 */
package com.telrodex.shankephone.component.pay.gateway;

import android.app.Activity;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.pay.GarnoNixManager;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRq;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs;
import com.telrodex.shankephone.component.pay.gateway.model.ShareUrlCouponRq;
import com.telrodex.shankephone.component.pay.gateway.model.ShareUrlCouponRs;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRq;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRq;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRq;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRq;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRq;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRq;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRq;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRs;

import io.reactivex.functions.Consumer;

/**
 * 优惠券相关接口
 */
public class GarnonixCouponService extends GatewayClient {

    /**
     * Only getGarnonixToken reads this field, for the device id. Methods that take their own
     * activity parameter use that parameter instead, which hides this field.
     */
    private Activity activity;

    /**
     * GatewayClient receives the same activity that is kept here, so the inherited members and the
     * device id lookup work from one activity.
     */
    public GarnonixCouponService(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 获取登录token
     */
    public void getGarnonixToken(final HttpCallback<GetGarnonixTokenRs> callback) {
        // The request carries a fixed OS name, the version name read through the inherited app
        // field, and a device id from the GarnoNixManager singleton.
        GetGarnonixTokenRq request = new GetGarnonixTokenRq();
        request.setOsName("ANDROID");
        request.setAppVersion(AppUtils2.getVersionName(app));
        request.setUdid(GarnoNixManager.getInstance().getDeviceId(activity));

        // The body is serialized when GarnonixGatewayClient.getGarnonixToken is called, and the
        // POST goes out only at subscribe. A resubscription by retryWhen therefore resends that
        // same body, and later changes to request are never sent.
        addDisposable(GarnonixGatewayClient.getGarnonixToken(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetGarnonixTokenRs>() {
                    @Override
                    public void accept(GetGarnonixTokenRs response) throws Exception {
                        // Failures that the retry handler does not retry never reach this method;
                        // they go to exceptionConsumer(callback) instead.
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取一个随机优惠券
     */
    public void getRandomCoupon(String msisdn, final HttpCallback<GetRandomCouponRs> callback) {
        GetRandomCouponRq request = new GetRandomCouponRq();
        // The msisdn is sent exactly as given. Unlike the history and receive calls, this method
        // does not look up the logged-in phone number.
        request.msisdn = msisdn;

        addDisposable(GarnonixGatewayClient.getRandomCoupon(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetRandomCouponRs>() {
                    @Override
                    public void accept(GetRandomCouponRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取优惠券记录
     */
    public void getCouponHistory(final Activity activity, String inOut, String activityId,
                                        final HttpCallback<GetCouponHisRs> callback) {
            GetCouponHisRq request = new GetCouponHisRq();
            // The phone number is read from the login service and the city code from the
            // MApplication singleton at call time. Both therefore reflect the login and city
            // current when the method runs, not when this service was built.
            request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
            request.cityCode = MApplication.getInstance().getCityCode();
            // The method checks neither inOut nor activityId, so whatever the caller passes, null
            // included, goes straight to serialization.
            request.inOut = inOut;
            request.activityId = activityId;

            addDisposable(GarnonixGatewayClient.getCouponHistory(request)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<GetCouponHisRs>() {
                        @Override
                        public void accept(GetCouponHisRs response) throws Exception {
                            notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback)));
    }

    /**
     * 兑换码兑换
     */
    public void redeemCode(final Activity activity, String redeemCode, final HttpCallback<RedeemCodeRs> callback) {
        RedeemCodeRq request = new RedeemCodeRq();
        // The code is not trimmed or checked here; an empty or malformed code still makes a
        // request and the server's answer decides the outcome.
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
        request.cityCode = MApplication.getInstance().getCityCode();
        request.redeemCode = redeemCode;
        // receiveActivity and receiveActivityByOrder set the same source value.
        request.source = "01_02";

            addDisposable(GarnonixGatewayClient.redeemCode(request)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<RedeemCodeRs>() {
                        @Override
                        public void accept(RedeemCodeRs response) throws Exception {
                            notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback)));
    }

    /**
     * 领取活动优惠券
     */
    public void receiveActivity(final Activity activity, String activityId, String ruleType, final HttpCallback<ActivitieReceiveRs> callback) {

        // The request has the same shape as redeemCode's, with activityId and ruleType in place of
        // the code.
        ActivitieReceiveRq request = new ActivitieReceiveRq();
        request.activityId = activityId;
        request.ruleType = ruleType;
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
        request.cityCode = MApplication.getInstance().getCityCode();
        request.source = "01_02";

            addDisposable(GarnonixGatewayClient.receiveActivity(request)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<ActivitieReceiveRs>() {
                        @Override
                        public void accept(ActivitieReceiveRs response) throws Exception {
                            notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback)));
    }

    /**
     * 领取订单优惠
     */
    public void receiveActivityByOrder(final Activity activity, String activityId, String ruleType, String receiveOrderNo, final HttpCallback<ActivitieReceiveByOrderRs> callback) {

        // The fields are the same as in receiveActivity, plus receiveOrderNo to tie the claim to
        // an order.
        ActivitieReceiveByOrderRq request = new ActivitieReceiveByOrderRq();
        request.activityId = activityId;
        request.ruleType = ruleType;
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
        request.cityCode = MApplication.getInstance().getCityCode();
        request.receiveOrderNo = receiveOrderNo;
        request.source = "01_02";

            // the client declares this stream as ActivitieReceiveRs, hence the raw cast
            addDisposable(GarnonixGatewayClient.receiveActivityByOrder(request)
                    .retryWhen(retryHandler)
                    .subscribe((Consumer<? super ActivitieReceiveRs>) (Consumer) new Consumer<ActivitieReceiveByOrderRs>() {
                        // The bridge method accept(Object) of this anonymous class casts each
                        // element to ActivitieReceiveByOrderRs. An element of another class would
                        // throw ClassCastException there, and RxJava would route that to
                        // exceptionConsumer(callback).
                        @Override
                        public void accept(ActivitieReceiveByOrderRs response) throws Exception {
                            notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback)));
    }

    /**
     * 分享链接发券
     */
    public void shareUrlCoupon(String type, String extOrderNo, final HttpCallback<ShareUrlCouponRs> callback) {
        // Only type and extOrderNo are sent. No phone number or city code is added here, unlike in
        // the history, redeem and receive calls.
        ShareUrlCouponRq request = new ShareUrlCouponRq();
        request.setType(type);
        request.setExtOrderNo(extOrderNo);

        addDisposable(GarnonixGatewayClient.shareUrlCoupon(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<ShareUrlCouponRs>() {
                    @Override
                    public void accept(ShareUrlCouponRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取支付方式
     */
    public void getSupportChannel(final Activity activity, String partnerNo, final HttpCallback<S3SupportChannelRs> callback) {
        // The request carries only partnerNo.
        S3SupportChannelRq request = new S3SupportChannelRq();
        request.partnerNo = partnerNo;

        addDisposable(GarnonixGatewayClient.getSupportChannel(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<S3SupportChannelRs>() {
                    @Override
                    public void accept(S3SupportChannelRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取支付数据
     * @param orderNo       订单号
     * @param clientIp      客户端ip
     */
    public void getS3PayData(final Activity activity, String orderNo, String sceneNo, String type, String payAccount,
                             String clientIp, String phoneNo, String cityCode,
                             final HttpCallback<GetS3PayDataRs> callback) {
        // Unlike the other calls, the phone number and city code come from the caller rather than
        // from the login service and MApplication. The walletId is still read from MApplication at
        // call time.
        GetS3PayDataRq request = new GetS3PayDataRq();
        request.orderNo = orderNo;
        request.sceneNo = sceneNo;
        request.type = type;
        request.payAccount = payAccount;
        request.clientIp = clientIp;
        // scene is fixed to "APP" on every call, while sceneNo is a separate field that holds the
        // caller's value.
        request.scene = "APP";
        request.cityCode = cityCode;
        request.phoneNo = phoneNo;
        request.walletId = MApplication.getInstance().getWalletId();

        addDisposable(GarnonixGatewayClient.getS3PayData(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetS3PayDataRs>() {
                    @Override
                    public void accept(GetS3PayDataRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }
}
