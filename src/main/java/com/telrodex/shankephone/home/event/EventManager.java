/*
 * Wraps two gateways to fetch event data and to claim task coins, turning untyped gateway
 * callbacks into typed results. Each query method first calls the caller's onFinish synchronously
 * and then sends the request. The response object is cast to its expected type and handed on
 * through onData, while a failure goes to onResult with the HttpResult. The ad event queries share
 * one gateway call and differ only in their arguments and in how the response is filtered. The
 * coin claim uses a separate gateway and callback type: it calls onCancel first and reports errors
 * as a code and a description string.
 */
package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.common.ResultNotifier;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRs;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.TaskCoinGateway;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;

import java.util.List;

/**
 * The only state held is the two gateways, built once per instance from the given context.
 */
public class EventManager extends ResultNotifier{


    private static final String logTag = "EventManager";

    EventGateway eventGateway; // 活动接口服务对象
    TaskCoinGateway taskGateway; // 任务币接口服务对象


    /**
     * EventService creates a fresh manager, and therefore fresh gateways, for every call.
     */
    public EventManager(Context context){
        eventGateway = new EventGateway(context);
        taskGateway = new TaskCoinGateway(context);
    }

    /**
     * 请求图片活动
     * @param type 图片活动类型
     * @param callback
     */
    public void getPicEvents(int type, @NonNull final HttpResultCallback<List<Event>> callback){
        // onFinish fires before the request is sent, not after the response arrives; onData or
        // onResult follows later.
        callback.onFinish();
        eventGateway.getPicList(type, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload must be a GetPicListRs, or the cast throws
                // ClassCastException.
                handleResponse((GetPicListRs) data);
            }

            public void handleResponse(GetPicListRs response){
                // The list is passed through unchanged, with no filtering.
                callback.onData(response.getEventList());
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 按类型和城市查询图片活动。
     * @param type 查询活动的类型
     * @param cityCode 城市code
     * @param callback
     */
    public void getPicEventsByType(int type, String cityCode, @NonNull final HttpResultCallback<List<Event>> callback){
        callback.onFinish();
        eventGateway.getPicListByCity(type, cityCode, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GetPicListRs)data);
            }

            public void handleResponse(GetPicListRs response){
                callback.onData(response.getEventList());
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 通过flag查询活动信息，没有匹配的活动时回传null。
     * @param flag 活动的flag字段
     * @param cityCode 城市code
     * @param callback
     */
    public void getAdEventByFlag(final int flag, String cityCode, @NonNull final HttpResultCallback<Event> callback){
        callback.onFinish();
        // This sends the same request as getAdEvents and then narrows the result locally.
        eventGateway.getAdEventList(cityCode, "6", new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GetAdEventListRs) data);
            }

            public void handleResponse(GetAdEventListRs response){
                Event event = null;
                List<Event> events = response.dataList;
                // Picks the first event whose flag equals the decimal text of the requested flag;
                // for flag 7, each e.getFlag() is compared with "7" and the loop stops at the
                // first match. TextUtils.equals treats a null flag as unequal to "7" instead of
                // throwing. No match gives onData(null), and so does a null or empty list.
                if (events != null && events.size()>0){
                    for (Event e: events){
                        if (TextUtils.equals(e.getFlag(), String.valueOf(flag))) {
                            event = e;
                            break;
                        }
                    }
                    callback.onData(event);
                } else {
                    callback.onData(null);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 按照城市查询广告活动。
     * @param cityCode 城市code
     * @param callback
     */
    public void getAdEvents(final String cityCode, @NonNull final HttpResultCallback<List<Event>> callback){
        callback.onFinish();
        eventGateway.getAdEventList(cityCode, "6", new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GetAdEventListRs)data);
            }

            public void handleResponse(GetAdEventListRs response){
                callback.onData(response.dataList);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 查询弹出窗口的活动。
     * @param msisdn
     * @param callback
     */
    public void getPopupEvents(final String msisdn, @NonNull final HttpResultCallback<List<Event>> callback){
        callback.onFinish();
        // This is the same gateway call as getAdEvents, but the phone number fills the first
        // argument and the second argument is "2".
        eventGateway.getAdEventList(msisdn, "2", new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GetAdEventListRs)data);
            }

            public void handleResponse(GetAdEventListRs response){
                callback.onData(response.dataList);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 查询已完成的任务列表
     * @param msisdn
     * @param callback
     */
    public void getFinishedTaskList(String msisdn, @NonNull final HttpResultCallback<GetFinishedTaskListRs> callback){
        callback.onFinish();
        eventGateway.getFinishedTaskList(msisdn, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GetFinishedTaskListRs) data);
            }

            public void handleResponse(GetFinishedTaskListRs response) {
                // Forwards the whole response object rather than one field of it.
                callback.onData(response);
            }

            @Override
            public void onFailed(HttpResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 领任务币
     * @param msisdn
     * @param appVersion
     * @param taskId
     * @param callback 用这个回调，回传错误。
     */
    public void getFinishedTaskCoin(String msisdn, String appId, String appKey, String appVersion, int taskId,
                                    @NonNull final SelectionCallback<GetFinishedTaskCoinRs> callback){
        // onCancel is called before the request starts; onSelect or onMessage follows when the
        // gateway answers.
        callback.onCancel();
        taskGateway.getFinishedTaskCoin(msisdn, appId, appKey, appVersion, taskId, new ErrorCallback<GetFinishedTaskCoinRs>() {
            @Override
            public void onSuccess(GetFinishedTaskCoinRs result) {
                callback.onSelect(result);
            }

            @Override
            public void onError(String code, String desc) {
                // Failures reach the caller only as the gateway's code and description strings.
                callback.onMessage(code, desc);
            }
        });
    }
}
