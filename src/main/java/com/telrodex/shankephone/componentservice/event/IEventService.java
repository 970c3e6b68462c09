/*
 * Declares the event module's service as an ARouter IProvider, so an implementation can be
 * obtained through the router rather than built by callers. Every method returns void and hands
 * back its result later through a callback: HttpResultCallback for queries and SelectionCallback
 * for the coin claim. Callers must act inside the callback, not after the call returns. Event
 * queries come in two forms: the deprecated ones take the city as an int, while queryEventsByCity
 * takes it as a String.
 */
package com.telrodex.shankephone.componentservice.event;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRs;

import java.util.List;

/**
 * queryFinishedTaskList, receiveFinishedTaskCoin and queryEventsByMsisdn take the phone number as
 * a plain String with no null annotation, unlike the Context and callback arguments.
 * queryEventDetail still uses the int city form.
 */
public interface IEventService extends IProvider {

    /**
     * 查询所有事件
     *
     * @param context
     * @param callback
     */
    @Deprecated
    void queryEventsByType(@NonNull Context context,
                           @NonNull int city,
                           @NonNull HttpResultCallback<List<Event>> callback);

    /**
     * 查询指定的事件
     *
     * @param context
     * @param callback
     */
    @Deprecated
    void queryEventsByTypeAndTag(@NonNull Context context,
                                 @NonNull int city,
                                 String tag,
                                 @NonNull HttpResultCallback<List<Event>> callback);

    /**
     * 查询指定的事件
     *
     * @param context
     * @param callback
     */
    void queryEventsByCity(@NonNull Context context,
                           String city,
                           @NonNull HttpResultCallback<List<Event>> callback);

    /**
     * 查询未过期的任务
     *
     * @param context
     * @param msisdn   手机号
     * @param callback
     */
    void queryFinishedTaskList(@NonNull Context context,
                               String msisdn,
                               @NonNull HttpResultCallback<GetFinishedTaskListRs> callback);

    /**
     * 领取已完成任务的积分币到钱包
     *
     * @param context
     * @param selectionCallback
     */
    void receiveFinishedTaskCoin(@NonNull Context context,
                                 String msisdn,
                                 String ApprovalCode,
                                 String sn,
                                 String barCode,
                                 int type,
                                 @NonNull SelectionCallback<GetFinishedTaskCoinRs> selectionCallback);

    /**
     * 事件详情
     *
     * @param context
     * @param callback
     */
    void queryEventDetail(@NonNull Context context,
                          @NonNull int city,
                          String eventId,
                          @NonNull HttpResultCallback<Event> callback);

    /**
     * 根据手机号查询事件列表
     *
     * @param context
     * @param msisdn
     * @param callback
     */
    void queryEventsByMsisdn(@NonNull Context context,
                             String msisdn,
                             @NonNull HttpResultCallback<List<Event>> callback);

}
