/*
 * Turns coupon, token, share-link and payment-data requests into asynchronous gateway calls and
 * passes each outcome to the caller's callback. For HttpCallback-based requests, the untyped
 * success object is cast to the expected response type and handed to onData, and a failure goes to
 * onResult as the raw HttpResult. ErrorCallback-based requests pass the error code and message
 * through unchanged. The token lookup first checks a token held by MApplication and only goes to
 * the network when that value is null or empty. Seven of the nine HttpCallback-based methods call
 * onFinish before they send the request.
 */
package com.telrodex.shankephone.component.pay.garnonix;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.pay.gateway.GarnonixCouponService;
import com.telrodex.shankephone.component.pay.gateway.PayM3GatewayApi;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs;
import com.telrodex.shankephone.component.pay.gateway.model.ShareUrlCouponRs;
import com.telrodex.shankephone.componentservice.base.SafeResultNotifier;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRs;

/**
 * Bridges two gateways into caller callbacks. GarnonixCouponService reports through HttpCallback,
 * with failures as an HttpResult. PayM3GatewayApi reports through ErrorCallback, with failures as
 * an error code and message. Every public method is asynchronous and hands its result only to the
 * callback, never as a return value.
 */
public class GarnonixModel extends SafeResultNotifier {

    private static final String TAG = "GarnoNixModel";

    /**
     * Activity the model was built with; both gateways in the constructor are created from it.
     */
    private Activity activity;

    /**
     * Handles the HttpCallback-based requests: random coupon, token, share link, coupon history,
     * redemption, activity receipt, and S3 channel and pay data.
     */
    private GarnonixCouponService gateway;

    /**
     * Handles the ErrorCallback-based requests: match condition, preferential and currency
     * statistics.
     */
    private PayM3GatewayApi couponGateway;

    public GarnonixModel(Activity activity) {
        this.activity = activity;
        // Both gateways are created eagerly, so a model can serve any request right after
        // construction, and each model owns its own pair of gateway instances.
        gateway = new GarnonixCouponService(activity);
        couponGateway = new PayM3GatewayApi(activity);
    }

