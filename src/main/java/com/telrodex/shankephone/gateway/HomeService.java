/*
 * Static entry points for home-page requests. Each method builds a body from its request object
 * with toRequestBody and POSTs it through the Retrofit proxy for HomeApi. It then applies
 * getBaseTransformer() from ApiGateway and returns the Observable; HomeGateway subscribes, retries
 * and delivers the results. Member and points calls go to /gateway/m1/skpuser routes, while event
 * and card calls go to /gateway/m8/m8inf routes.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRq;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRq;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRq;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.GetEventOrderCurrencyRq;
import com.telrodex.shankephone.gateway.model.home.GetEventOrderCurrencyRs;
import com.telrodex.shankephone.gateway.model.home.GetEventReceiveRq;
import com.telrodex.shankephone.gateway.model.home.GetEventReceiveRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRq;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 首页相关接口
 */
public class HomeService extends ApiGateway {
    public static final String serviceName = "HomeGatewayService";
    /**
     * Created once at class initialization from ApiGateway's inherited retrofit field and shared
     * by every method below; it is public and assignable, so a replacement proxy would take effect
     * for all of them.
     */
    public static HomeApi api = retrofit.create(HomeApi.class);

    /**
     * No retry is added here; HomeGateway.queryMemberInfo applies retryWhen on top of the returned
     * Observable.
     */
    public static Observable<RequestMemberInfoRs> fetchMemberInfo(RequestMemberInfoRq requestMemberInfoRq) {
        return api.postRequestMemberInfo(toRequestBody(requestMemberInfoRq)).compose(getBaseTransformer());
    }

    /**
     * 查询领券中心指定类型的券列表
     */
    public static Observable<GetEventByTypeIdRs> fetchEventsByType(GetEventByTypeIdRq getEventByTypeIdRq) {
        // The request is sent as built by HomeGateway, which fills typeId, cityCode and walletId.
        return api.postGetEventByTypeId(toRequestBody(getEventByTypeIdRq)).compose(getBaseTransformer());
    }


    /**
     * 获取首页领券中心指定的活动
     */
    public static Observable<GetEventByIdRs> fetchEventById(GetEventByIdRq getEventByIdRq) {
        return api.postGetEventById(toRequestBody(getEventByIdRq)).compose(getBaseTransformer());
    }

    /**
     * 查询用户卡片界面展示
     */
    public static Observable<GetEventReceiveRs> fetchEventReceive(GetEventReceiveRq getEventReceiveRq) {
        // The method name differs from the route: this posts to user/queryUserCardShow and the
        // reply is read as GetEventReceiveRs.
        return api.postQueryUserCardShow(toRequestBody(getEventReceiveRq)).compose(getBaseTransformer());
    }

    /**
     * 获取积分账户记录
     */
    public static Observable<RequestPointsChangeRs> fetchPointsChangeList(RequestPointsChangeRq requestPointsChangeRq) {
        // The pageInfo and phoneNo inside the request are exactly what the caller of
        // HomeGateway.requestPointsChange passed.
        return api.postRequestPointsChangeList(toRequestBody(requestPointsChangeRq)).compose(getBaseTransformer());
    }

    /**
     * 查询指定交易订单是否参与指定活动
     */
    public static Observable<GetEventOrderCurrencyRs> fetchEventOrderCurrency(GetEventOrderCurrencyRq rq) {
        // rq is used as is; cityCode, sceneNo and orderNo are filled by
        // HomeGateway.queryEventOrderCurrency.
        return api.postEventOrderCurrency(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Each method maps to one POST route with a fixed JSON content-type header. Only the
     * annotations tie a method to its route, so renaming a method does not change the request, but
     * editing a path string changes the backend route called.
     */
    public interface HomeApi {

        /**
         * 查询积分账户
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m1/skpuser/ci/member/requestMemberInfo")
        Observable<RequestMemberInfoRs> postRequestMemberInfo(@Body RequestBody body);

        /**
         * 查询领券中心指定类型的券列表
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m8/m8inf/ci/event/getEventByTypeId")
        Observable<GetEventByTypeIdRs> postGetEventByTypeId(@Body RequestBody body);

        /**
         * 获取首页领券中心指定的活动
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m8/m8inf/ci/event/getEventById")
        Observable<GetEventByIdRs> postGetEventById(@Body RequestBody body);

        /**
         * 查询用户卡片界面展示
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m8/m8inf/ci/user/queryUserCardShow")
        Observable<GetEventReceiveRs> postQueryUserCardShow(@Body RequestBody body);

        /**
         * 获取积分账户记录
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m1/skpuser/ci/member/requestPointsChangeList")
        Observable<RequestPointsChangeRs> postRequestPointsChangeList(@Body RequestBody body);

        /**
         * 查询指定交易订单是否参与指定活动
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m8/m8inf/ci/event/eventOrderCurrency")
        Observable<GetEventOrderCurrencyRs> postEventOrderCurrency(@Body RequestBody body);
    }

}
