/*
 * Static Retrofit wrappers for the event endpoints under /gateway/s6/corpay/ci/event. EventApi
 * declares six JSON POST methods. Each static method converts its typed request with
 * toRequestBody, calls the matching api method and composes getBaseTransformer. The api proxy is
 * created once, when the class loads, from the retrofit field inherited from MobileGatewayApi.
 * EventGateway is the client that subscribes to these streams.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRq;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRs;
import com.telrodex.shankephone.gateway.model.GetAdEventListRq;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.GetAfficheListRq;
import com.telrodex.shankephone.gateway.model.GetAfficheListRs;
import com.telrodex.shankephone.gateway.model.GetEventListRq;
import com.telrodex.shankephone.gateway.model.GetEventListRs;
import com.telrodex.shankephone.gateway.model.event.GetAdvertisementRq;
import com.telrodex.shankephone.gateway.model.event.GetAdvertisementRs;
import com.telrodex.shankephone.gateway.model.event.GetPicListRq;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 获取活动数据的服务类
 *
 */
public class EventService extends MobileGatewayApi {

    private static final String serviceName = "EventGatewayService";
    /**
     * Created in the static initializer from the inherited static retrofit field, so that field
     * must already be set when EventService is first loaded. If create throws, the class fails to
     * initialize.
     */
    private static EventApi api = retrofit.create(EventApi.class);

    /**
     * 获取活动的API
     */
    public interface EventApi {
        //获取活动列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getEventList")
        io.reactivex.Observable<GetEventListRs> getEventList(@Body RequestBody body);

        //获取公告列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getAfficheList")
        io.reactivex.Observable<GetAfficheListRs> getAfficheList(@Body RequestBody body);

        //返回图片列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getPicList")
        io.reactivex.Observable<GetPicListRs> getPicList(@Body RequestBody body);

        //获取广告
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getAdvertisement")
        io.reactivex.Observable<GetAdvertisementRs> getAdvertisement(@Body RequestBody body);

        //获取广告活动列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getAdEventList")
        io.reactivex.Observable<GetAdEventListRs> getAdEventList(@Body RequestBody body);

        //获取任务完成列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getFinishedTaskList")
        io.reactivex.Observable<GetFinishedTaskListRs> getFinishedTaskList(@Body RequestBody body);
    }

    /**
     * 查询活动信息
     */
    public static io.reactivex.Observable<GetEventListRs> getEventList(GetEventListRq request) {
        // Returns a stream that is not yet subscribed; EventGateway.getEventList is what
        // subscribes to it.
        return api.getEventList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 查询公告
     */
    public static io.reactivex.Observable<GetAfficheListRs> getAfficheList(GetAfficheListRq request) {
        return api.getAfficheList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 根据flag获取图片列表
     */
    public static io.reactivex.Observable<GetPicListRs> getPicList(GetPicListRq request) {
        // Serves both getPicList and getPicListByCity in EventGateway; the two requests differ
        // only in whether the city code is set.
        return api.getPicList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取广告
     */
    public static io.reactivex.Observable<GetAdvertisementRs> getAdvertisement(GetAdvertisementRq request) {
        // The request's adPageType and cityCode go out unchanged; no defaults are filled in here.
        return api.getAdvertisement(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 查询广告活动信息
     */
    public static io.reactivex.Observable<GetAdEventListRs> getAdEventList(GetAdEventListRq request) {
        return api.getAdEventList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取任务完成列表
     */
    public static io.reactivex.Observable<GetFinishedTaskListRs> getFinishedTaskList(GetFinishedTaskListRq request) {
        // The finished-task models come from componentservice.event.model, as do those of
        // TaskCoinService, while the other models here are under gateway.model.
        return api.getFinishedTaskList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

}
