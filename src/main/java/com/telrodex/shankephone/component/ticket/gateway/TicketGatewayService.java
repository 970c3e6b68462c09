/*
 * Binds the ticket gateway's HTTP endpoints to Retrofit and exposes one static method per endpoint
 * for TicketGatewayClient. Each static method turns its request model into a RequestBody with
 * toRequestBody from MobileGatewayApi. It then calls the matching POST on a single proxy created
 * from the inherited retrofit instance and applies getBaseTransformer() to the returned
 * Observable. The Retrofit call runs when the chain is subscribed, which TicketGatewayClient does,
 * adding retryWhen for some requests. All endpoints share a JSON Content-Type header and the
 * /gateway/s6/corpay/ci/ path prefix.
 */
package com.telrodex.shankephone.component.ticket.gateway;

import com.telrodex.shankephone.component.ticket.gateway.model.GenerateTicketorderRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GenerateTicketorderRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetCityInfoRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetCityInfoRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetStationDetailRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetStationDetailRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRs;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRq;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRs;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRq;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.component.ticket.gateway.model.route.BusRoutSearchRq;
import com.telrodex.shankephone.component.ticket.gateway.model.route.BusRoutSearchRs;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRq;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRs;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRq;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 票务服务。
 */

public class TicketGatewayService extends MobileGatewayApi {

    private static final String SERVICE_NAME = "TicketGatewayService";

    /**
     * Each method is a POST whose body is the RequestBody passed in, labelled JSON in UTF-8 by its
     * header. The paths begin with a slash, so Retrofit resolves them from the host root and drops
     * any path segment in the base URL. For example, a base URL ending in /api/ still yields
     * /gateway/s6/... on the same host.
     */
    public interface TicketGatewayApi {

        /**
         * 获取线路车站列表
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/stationcode/getLineAndStationList")
        Observable<GetLineAndStationListRs> getLineAndStationList(@Body RequestBody body);

        /**
         * 生成单程票订单
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/generateTicketorder")
        Observable<GenerateTicketorderRs> generateTicketOrder(@Body RequestBody body);

        /**
         * 根据车站查询票价。
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getTicketPriceByStation")
        Observable<GetTicketPriceByStationRs> getTicketPriceByStation(@Body RequestBody body);

        /**
         * 查询是否支持该服务
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getSupportServiceYn")
        Observable<GetSupportServiceYnRs> getSupportServiceYn(@Body RequestBody body);

        /**
         * 获取用户允许购买的单程票最大张数
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getBuySinlgeTicketMaxNum")
        Observable<GetBuySinlgeTicketMaxNumRs> getBuySinlgeTicketMaxNum(@Body RequestBody body);

        /**
         * 刷新车站信息
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/stationcode/checkStationCodeVersion")
        Observable<CheckStationCodeVersionRs> checkStationCodeVersion(@Body RequestBody body);

        /**
         * 获取地铁图列表
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getMetroMapList")
        Observable<GetMetroMapListRs> getMetroMapList(@Body RequestBody body);

        /**
         * 参加盘缠活动接口
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/joinPanchanCoinEvent")
        Observable<JoinGarnonixCoinEventRs> joinGarnonixCoinEvent(@Body RequestBody body);

        /**
         * 获取公告列表接口
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getNoticeList")
        Observable<GetNoticeListRs> getNoticeList(@Body RequestBody body);

        /**
         * 获取路线
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/proc/busSearch")
        Observable<BusRoutSearchRs> busRouteSearch(@Body RequestBody body);

        /**
         * 通过订单号获取对应二维码
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getQrCodeSjt")
        Observable<GetQrCodeSjtRs> getQrCodeSjt(@Body RequestBody body);

        /**
         * 根据车站代码获取车站详细信息。
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/stationcode/getStationDetail")
        Observable<GetStationDetailRs> getStationDetail(@Body RequestBody body);

        /**
         * 获取城市列表
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/getCityInfo")
        Observable<GetCityInfoRs> getCityInfo(@Body RequestBody body);

        /**
         * 请求订单
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/ticket/requestOrder")
        Observable<RequestOrderRs> requestOrder(@Body RequestBody body);
    }
    
    /**
     * Created once at class initialization. Java initializes MobileGatewayApi before this class,
     * so the retrofit field is read only after the superclass's static setup. Every wrapper below
     * shares this proxy, and a later reassignment of retrofit does not change it.
     */
    private static TicketGatewayApi api = retrofit.create(TicketGatewayApi.class);

    /**
     * The pattern here repeats in every wrapper: serialize, call, compose. The body is built from
     * rq at this moment, so changes to rq after the call, or during a retry, are not sent.
     */
    public static Observable<GetLineAndStationListRs> getLineAndStationList(GetLineAndStationListRq rq) {
        return api.getLineAndStationList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Retry is not added here; TicketGatewayClient.generateTicketOrder attaches retryWhen after
     * this method returns.
     */
    public static Observable<GenerateTicketorderRs> generateTicketOrder(GenerateTicketorderRq rq) {
        return api.generateTicketOrder(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetTicketPriceByStationRs> getTicketPriceByStation(GetTicketPriceByStationRq rq) {
        return api.getTicketPriceByStation(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetSupportServiceYnRs> getSupportServiceYn(GetSupportServiceYnRq rq) {
        return api.getSupportServiceYn(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetBuySinlgeTicketMaxNumRs> getBuySinlgeTicketMaxNum(GetBuySinlgeTicketMaxNumRq rq) {
        return api.getBuySinlgeTicketMaxNum(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Takes a request model from the prepay package but posts to the stationcode path, like
     * getLineAndStationList and getStationDetail.
     */
    public static Observable<CheckStationCodeVersionRs> checkStationCodeVersion(CheckStationCodeVersionRq rq) {
        return api.checkStationCodeVersion(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetMetroMapListRs> getMetroMapList(GetMetroMapListRq rq) {
        return api.getMetroMapList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Posts to the panchan joinPanchanCoinEvent path; the Java name does not appear in the URL.
     */
    public static Observable<JoinGarnonixCoinEventRs> joinGarnonixCoinEvent(JoinGarnonixCoinEventRq rq) {
        return api.joinGarnonixCoinEvent(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetNoticeListRs> getNoticeList(GetNoticeListRq rq) {
        return api.getNoticeList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Posts to proc/busSearch, the only endpoint under proc rather than the ticket, stationcode,
     * panchan or event paths.
     */
    public static Observable<BusRoutSearchRs> busRouteSearch(BusRoutSearchRq rq) {
        return api.busRouteSearch(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetQrCodeSjtRs> getQrCodeSjt(GetQrCodeSjtRq rq) {
        return api.getQrCodeSjt(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetStationDetailRs> getStationDetail(GetStationDetailRq rq) {
        return api.getStationDetail(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * The IsGdYn value set by the caller is sent unchanged in the body along with
     * originalCityCode.
     */
    public static Observable<GetCityInfoRs> getCityInfo(GetCityInfoRq rq) {
        return api.getCityInfo(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Returns the order Observable without retry; TicketGatewayClient.requestOrder adds retryWhen
     * and subscribes.
     */
    public static Observable<RequestOrderRs> requestOrder(RequestOrderRq rq) {
        return api.requestOrder(toRequestBody(rq)).compose(getBaseTransformer());
    }

}
