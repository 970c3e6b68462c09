/*
 * Declares the Retrofit endpoint for events by type and wraps it in a static helper. The request
 * is serialized by the inherited toRequestBody and posted as a JSON body. The reply passes through
 * the gateway's base transformer before subscribers see it.
 */
package com.telrodex.shankephone.component.xmly.api;

import com.telrodex.framework.http.model.BaseRequest;
import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.componentservice.xmly.model.GetEventByTypeIdRq;
import com.telrodex.shankephone.componentservice.xmly.model.GetEventByTypeIdRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class EventService extends ApiGateway {

    public static final String SERVICE_NAME = "HomeGatewayService";
    /**
     * Created once when the class loads, from the retrofit instance inherited from ApiGateway;
     * every call shares this proxy.
     */
    public static EventHttpApi service = retrofit.create(EventHttpApi.class);

    /**
     * 按事件类型获取事件列表
     */
    public static Observable<GetEventByTypeIdRs> getEventByTypeId(GetEventByTypeIdRq request) {
        return service
                .postEventByTypeId(toRequestBody((BaseRequest) request))
                .compose(getBaseTransformer());
    }

    public interface EventHttpApi {

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m8/m8inf/ci/event/getEventByTypeId")
        Observable<GetEventByTypeIdRs> postEventByTypeId(@Body RequestBody body);
    }
}
