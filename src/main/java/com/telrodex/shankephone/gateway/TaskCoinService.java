/*
 * Static Retrofit wrapper for the single task-coin endpoint. TaskCoinApi declares one JSON POST;
 * getFinishedTaskCoin converts the typed request with toRequestBody, calls receiveEvent and
 * composes getBaseTransformer, leaving the subscription to the caller.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRq;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class TaskCoinService extends ApiGateway {

    private static final String serviceName = "EventGatewayService";
    /**
     * Created once at class load from the inherited retrofit field. This endpoint sits under
     * /gateway/m8 rather than the s6 prefix that EventService uses.
     */
    private static TaskCoinApi api = retrofit.create(TaskCoinApi.class);

    /**
     * 获取活动的API
     */
    public interface TaskCoinApi {
        //领取完成任务获取的活动币
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m8/m8inf/ci/event/eventReceive")
        io.reactivex.Observable<GetFinishedTaskCoinRs> receiveEvent(@Body RequestBody body);
    }

    /**
     * 领取完成任务获取的活动币
     */
    public static io.reactivex.Observable<GetFinishedTaskCoinRs> getFinishedTaskCoin(GetFinishedTaskCoinRq request) {
        // The public name getFinishedTaskCoin differs from the interface method receiveEvent and
        // the eventReceive path; callers see only this name.
        return api.receiveEvent(toRequestBody(request))
                .compose(getBaseTransformer());
    }
}
