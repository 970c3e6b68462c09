/*
 * Defines the Retrofit interface for the Garnonix coupon and payment endpoints and offers one
 * static Observable factory per endpoint, which GarnonixCouponService calls and then subscribes
 * to. All the factories share a single proxy made from the inherited retrofit instance. Creating
 * an Observable sends nothing, because the POST is made on subscription. The body, though, is
 * built when the factory is called, so a resubscription such as the one retryWhen makes posts the
 * same body again.
 */
package com.telrodex.shankephone.component.pay.gateway;

import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRq;
import com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs;
import com.telrodex.shankephone.component.pay.gateway.model.ShareUrlCouponRq;
import com.telrodex.shankephone.component.pay.gateway.model.ShareUrlCouponRs;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRq;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRq;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRq;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRq;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRq;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRq;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRq;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Static wrappers for the Garnonix endpoints, built on BaseRequestClient rather than
 * BaseGatewayClient. Every wrapper serializes with toRequestBody and applies the base transformer
 * before a caller subscribes.
 */
public class GarnonixGatewayClient extends MobileGatewayApi {

    /**
     * The proxy is created once, during class initialization. Java initializes the superclass
     * first, so any static setup of retrofit in MobileGatewayApi has already run by then.
     */
    private static GarnonixApi api = retrofit.create(GarnonixApi.class);

    public static Observable<GetGarnonixTokenRs> getGarnonixToken(GetGarnonixTokenRq request) {
        // toRequestBody runs eagerly here, before anyone subscribes.
        return api.getGarnonixToken(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetRandomCouponRs> getRandomCoupon(GetRandomCouponRq request) {
        // The request model is serialized as it stands; no field is added or defaulted at this
        // layer.
        return api.getRandomCoupon(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<ShareUrlCouponRs> shareUrlCoupon(ShareUrlCouponRq request) {
        return api.shareUrlCoupon(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetCouponHisRs> getCouponHistory(GetCouponHisRq request) {
        return api.getCouponHistory(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<RedeemCodeRs> redeemCode(RedeemCodeRq request) {
        return api.redeemCode(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<ActivitieReceiveRs> receiveActivity(ActivitieReceiveRq request) {
        return api.receiveActivity(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * Declared as ActivitieReceiveRs while the endpoint declares ActivitieReceiveByOrderRs.
     * GarnonixCouponService.receiveActivityByOrder casts its consumer to fit this signature, so
     * change both together.
     */
    public static Observable<ActivitieReceiveRs> receiveActivityByOrder(ActivitieReceiveByOrderRq request) {
        // The declared element type becomes ActivitieReceiveRs at the compose step, inferred from
        // this method's return type, while the proxy call itself yields ActivitieReceiveByOrderRs.
        return api.receiveActivityByOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<S3SupportChannelRs> getSupportChannel(S3SupportChannelRq request) {
        return api.getSupportChannel(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetS3PayDataRs> getS3PayData(GetS3PayDataRq request) {
        return api.getS3PayData(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * Each method posts a prebuilt JSON RequestBody with an explicit Content-Type header. Every
     * path starts with a slash, so Retrofit resolves it from the host root of the base URL and
     * drops any path part of that URL.
     */
    public interface GarnonixApi {

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/getPanchanToken")
        Observable<GetGarnonixTokenRs> getGarnonixToken(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/getRandomCoupon")
        Observable<GetRandomCouponRs> getRandomCoupon(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/shareUrlCoupon")
        Observable<ShareUrlCouponRs> shareUrlCoupon(@Body RequestBody body);

        /**
         * This entry uses the same response type as M3GatewayClient.matchCondition but posts to a
         * different path, under panchanM3 instead of the m3 gateway.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/matchCondition")
        Observable<MatchConditionRs> matchCondition(@Body RequestBody body);

        /**
         * The paths from this entry through activitieReceiveByOrder sit under panchanM3 rather
         * than panchan.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/getCouponHis")
        Observable<GetCouponHisRs> getCouponHistory(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/redeemCode")
        Observable<RedeemCodeRs> redeemCode(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/activitieReceive")
        Observable<ActivitieReceiveRs> receiveActivity(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/activitieReceiveByOrder")
        Observable<ActivitieReceiveByOrderRs> receiveActivityByOrder(@Body RequestBody body);

        /**
         * This is the only entry under the order path, even though it is wrapped alongside the
         * coupon calls.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/order/getSupportChannel")
        Observable<S3SupportChannelRs> getSupportChannel(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/getS3PayData")
        Observable<GetS3PayDataRs> getS3PayData(@Body RequestBody body);
    }
}
