/*
 * Gives PayM3GatewayApi one static Observable factory each for the matchCondition, getPreferential
 * and currencyStatistics endpoints of the M3 gateway. Each factory serializes the request with
 * toRequestBody, calls a shared Retrofit proxy and applies getBaseTransformer through compose. The
 * request is serialized when the factory is called, but nothing is posted until a caller
 * subscribes.
 */
package com.telrodex.shankephone.component.pay.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRq;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRq;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRq;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class M3GatewayClient extends MobileGatewayApi {

    private static final String SERVICE_TAG = "M3GatewayService";
    /**
     * The proxy is built once, when the class is initialized, from the inherited retrofit
     * instance. Its paths under /gateway/m3 start with a slash, so they resolve from the host root
     * of the base URL.
     */
    private static M3GatewayApi api = retrofit.create(M3GatewayApi.class);

    public static Observable<MatchConditionRs> matchCondition(MatchConditionRq request) {
        // A retry that resubscribes to the returned Observable posts this same serialized body
        // again.
        return api.matchCondition(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetPreferentialRs> getPreferential(GetPreferentialRq request) {
        return api.getPreferential(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<CurrencyStatisticsRs> getCurrencyStatistics(CurrencyStatisticsRq request) {
        return api.getCurrencyStatistics(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * All three entries post prebuilt JSON bodies with a fixed UTF-8 Content-Type header.
     */
    public interface M3GatewayApi {

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m3/interface/m3gyInf/payGetway/matchCondition")
        Observable<MatchConditionRs> matchCondition(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m3/interface/m3gyInf/payGetway/getPreferential")
        Observable<GetPreferentialRs> getPreferential(@Body RequestBody body);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m3/interface/m3gyInf/currency/currencyStatistics")
        Observable<CurrencyStatisticsRs> getCurrencyStatistics(@Body RequestBody body);
    }
}
