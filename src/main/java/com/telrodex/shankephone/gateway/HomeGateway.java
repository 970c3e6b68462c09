/*
 * Wraps the home-page service calls in callback-style methods. Each one fills a request object,
 * gets the matching Observable from HomeService and adds retryWhen(retryHandler) so the inherited
 * retry policy can resubscribe after failures. It then subscribes, passing replies to
 * handleCallback and errors to a consumer from createErrorConsumer, and hands the Disposable to
 * addDisposable from BaseGateway. Some values are read at call time: the logged-in phone number
 * from ServiceLocator, or the wallet id from the BizApplication singleton.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.model.PageInfo;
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

/**
 * 首页相关接口
 */
public class HomeGateway extends BaseGateway {
    /**
     * Kept beside the copy passed to BaseGateway because queryMemberInfo needs it to look up the
     * logged-in phone number.
     */
    private Context context;
    public static final String serviceName = "HomeGateway";

    public HomeGateway(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Takes no request data: the phone number is read from the login service when the call is
     * made, so it reflects whoever is logged in then, not at construction.
     */
    public void queryMemberInfo(final ErrorCallback<RequestMemberInfoRs> callback) {
        RequestMemberInfoRq rq = new RequestMemberInfoRq();
        rq.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        // retryWhen resubscribes to the service Observable, repeating the request, each time
        // retryHandler's stream emits. The error reaches createErrorConsumer only when that stream
        // signals an error. If it completes instead, the call ends with neither consumer invoked.
        addDisposable(HomeService.fetchMemberInfo(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<RequestMemberInfoRs>() {
                    @Override
                    public void accept(RequestMemberInfoRs requestMemberInfoRs) throws Exception {
                        handleCallback(callback, requestMemberInfoRs);
                    }
                }, createErrorConsumer(callback)));
    }

    /**
     * 查询领券中心指定类型的券列表
     *
     * @param eventType 活动类型
     * @param cityCode  城市名代码
     * @param callback  回调
     */
    public void queryEventsByType(String eventType, final String cityCode, final ErrorCallback<GetEventByTypeIdRs> callback) {
        // eventType and cityCode come from the caller, while walletId is read from the application
        // singleton at call time.
        final GetEventByTypeIdRq rq = new GetEventByTypeIdRq();
        rq.typeId = eventType;
        rq.cityCode = cityCode;
        rq.walletId = BizApplication.getInstance().getWalletId();
        addDisposable(HomeService.fetchEventsByType(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<GetEventByTypeIdRs>() {
                    @Override
                    public void accept(GetEventByTypeIdRs getEventByTypeIdRs) throws Exception {
                        handleCallback(callback, getEventByTypeIdRs);
                    }
                }, createErrorConsumer(callback)));
    }

    /**
     * 获取积分账户详细数据
     *
     * @param pageInfo 分页信息
     * @param phoneNo  手机号码
     */
    public void requestPointsChange(PageInfo pageInfo, String phoneNo, final ErrorCallback<RequestPointsChangeRs> callback) {
        // Unlike queryMemberInfo, the phone number comes from the caller here, and pageInfo is
        // copied in as given, with no default if it is null.
        final RequestPointsChangeRq rq = new RequestPointsChangeRq();
        rq.pageInfo = pageInfo;
        rq.phoneNo = phoneNo;
        addDisposable(HomeService.fetchPointsChangeList(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<RequestPointsChangeRs>() {
                    @Override
                    public void accept(RequestPointsChangeRs requestPointsChangeRs) throws Exception {
                        handleCallback(callback, requestPointsChangeRs);
                    }
                }, createErrorConsumer(callback)));
    }

    /**
     * 获取首页领券中心指定的活动
     *
     * @param id       领券中心活动ID
     * @param cityCode 城市名代码
     * @param callback 回调
     */
    public void queryEventById(String id, final String cityCode, final ErrorCallback<GetEventByIdRs> callback) {
        // Same pattern as queryEventsByType, with the id going into eventId instead of typeId and
        // walletId again read from BizApplication at call time.
        final GetEventByIdRq rq = new GetEventByIdRq();
        rq.eventId = id;
        rq.cityCode = cityCode;
        rq.walletId = BizApplication.getInstance().getWalletId();
        addDisposable(HomeService.fetchEventById(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<GetEventByIdRs>() {
                    @Override
                    public void accept(GetEventByIdRs getEventByIdRs) throws Exception {
                        handleCallback(callback, getEventByIdRs);
                    }
                }, createErrorConsumer(callback)));
    }

    /**
     * 查询用户卡片界面展示
     *
     * @param cityCode 城市名代码
     * @param callback 回调
     */
    public void queryEventReceive(final String cityCode, final ErrorCallback<GetEventReceiveRs> callback) {
        // Only cityCode is set here; no wallet id or phone number is added, unlike the other event
        // calls.
        GetEventReceiveRq rq = new GetEventReceiveRq();
        rq.cityCode = cityCode;
        addDisposable(HomeService.fetchEventReceive(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<GetEventReceiveRs>() {
                    @Override
                    public void accept(GetEventReceiveRs getEventReceiveRs) throws Exception {
                        handleCallback(callback, getEventReceiveRs);
                    }
                }, createErrorConsumer(callback)));
    }

    /**
     * 查询指定交易订单是否参与指定活动
     *
     * @param cityCode 城市名代码
     * @param orderNo  交易订单号
     * @param sceneNo  场景编码
     * @param callback 回调
     */
    public void queryEventOrderCurrency(final String cityCode, String sceneNo, String orderNo, final ErrorCallback<GetEventOrderCurrencyRs> callback) {
        // The parameter order is cityCode, sceneNo, orderNo, and each value lands in the field of
        // the same name, so callers pass the scene code before the order number.
        GetEventOrderCurrencyRq rq = new GetEventOrderCurrencyRq();
        rq.cityCode = cityCode;
        rq.sceneNo = sceneNo;
        rq.orderNo = orderNo;
        addDisposable(HomeService.fetchEventOrderCurrency(rq)
                .retryWhen(retryHandler)
                .subscribe(new io.reactivex.functions.Consumer<GetEventOrderCurrencyRs>() {
                    @Override
                    public void accept(GetEventOrderCurrencyRs getEventOrderCurrencyRs) throws Exception {
                        handleCallback(callback, getEventOrderCurrencyRs);
                    }
                }, createErrorConsumer(callback)));
    }

}
