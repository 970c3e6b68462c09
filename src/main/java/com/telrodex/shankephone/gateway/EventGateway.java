/*
 * Callback client for event, advertisement, picture-list and finished-task lookups. Each
 * HttpCallback method builds a request, subscribes to the matching static EventService call,
 * registers the Disposable with addDisposable and routes results to notifyCallback or
 * exceptionConsumer. Two overloads adapt other callback shapes through GatewayCallbacks.wrap and
 * delegate to the HttpCallback versions; one of them also fills in the city code from
 * MApplication. Every request except the finished-task query carries the fixed wallet id "000001".
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRq;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskListRs;
import com.telrodex.shankephone.gateway.model.GetAdEventListRq;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.GetEventListRq;
import com.telrodex.shankephone.gateway.model.GetEventListRs;
import com.telrodex.shankephone.gateway.model.event.GetAdvertisementRq;
import com.telrodex.shankephone.gateway.model.event.GetAdvertisementRs;
import com.telrodex.shankephone.gateway.model.event.GetPicListRq;
import com.telrodex.shankephone.gateway.model.event.GetPicListRs;

import io.reactivex.functions.Consumer;

/**
 * 获取活动的客户端类
 *
 */
public class EventGateway extends GatewayClient {

    private static final String tag = "EventGateway";

    public EventGateway(Context context) {
        super(context);
    }

    /**
     * 获取活动列表
     */
    public void getEventList(String cityCode, final HttpCallback<GetEventListRs> callback) {
        GetEventListRq rq = new GetEventListRq();
        rq.setWalletId("000001");
        rq.setCityCode(cityCode);
        addDisposable(EventService.getEventList(rq).subscribe(new Consumer<GetEventListRs>(){
                    @Override
                    public void accept(GetEventListRs getEventListRs) throws Exception {
                        notifyCallback(callback, getEventListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * The event list of the current city, for screens that take an untyped GatewayCallback.
     */
    public void getEventList(GatewayCallbacks.GatewayCallback callback) {
        // The city code is read at call time from the application singleton, so the list follows
        // whatever city MApplication reports then. The explicit type witness makes wrap yield an
        // HttpCallback of GetEventListRs, which selects the cityCode overload.
        getEventList(MApplication.getInstance().getCityCode(), GatewayCallbacks.<GetEventListRs>wrap(callback));
    }

    /**
     * 获取广告活动列表
     */
    public void getAdEventList(String cityCode, String pageType, final HttpCallback<GetAdEventListRs> callback) {
        GetAdEventListRq rq = new GetAdEventListRq();
        rq.cityCode = cityCode;
        rq.pageType = pageType;
        // The wallet id is set after the caller's values; the order of these assignments does not
        // matter because the request is only read on subscription.
        rq.walletId = "000001";
        addDisposable(EventService.getAdEventList(rq).subscribe(new Consumer<GetAdEventListRs>(){
                    @Override
                    public void accept(GetAdEventListRs getEventListRs) throws Exception {
                        notifyCallback(callback, getEventListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * Builds the same request as getPicListByCity minus the city code, which is left unset. flag
     * is passed through unchecked.
     */
    public void getPicList(int flag, final HttpCallback<GetPicListRs> callback) {
        GetPicListRq rq = new GetPicListRq();
        rq.setFlag(flag);
        rq.setWalletId("000001");
        addDisposable(EventService.getPicList(rq).subscribe(new Consumer<GetPicListRs>(){
                    @Override
                    public void accept(GetPicListRs getPicListRs) throws Exception {
                        notifyCallback(callback, getPicListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * Overload for ApiCallback callers. wrap converts the callback to the HttpCallback form and
     * the call goes to the flag-only version, so it also sends no city code.
     */
    public void getPicList(int flag, GatewayCallbacks.ApiCallback<GetPicListRs> callback) {
        getPicList(flag, GatewayCallbacks.wrap(callback));
    }

    /**
     * Differs from getPicList only by also setting the city code. Both post through
     * EventService.getPicList.
     */
    public void getPicListByCity(int flag, String cityCode, final HttpCallback<GetPicListRs> callback) {
        GetPicListRq rq = new GetPicListRq();
        rq.setFlag(flag);
        rq.setWalletId("000001");
        rq.setCityCode(cityCode);
        addDisposable(EventService.getPicList(rq).subscribe(new Consumer<GetPicListRs>(){
                    @Override
                    public void accept(GetPicListRs getPicListRs) throws Exception {
                        notifyCallback(callback, getPicListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * 获取广告数据
     */
    public void getAdvertisement(String cityCode, int adPageType, final HttpCallback<GetAdvertisementRs> callback) {
        GetAdvertisementRq rq = new GetAdvertisementRq();
        rq.walletId = "000001";
        rq.adPageType = adPageType;
        // adPageType and cityCode are passed through unchecked alongside the fixed wallet id.
        rq.cityCode = cityCode;
        addDisposable(EventService.getAdvertisement(rq).subscribe(new Consumer<GetAdvertisementRs>(){
                    @Override
                    public void accept(GetAdvertisementRs getAdvertisementRs) throws Exception {
                        notifyCallback(callback, getAdvertisementRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * 获取任务完成列表
     */
    public void getFinishedTaskList(String msisdn, final HttpCallback<GetFinishedTaskListRs> callback) {
        GetFinishedTaskListRq rq = new GetFinishedTaskListRq();
        // Only msisdn is set; unlike the other requests here, no wallet id or city code is added.
        rq.msisdn = msisdn;
        addDisposable(EventService.getFinishedTaskList(rq).subscribe(new Consumer<GetFinishedTaskListRs>() {
                    @Override
                    public void accept(GetFinishedTaskListRs getEventListRs) throws Exception {
                        notifyCallback(callback, getEventListRs);
                    }
                },
                exceptionConsumer(callback)));
    }
}
