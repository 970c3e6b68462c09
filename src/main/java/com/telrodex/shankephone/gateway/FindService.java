/*
 * Exposes three discovery-page lookups (banner list, service list, hot station list) as static
 * calls returning RxJava Observables. Each call hands its request object to the inherited
 * toRequestBody and POSTs the result through the Retrofit proxy for FindApi. It then applies the
 * base class's getBaseTransformer() with compose. The static api proxy is the only state the calls
 * share.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryBannerListRq;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryBannerListRs;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryServiceListRq;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryServiceListRs;
import com.telrodex.shankephone.gateway.model.find.GetHotStationListRq;
import com.telrodex.shankephone.gateway.model.find.GetHotStationListRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class FindService extends MobileGatewayApi {
    /**
     * Built once when the class initializes, from the retrofit field inherited from
     * MobileGatewayApi, so that field must already be set before FindService is first used.
     */
    private static FindApi api = retrofit.create(FindApi.class);
    private static final String serviceName = "FindGatewayService";

    /**
     * toRequestBody runs here, when the method is called, not when a subscriber arrives.
     */
    public static Observable<GetDiscoveryBannerListRs> getDiscoveryBannerList(GetDiscoveryBannerListRq rq) {
        return api.postGetDiscoveryBannerList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetDiscoveryServiceListRs> getDiscoveryServiceList(GetDiscoveryServiceListRq rq) {
        return api.postGetDiscoveryServiceList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetHotStationListRs> getHotStationList(GetHotStationListRq rq) {
        return api.postGetHotStationList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Retrofit turns each annotated method into a POST with a fixed JSON content-type header;
     * because every path starts with a slash, Retrofit resolves it against the host root of the
     * base URL and drops any path segment the base URL carries.
     */
    public interface FindApi {
        /**
         * 获取发现页轮播图信息
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/discovery/getDiscoveryBannerList")
        Observable<GetDiscoveryBannerListRs> postGetDiscoveryBannerList(@Body RequestBody body);

        /**
         * 获取发现页服务列表
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/discovery/getDiscoveryServiceList")
        Observable<GetDiscoveryServiceListRs> postGetDiscoveryServiceList(@Body RequestBody body);

        /**
         * 获取热门站点
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/discovery/getHotStationList")
        Observable<GetHotStationListRs> postGetHotStationList(@Body RequestBody body);
    }

}