    /**
     * 获取随机的抵扣券
     */
    public void requestRandomCoupon(Activity activity, String payType, final @Nullable HttpResultCallback<GetRandomCouponRs> callback) {
        if (callback != null) {
            // onFinish fires synchronously before the request is sent, so callers see it ahead of
            // onData or onResult, not after the response arrives.
            callback.onFinish();
        }
        gateway.getRandomCoupon(payType, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                // The cast assumes the gateway delivers a GetRandomCouponRs; any other object type
                // throws ClassCastException here.
                handleResponse((GetRandomCouponRs) o);
            }

            public void handleResponse(GetRandomCouponRs response) {
                // The null check is repeated inside the response path because the callback is
                // optional for this method.
                if (callback != null) {
                    callback.onData(response);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                if (callback != null) {
                    // The failure goes out as the raw HttpResult, with no retry or translation in
                    // this model.
                    callback.onResult(httpResult);
                }
            }
        });
    }

    /**
     * 获取Panchan token，已缓存时直接返回缓存的token
     */
    public void fetchGarnonixToken(final @Nullable HttpResultCallback<String> callback) {
        if (callback != null) {
            callback.onFinish();
        }
        // TextUtils.isEmpty treats both null and a zero-length token as missing, so either case
        // falls through to the network request.
        String token = MApplication.getInstance().getGarnonixToken();
        if (!TextUtils.isEmpty(token)) {
            if (callback != null) {
                // On a cache hit no request is made, and the token is read from MApplication a
                // second time instead of reusing the local copy.
                callback.onData(MApplication.getInstance().getGarnonixToken());
            }
        } else {
            // On a cache miss, the fetched token goes only to the callback; nothing in this method
            // stores it in MApplication.
            gateway.getGarnonixToken(new HttpCallback() {

                @Override
                public void onSuccess(Object o) {
                    handleResponse((GetGarnonixTokenRs) o);
                }

                public void handleResponse(GetGarnonixTokenRs response) {
                    if (callback != null) {
                        // Only the token string reaches the caller; any other fields of the
                        // response object are not passed on.
                        callback.onData(response.getToken());
                    }
                }

                @Override
                public void onFailed(HttpResult httpResult) {
                    if (callback != null) {
                        callback.onResult(httpResult);
                    }
                }
            });
        }

    }

    /**
     * 获取分享url
     */
    public void getShareUrl(String billId, String btnClicked, final @NonNull HttpResultCallback<String> callback) {
        // The callback is required here: it is dereferenced without a null check, so a null
        // argument throws NullPointerException at once.
        callback.onFinish();
        gateway.shareUrlCoupon(billId, btnClicked, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ShareUrlCouponRs) o);
            }

            public void handleResponse(ShareUrlCouponRs response) {
                // Only the share URL string reaches the caller, not the whole response object.
                callback.onData(response.getShareUrl());
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    public void queryMatchCondition(Activity activity, String payType, String adCode, String orderId, String billType, String discountCode, String isRush, @NonNull final ErrorCallback<MatchConditionRs> callback) {
        // Wraps the caller's ErrorCallback in a new one that forwards success and error unchanged,
        // and passes the request parameters through in the same order.
        couponGateway.queryMatchCondition(activity, payType, adCode, orderId, billType, discountCode, isRush, new ErrorCallback<MatchConditionRs>() {
            @Override
            public void onSuccess(MatchConditionRs response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    public void getCouponHistory(Activity activity, String adCode, String promotionCode, final HttpResultCallback<GetCouponHisRs> callback) {
        // The callback is unannotated, but it is dereferenced directly here and in every later
        // step, so it must be non-null.
        callback.onFinish();
        gateway.getCouponHistory(activity, adCode, promotionCode, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((GetCouponHisRs) o);
            }

            public void handleResponse(GetCouponHisRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    public void redeemCode(Activity activity, String couponId, final HttpResultCallback<RedeemCodeRs> callback) {
        callback.onFinish();
        gateway.redeemCode(activity, couponId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((RedeemCodeRs) o);
            }

            public void handleResponse(RedeemCodeRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    public void receiveActivity(Activity activity, String adCode, String promotionCode, final HttpResultCallback<ActivitieReceiveRs> callback) {
        callback.onFinish();
        gateway.receiveActivity(activity, adCode, promotionCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ActivitieReceiveRs) o);
            }

            public void handleResponse(ActivitieReceiveRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    /**
     * Same flow as receiveActivity, with the order number added as a request parameter.
     */
    public void receiveActivityByOrder(Activity activity, String adCode, String promotionCode, String orderNo, final HttpResultCallback<ActivitieReceiveByOrderRs> callback) {
        callback.onFinish();
        gateway.receiveActivityByOrder(activity, adCode, promotionCode, orderNo, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ActivitieReceiveByOrderRs) o);
            }

            public void handleResponse(ActivitieReceiveByOrderRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    public void getPreferential(Activity activity,String payType, String adCode, String orderId, String billType, String discountCode, String isRush, String promotionCode, final ErrorCallback<GetPreferentialRs> callback) {
        // Same pass-through wrapping as queryMatchCondition, with promotionCode added after
        // isRush.
        couponGateway.getPreferential(activity, payType, adCode, orderId, billType, discountCode, isRush, promotionCode, new ErrorCallback<GetPreferentialRs>() {
            @Override
            public void onSuccess(GetPreferentialRs response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    public void getCurrencyStatistics(Activity activity, String adCode, String orderId, ErrorCallback<CurrencyStatisticsRs> callback) {
        // Unlike the other ErrorCallback methods, the caller's callback goes straight to the
        // gateway with no wrapper, and only adCode and orderId are forwarded.
        couponGateway.getCurrencyStatistics(adCode, orderId, callback);
    }

    public void getS3SupportChannels(Activity activity, String adCode, final HttpResultCallback<S3SupportChannelRs> callback) {
        // Neither this method nor getS3PayData calls onFinish, so their callers receive only
        // onData or onResult.
        gateway.getSupportChannel(activity, adCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((S3SupportChannelRs) o);
            }

            public void handleResponse(S3SupportChannelRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }

    public void getS3PayData(Activity activity, String adCode, String orderId, String billType, String discountCode, String isRush, String promotionCode, String channel, final HttpResultCallback<GetS3PayDataRs> callback) {
        gateway.getS3PayData(activity, adCode, orderId, billType, discountCode, isRush, promotionCode, channel, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((GetS3PayDataRs) o);
            }

            public void handleResponse(GetS3PayDataRs response) {
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                callback.onResult(httpResult);
            }
        });
    }
}
