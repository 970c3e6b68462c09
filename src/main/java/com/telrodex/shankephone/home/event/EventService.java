/*
 * Exposes the event queries to other modules through an ARouter route at "/event/service",
 * implementing IEventService. Each method builds a new EventManager from the given context and
 * forwards its arguments and callback unchanged. As a result, no state is shared between calls,
 * and callbacks follow EventManager's order, with the completion hook called before the request is
 * sent.
 */
package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRs;

import java.util.List;

/**
 * 描述：对其他模块开放活动服务Router组件
 */
@Route(path = "/event/service")
public class EventService implements IEventService {


    /**
     * This does nothing, so no setup call is needed before using the query methods.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void queryEventsByType(@NonNull Context context, @NonNull int type, @NonNull HttpResultCallback<List<Event>> callback) {
        // A fresh manager per call means new gateway objects are built for every query.
        EventManager eventManager = new EventManager(context);
        eventManager.getPicEvents(type, callback);
    }

    @Override
    public void queryEventsByTypeAndTag(@NonNull Context context, @NonNull int type, String cityCode, @NonNull HttpResultCallback<List<Event>> callback) {
        EventManager manager = new EventManager(context);
        manager.getPicEventsByType(type, cityCode, callback);
    }

    @Override
    public void queryEventDetail(@NonNull Context context, @NonNull int flag, String cityCode, @NonNull HttpResultCallback<Event> callback) {
        EventManager eventManager = new EventManager(context);
        // The callback receives null, not a failure, when no event carries the requested flag.
        eventManager.getAdEventByFlag(flag, cityCode, callback);
    }

    @Override
    public void queryEventsByCity(@NonNull Context context, String cityCode, @NonNull HttpResultCallback<List<Event>> callback) {
        EventManager eventManager = new EventManager(context);
        eventManager.getAdEvents(cityCode, callback);
    }

    @Override
    public void queryEventsByMsisdn(@NonNull Context context, String msisdn, @NonNull HttpResultCallback<List<Event>> callback) {
        EventManager eventManager = new EventManager(context);
        // Routed to the popup query, which is keyed by the phone number.
        eventManager.getPopupEvents(msisdn, callback);
    }

    @Override
    public void queryFinishedTaskList(@NonNull Context context, String msisdn, @NonNull HttpResultCallback<GetFinishedTaskListRs> callback) {
        EventManager eventManager = new EventManager(context);
        eventManager.getFinishedTaskList(msisdn, callback);
    }

    @Override
    public void receiveFinishedTaskCoin(@NonNull Context context, String msisdn, String appId, String appKey, String appVersion, int taskId, @NonNull SelectionCallback<GetFinishedTaskCoinRs> callback) {
        EventManager eventManager = new EventManager(context);
        // The SelectionCallback gets onCancel before the coin request is sent.
        eventManager.getFinishedTaskCoin(msisdn, appId, appKey, appVersion, taskId, callback);
    }


}
