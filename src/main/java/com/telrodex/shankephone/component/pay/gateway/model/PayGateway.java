/*
 * Sends two pay requests to the server and turns each JSON reply into calls on a GatewayCallback.
 * Each method builds a request model under the configured server URL and posts it through the
 * inherited gateway with the shared application object. Transport failures and missing network go
 * to the base class handlers. A reply counts as success only when its result code is 0. The token
 * request also stores the returned token in MApplication, which PayServiceImpl reads so it can
 * skip later requests.
 */
package com.telrodex.shankephone.component.pay.gateway.model;

import android.app.Activity;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.JsonResponseHandler;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.pay.PayManager;
import com.telrodex.shankephone.componentservice.gateway.BaseGateway;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRq;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;

import org.apache.http.Header;

public class PayGateway extends BaseGateway {
    /**
     * Kept because PayManager.getUdid needs an Activity, while the requests themselves are posted
     * with mApp.
     */
    private Activity mActivity;

    public PayGateway(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Requests a garnonix token for this device. The request carries the OS name, app version and
     * udid.
     */
    public void getGarnonixToken(final GatewayCallback<GetGarnonixTokenRs> listener) {
        String url = MApplication.getInstance().getServerUrl() + "/garnonix/getGarnonixToken";
        GetGarnonixTokenRq requestModel = new GetGarnonixTokenRq();
        requestModel.setOsName("ANDROID");
        requestModel.setAppVersion(AppUtils2.getVersionName(mApp));
        requestModel.setUdid(PayManager.getInstance().getUdid(mActivity));

        mGateway.post(mApp, url, requestModel, new JsonResponseHandler<GetGarnonixTokenRs>(GetGarnonixTokenRs.class) {
            @Override
            public void handleFail(int statusCode, Header[] headers, byte[] responseBobdy, Throwable error) {
                // HTTP-level failures never reach handleSuccess, so the cache below is touched
                // only when a parsed reply arrives.
                PayGateway.this.onFailed(statusCode, headers, listener);
            }

            @Override
            public void handleSuccess(int statusCode, Header[] headers, GetGarnonixTokenRs result) {
                // The token is cached only when the result code is 0. PayServiceImpl uses this
                // cache to skip the request while a non-empty token is stored.
                if (result.getResult().getCode() == 0) {
                    MApplication.getInstance().setGarnonixToken(result.getToken());
                }
                if (listener != null) {
                    // A non-zero code means the server rejected the request, so the listener gets
                    // the Result through onFail instead of the token.
                    if (result.getResult().getCode() == 0) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail(result.getResult());
                    }
                }
            }

            @Override
            public void handleNoNetwork() {
                PayGateway.this.onNoNetwork(listener);
            }
        });
    }


    /**
     * 获取随机优惠券
     * @param msisdn
     * @param listener
     */
    public void getRandomCoupon(String msisdn, final GatewayCallback<GetRandomCouponRs> listener) {
        // Unlike getGarnonixToken, nothing is cached here. A null listener is allowed; the reply is
        // then dropped.
        String url = MApplication.getInstance().getServerUrl() + "/garnonix/getRandomCoupon";
        GetRandomCouponRq requestModel = new GetRandomCouponRq();
        // The msisdn is copied into the request as given, with no check for null or empty.
        requestModel.msisdn = msisdn;

        mGateway.post(mApp, url, requestModel, new JsonResponseHandler<GetRandomCouponRs>(GetRandomCouponRs.class) {
            @Override
            public void handleFail(int statusCode, Header[] headers, byte[] responseBobdy, Throwable error) {
                PayGateway.this.onFailed(statusCode, headers, listener);
            }

            @Override
            public void handleSuccess(int statusCode, Header[] headers, GetRandomCouponRs result) {
                if (listener != null) {
                    // This assumes the parsed reply carries a result object, because getResult()
                    // is dereferenced without a null check.
                    if (result.getResult().getCode() == 0) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail(result.getResult());
                    }
                }
            }

            @Override
            public void handleNoNetwork() {
                PayGateway.this.onNoNetwork(listener);
            }
        });
    }
}
