/*
 * Exposes the pay component at the ARouter path "/pay/service". Most methods forward unchanged to
 * the PayManager singleton. The token and coupon requests instead go through a new PayGateway on
 * each call and translate its GatewayCallback events into the caller's PayCallback. Failures
 * arrive as numeric codes: 1 for no network, 2 for any HTTP error, and otherwise the server's own
 * code and message. The token request returns the token cached in MApplication when one is
 * present, and goes to the network only when that cache is empty.
 */
package com.telrodex.shankephone.component.pay.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.component.pay.PayManager;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs;
import com.telrodex.shankephone.component.pay.gateway.model.PayGateway;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.gateway.BaseGateway;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.listener.GarnonixPayResultListener;
import com.telrodex.shankephone.componentservice.pay.listener.PayResultListener;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import java.util.Map;

import org.apache.http.Header;

@Route(path = "/pay/service")
public class PayServiceImpl implements IPayService {
    private static final String TAG = "PayServiceImpl";

    @Override
    public void init(Context context) {
        // Only logs, so no setup is needed before the other methods are called.
        Logger.debug(TAG, "init");
    }

    @Override
    public void startPay(Activity activity, String amount) {
        PayManager.getInstance().startPay(activity, amount);
    }

    @Override
    public void payWithOrderName(Activity activity, String amount, String orderName) {
        PayManager.getInstance().payWithOrderName(activity, amount, orderName);
    }

    @Override
    public void payWithCoupons(Activity activity, Map<String, Integer> couponMap, String type, String title) {
        PayManager.getInstance().payWithCoupons(activity, couponMap, type, title);
    }

    @Override
    public void payForResult(Activity activity, String paidAmount, String orderName, PayResultListener listener) {
        PayManager.getInstance().payForResult(activity, paidAmount, orderName, listener);
    }

    @Override
    public String getUdid(Activity activity) {
        return PayManager.getInstance().getUdid(activity);
    }


    /**
     * The callback receives only the token string, not the full GetGarnonixTokenRs.
     */
    @Override
    public void getGarnonixToken(Activity activity, PayCallback<String> callback) {
        fetchGarnonixToken(activity, callback);
    }

    @Override
    public void getRandomCoupon(Activity activity, String msisdn, PayCallback<GetRandomCouponRs> callback) {
        fetchRandomCoupon(activity, msisdn, callback);
    }

    @Override
    public void garnonixPayWithMsisdn(String msisdn, Activity activity, GarnonixPayInfo info, String subject, GarnonixPayResultListener listener) {
        PayManager.getInstance().garnonixPayWithMsisdn(msisdn, activity, info, subject, listener);
    }

    @Override
    public void garnonixPay(Activity activity, GarnonixPayInfo info, String subject, GarnonixPayResultListener listener) {
        PayManager.getInstance().garnonixPay(activity, info, subject, listener);
    }

    /**
     * The callback may be null, and every event is then dropped. onStart always fires first, even
     * when the cached token answers at once.
     */
    private void fetchGarnonixToken(Activity activity, @Nullable final PayCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }

        // A non-empty cached token is returned at once with no network call. The cache is filled
        // by PayGateway.getGarnonixToken on success.
        String garnonixToken = MApplication.getInstance().getGarnonixToken();
        if (!TextUtils.isEmpty(garnonixToken)) {
            if (callback != null) {
                // On a cache hit, onSuccess runs on the caller's thread before this method
                // returns, with no network round trip.
                callback.onSuccess(garnonixToken);
            }
        } else {
            // A fresh gateway is built for each request. Apart from the MApplication token cache,
            // nothing is shared between calls.
            PayGateway payGateway = new PayGateway(activity);
            payGateway.getGarnonixToken(new BaseGateway.GatewayCallback<GetGarnonixTokenRs>() {
                @Override
                public void onSuccess(GetGarnonixTokenRs result) {
                    if (callback != null) {
                        // Only the token string is passed on. The gateway has already cached it,
                        // so the next call takes the cached branch above.
                        callback.onSuccess(result.getToken());
                    }
                }

                @Override
                public void onCommonError(Result result) {
                }

                @Override
                public void onFail(Result result) {
                    // A null Result is ignored as well, which also leaves the caller without a
                    // final event.
                    if (result != null && callback != null) {
                        callback.onFailed(result.getCode(), result.getMessage());
                    }
                }

                @Override
                public void onHttpError(int httpCode, Header[] headers) {
                    if (callback != null) {
                        // Every HTTP error maps to code 2 with an empty message; the HTTP status
                        // and headers are dropped.
                        callback.onFailed(2, "");
                    }
                }

                @Override
                public void onNoNetwork() {
                    if (callback != null) {
                        // Code 1 with an empty message marks a missing network connection.
                        callback.onFailed(1, "");
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Always asks the server, because coupons are never cached. Errors map to the same codes as in
     * fetchGarnonixToken.
     */
    private void fetchRandomCoupon(Activity activity, String msisdn, @Nullable final PayCallback<GetRandomCouponRs> callback) {

        if (callback != null) {
            callback.onStart();
        }

        // There is no cache check here, so each call posts a new request with the given msisdn.
        PayGateway payGateway = new PayGateway(activity);
        payGateway.getRandomCoupon(msisdn, new BaseGateway.GatewayCallback<GetRandomCouponRs>() {

            @Override
            public void onNoNetwork() {
                if (callback != null) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onHttpError(int httpCode, Header[] headers) {
                if (callback != null) {
                    callback.onFailed(2, "");
                }
            }

            @Override
            public void onSuccess(GetRandomCouponRs result) {
                if (callback != null) {
                    // The full GetRandomCouponRs is passed on, unlike the token path, which passes
                    // only a string.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(Result result) {
                if (result != null && callback != null) {
                    // The server's own code and message are passed through unchanged when the
                    // reply's result code is not 0.
                    callback.onFailed(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            // As in fetchGarnonixToken, common errors reach no callback.
            @Override
            public void onCommonError(Result result) {
            }
        });
    }
}
