/*
 * Callback-style client for the discovery screen. The banner, service-list and hot-station methods
 * each fill a request with the fixed wallet id "000001" and the caller's city code. Each then
 * subscribes to the matching static FindService call and registers the subscription with
 * addDisposable. Results go to notifyCallback and errors to the consumer from exceptionConsumer,
 * both inherited from GatewayClient.
 */
package com.telrodex.shankephone.gateway;

import android.app.Activity;
import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryBannerListRq;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryBannerListRs;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryServiceListRq;
import com.telrodex.shankephone.gateway.model.find.GetDiscoveryServiceListRs;
import com.telrodex.shankephone.gateway.model.find.GetHotStationListRq;
import com.telrodex.shankephone.gateway.model.find.GetHotStationListRs;

import io.reactivex.functions.Consumer;

/**
 * 发现接口客户端
 *
 */
public class DiscoveryGateway extends GatewayClient {

    /**
     * The context goes straight to GatewayClient; this class keeps no fields of its own, so
     * disposal and callback delivery live in the base class.
     */
    public DiscoveryGateway(Context context) {
        super(context);
    }

    /**
     * 获取发现页面的Banner图片列表
     */
    public void getDiscoveryBannerList(String cityCode, final HttpCallback<GetDiscoveryBannerListRs> callback) {
        GetDiscoveryBannerListRq rq = new GetDiscoveryBannerListRq();
        // The wallet id is hard-coded; the city code is copied unchanged, with no null or empty
        // check here.
        rq.walletId = "000001";
        rq.cityCode = cityCode;
        // Subscribing inside this method means the caller has no separate start step. Handing the
        // Disposable to addDisposable lets the base class cancel the request later.
        addDisposable(FindService.getDiscoveryBannerList(rq).subscribe(new Consumer<GetDiscoveryBannerListRs>() {
                    @Override
                    public void accept(GetDiscoveryBannerListRs getDiscoveryBannerListRs) throws Exception {
                        // The response reaches notifyCallback as is; its content is not inspected
                        // here.
                        notifyCallback(callback, getDiscoveryBannerListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * 获取发现页面的功能列表
     */
    public void getDiscoveryServiceList(String cityCode, final int type, final HttpCallback<GetDiscoveryServiceListRs> callback) {
        GetDiscoveryServiceListRq rq = new GetDiscoveryServiceListRq();
        rq.walletId = "000001";
        rq.cityCode = cityCode;
        // type is copied unchanged; nothing here restricts its range, so valid values are whatever
        // the service accepts.
        rq.type = type;
        addDisposable(FindService.getDiscoveryServiceList(rq).subscribe(new Consumer<GetDiscoveryServiceListRs>() {
                    @Override
                    public void accept(GetDiscoveryServiceListRs getDiscoveryServiceListRs) throws Exception {
                        notifyCallback(callback, getDiscoveryServiceListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    /**
     * 获取热门车站列表
     */
    public void getHotStationList(String cityCode, final HttpCallback<GetHotStationListRs> callback) {
        GetHotStationListRq rq = new GetHotStationListRq();
        rq.walletId = "000001";
        rq.cityCode = cityCode;
        // Same pattern as the banner lookup; only the request type and the FindService method
        // differ.
        addDisposable(FindService.getHotStationList(rq).subscribe(new Consumer<GetHotStationListRs>() {
                    @Override
                    public void accept(GetHotStationListRs getHotStationListRs) throws Exception {
                        notifyCallback(callback, getHotStationListRs);
                    }
                },
                exceptionConsumer(callback)));
    }

    public void getScareBuying(Activity activity, String walletId, String cityCode, String extra, HttpCallback<ScareBuyingBean> httpCallback) {

    }


}
