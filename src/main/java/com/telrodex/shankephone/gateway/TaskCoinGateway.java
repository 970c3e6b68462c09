/*
 * Claims the activity coins for a completed task. getFinishedTaskCoin builds a request with the
 * city code and event id and subscribes to TaskCoinService.getFinishedTaskCoin. It tracks the
 * subscription with addDisposable and passes the response to handleCallback or errors to the
 * consumer from createErrorConsumer. It extends BaseGateway and reports through ErrorCallback,
 * rather than the GatewayClient and HttpCallback pair used by the other clients.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRq;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;

import io.reactivex.functions.Consumer;

public class TaskCoinGateway extends BaseGateway {

    private static final String tag = "EventGateway2";
    private Context context;

    public TaskCoinGateway(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 领取完成任务获取的活动币
     */
    public void getFinishedTaskCoin(String cityCode, String eventId, String walletId, String walletEvetype, int gain, final ErrorCallback<GetFinishedTaskCoinRs> callback) {
        GetFinishedTaskCoinRq rq = new GetFinishedTaskCoinRq();
        rq.cityCode = cityCode;
        rq.eventId = eventId;
        // Success and failure go through BaseGateway's handleCallback and createErrorConsumer, so
        // how an error reaches the ErrorCallback is decided there.
        addDisposable(TaskCoinService.getFinishedTaskCoin(rq).subscribe(new Consumer<GetFinishedTaskCoinRs>() {
                    @Override
                    public void accept(GetFinishedTaskCoinRs getFinishedTaskListRs) throws Exception {
                        handleCallback(callback, getFinishedTaskListRs);
                    }
                },
                createErrorConsumer(callback)));
    }
}
