/*
 * Sends ticketing, station, metro map, notice, bus route and city requests to the mobile gateway
 * and reports each result to a caller-supplied HttpCallback. Every public method fills a request
 * model from its arguments plus a few fixed or app-wide values. It then gets an Observable from
 * the matching static TicketGatewayService method and subscribes with a Consumer that forwards the
 * response through notifyCallback, using exceptionConsumer(callback) for errors. The subscription
 * is registered with addDisposable from GatewayClient. The methods return at once, and results
 * arrive later through the callback.
 */
package com.telrodex.shankephone.component.ticket.gateway;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.component.ticket.gateway.model.GenerateTicketorderRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GenerateTicketorderRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetCityInfoRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetCityInfoRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetMetroMapListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetStationDetailRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetStationDetailRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetSupportServiceYnRs;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRq;
import com.telrodex.shankephone.component.ticket.gateway.model.GetTicketPriceByStationRs;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRq;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRs;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRq;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.component.ticket.gateway.model.route.BusRoutSearchRq;
import com.telrodex.shankephone.component.ticket.gateway.model.route.BusRoutSearchRs;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpLatLonPoint;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRq;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRs;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRq;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 票务网关请求封装
 */

public class TicketGatewayClient extends GatewayClient {

    private static final String TAG = "TicketGateway";

    /**
     * Kept from construction only so requestOrder can look up the logged-in phone number; no other
     * method reads it.
     */
    private Context context;

    /**
     * The same Context goes both to GatewayClient and to the field above, so requestOrder uses
     * whichever Context this client was built with.
     */
    public TicketGatewayClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 生成单程票订单
     * @param serviceId 服务实例ID
     * @param singleTicketType 单程票类型
     * @param msisdn 手机号码
     * @param cityCode 城市代码
     * @param pickupStationCode 上车车站
     * @param getOffStationCode 下车车站
     * @param singleTicketPrice 单程票价
     * @param singelTicketNum 单程票数量
     * @param callback 回调接口
     */
    public void generateTicketOrder(String serviceId, String singleTicketType, String msisdn,
                                    String cityCode, String pickupStationCode, String getOffStationCode,
                                    int singleTicketPrice, int singelTicketNum, final HttpCallback<GenerateTicketorderRs> callback) {
        String url = MApplication.getInstance().getBaseUrl() + "/ticket/generateTicketorder";
        // The phone number here is the msisdn argument from the caller, whereas requestOrder reads
        // it from the login service.
        GenerateTicketorderRq rq = new GenerateTicketorderRq();
        rq.setServiceId(serviceId);
        rq.setSingleTicketType(singleTicketType);
        rq.setCityCode(cityCode);
        rq.setPickupStationCode(pickupStationCode);
        rq.setGetOffStationCode(getOffStationCode);
        rq.setSingelTicketNum(singelTicketNum);
        // The parameter singleTicketPrice is stored through setSingelTicketPrice; price and count
        // are sent as separate values and no total is computed here.
        rq.setSingelTicketPrice(singleTicketPrice);
        rq.setMsisdn(msisdn);
        // This call goes through retryWhen(exceptionHandler) before subscribing, as do
        // requestOrder, joinGarnonixCoinEvent, getNoticeList and getQrCodeSjt. The other requests
        // in this class have no retryWhen, so their failures reach exceptionConsumer(callback)
        // directly. Success and failure both end in the same callback.
        addDisposable(TicketGatewayService.generateTicketOrder(rq).retryWhen(retryHandler).subscribe(new Consumer<GenerateTicketorderRs>() {
            @Override
            public void accept(GenerateTicketorderRs generateTicketorderRs) throws Exception {
                notifyCallback(callback, generateTicketorderRs);
            }
        }, exceptionConsumer(callback)));

    }

    /**
     * Places a ticket order, taking the phone number from the login service and the wallet ID from
     * MApplication instead of from arguments, and fixing the source and scene codes. The amounts
     * go into the request exactly as given. Nothing here relates orderAmount to payAmount plus
     * discountAmount, or relates singleTicketNum times singleTicketPrice to either. For example, 2
     * tickets at 300 with a 100 discount are sent with whatever three amounts the caller passed.
     */
    public void requestOrder(String ticketType, String payAccount, String payChannelCode,
                             int orderAmount, int payAmount, int discountAmount, String couponId,
                             int currencyNum, String startStationCode, String endStationCode,
                             int singleTicketNum, int singleTicketPrice, String serviceId, String cityCode,
                             final HttpCallback<RequestOrderRs> callback) {
        RequestOrderRq rq = new RequestOrderRq();
        rq.cityCode = cityCode;
        // Needs the Context kept by the constructor; the phone number comes from whichever login
        // service ServiceLocator returns at call time.
        rq.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        // Fixed source and scene codes, identical for every order sent from this method, like
        // sceneS3No below.
        rq.orderS1Source = "00";
        rq.orderM3Source = "01_02";
        rq.sceneM3No = "1001";

        rq.ticketType = ticketType;
        rq.payAccount = payAccount;
        rq.payChannelCode = payChannelCode;
        rq.orderAmount = orderAmount;
        rq.payAmount = payAmount;
        rq.discountAmount = discountAmount;
        rq.couponId = couponId;
        rq.currencyNum = currencyNum;
        rq.startStationCode = startStationCode;
        rq.endStationCode = endStationCode;
        rq.singleTicketNum = singleTicketNum;
        rq.singleTicketPrice = singleTicketPrice;
        // The single ticketType argument fills both ticketType and singleTicketType, so the two
        // fields always match in requests built here.
        rq.singleTicketType = ticketType;
        rq.sceneS3No = "APP";
        rq.serviceId = serviceId;
        // Read from the application instance at call time, so the order carries the wallet ID
        // current when this method runs.
        rq.walletId = MApplication.getInstance().getWalletId();
        // TicketGatewayService serializes rq once, before this chain is built. A resubscription
        // from retryWhen therefore resends that same body, and changes to rq afterwards are never
        // sent.
        addDisposable(TicketGatewayService.requestOrder(rq).retryWhen(retryHandler).subscribe(new Consumer<RequestOrderRs>() {
            @Override
            public void accept(RequestOrderRs requestOrderRs) throws Exception {
                notifyCallback(callback, requestOrderRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 根据起始车站查询单程票价格
     * @param walletId 钱包ID
     * @param cityCode 城市代码
     * @param startStationCode 始发车站
     * @param endStationCode 到达车站
     * @param callback 回调接口
     */
    public void getTicketPriceByStation(String serviceId, String walletId, String cityCode,
                                        String startStationCode, String endStationCode, final HttpCallback<GetTicketPriceByStationRs> callback) {
        // Unlike requestOrder, the wallet ID here comes from the caller; serviceId is sent as
        // well, even though the doc comment above omits it.
        GetTicketPriceByStationRq rq = new GetTicketPriceByStationRq();
        rq.setWalletId(walletId);
        rq.setCityCode(cityCode);
        rq.setStartStationCode(startStationCode);
        rq.setEndStationCode(endStationCode);
        rq.setServiceId(serviceId);
        addDisposable(TicketGatewayService.getTicketPriceByStation(rq).subscribe(new Consumer<GetTicketPriceByStationRs>() {
            @Override
            public void accept(GetTicketPriceByStationRs getTicketPriceByStationRs) throws Exception {
                notifyCallback(callback, getTicketPriceByStationRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 
     * @param serviceId 服务ID
     * @param cityCode 城市代码
     * @param userId 用户ID
     * @param callback 回调接口
     */
    public void getSupportServiceYn(String serviceId, String cityCode, String userId, final HttpCallback<GetSupportServiceYnRs> callback) {
        // Builds the query from the three arguments as given, with no null or empty checks before
        // serialization.
        GetSupportServiceYnRq rq = new GetSupportServiceYnRq();
        rq.setServiceId(serviceId);
        rq.setCityCode(cityCode);
        rq.setUserId(userId);
        addDisposable(TicketGatewayService.getSupportServiceYn(rq).subscribe(new Consumer<GetSupportServiceYnRs>() {
            @Override
            public void accept(GetSupportServiceYnRs getSupportServiceYnRs) throws Exception {
                notifyCallback(callback, getSupportServiceYnRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 
     * @param walletId 钱包ID
     * @param cityCode 城市代码
     * @param callback 回调接口
     */
    public void getBuySinlgeTicketMaxNum(String walletId, String cityCode, final HttpCallback<GetBuySinlgeTicketMaxNumRs> callback) {
        // Each call issues a new request for this wallet and city; the maximum count in the
        // response is not cached here, so callers that need it again must keep it.
        GetBuySinlgeTicketMaxNumRq rq = new GetBuySinlgeTicketMaxNumRq();
        rq.setWalletId(walletId);
        rq.setCityCode(cityCode);
        addDisposable(TicketGatewayService.getBuySinlgeTicketMaxNum(rq).subscribe(new Consumer<GetBuySinlgeTicketMaxNumRs>() {
            @Override
            public void accept(GetBuySinlgeTicketMaxNumRs getBuySinlgeTicketMaxNumRs) throws Exception {
                notifyCallback(callback, getBuySinlgeTicketMaxNumRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 刷新车站数据。
     * @param cityCode  城市编码
     * @param currentLineVersion 当前线路版本号
     * @param currentStationVersion 当前站点版本号
     * @param callback  回调接口
     */
    public void checkStationCodeVersion(String cityCode, int currentLineVersion, int currentStationVersion, final HttpCallback<CheckStationCodeVersionRs> callback) {
        // The caller passes the line and station versions it already holds. Nothing here stores
        // the versions in the response, so the caller must keep them for the next check.
        CheckStationCodeVersionRq rq = new CheckStationCodeVersionRq();
        rq.setCityCode(cityCode);
        rq.setCurrentLineVersion(currentLineVersion);
        rq.setCurrentStationVersion(currentStationVersion);
        addDisposable(TicketGatewayService.checkStationCodeVersion(rq).subscribe(new Consumer<CheckStationCodeVersionRs>() {
            @Override
            public void accept(CheckStationCodeVersionRs checkStationCodeVersionRs) throws Exception {
                notifyCallback(callback, checkStationCodeVersionRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取地铁图列表.
     * @param metroMapCheckList MetroMapCheckList
     * @param callback 回调
     */
    public void getMetroMapList(List<MetroMapCheck> metroMapCheckList, final HttpCallback<GetMetroMapListRs> callback) {
        // The caller's list is neither filtered nor checked before it goes onto the request.
        GetMetroMapListRq rq = new GetMetroMapListRq();
        rq.setMetroMapCheckList(metroMapCheckList);
        // The OS name is fixed here, whereas joinGarnonixCoinEvent takes it from the caller.
        rq.setOsName("ANDROID");
        addDisposable(TicketGatewayService.getMetroMapList(rq).subscribe(new Consumer<GetMetroMapListRs>() {
            @Override
            public void accept(GetMetroMapListRs getMetroMapListRs) throws Exception {
                notifyCallback(callback, getMetroMapListRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 参加盘缠活动
     * @param appVersion APP版本
     * @param osName OS名称
     * @param udid 设备号
     * @param callback 回调
     */
    public void joinGarnonixCoinEvent(String appVersion, String osName, String udid, final HttpCallback<JoinGarnonixCoinEventRs> callback) {
        // All three values come from the caller. With retryWhen below, a repeated join carries the
        // same appVersion, osName and udid.
        JoinGarnonixCoinEventRq rq = new JoinGarnonixCoinEventRq();
        rq.appVersion = appVersion;
        rq.osName = osName;
        rq.udid = udid;
        addDisposable(TicketGatewayService.joinGarnonixCoinEvent(rq).retryWhen(retryHandler).subscribe(new Consumer<JoinGarnonixCoinEventRs>() {
            @Override
            public void accept(JoinGarnonixCoinEventRs joinGarnonixCoinEventRs) throws Exception {
                notifyCallback(callback, joinGarnonixCoinEventRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取公告列表
     * @param walletId 钱包ID
     * @param cityCode 城市编码
     * @param callback 回调接口
     */
    public void getNoticeList(String walletId, String cityCode, final HttpCallback<GetNoticeListRs> callback) {
        // Notices are requested per wallet and city; a retry resends this same wallet and city
        // pair.
        GetNoticeListRq rq = new GetNoticeListRq();
        rq.walletId = walletId;
        rq.cityCode = cityCode;
        addDisposable(TicketGatewayService.getNoticeList(rq).retryWhen(retryHandler).subscribe(new Consumer<GetNoticeListRs>() {
            @Override
            public void accept(GetNoticeListRs getNoticeListRs) throws Exception {
                notifyCallback(callback, getNoticeListRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 搜索公交路线
     * @param cityCode 城市编码
     * @param startLatLon 出发点
     * @param endLatLon 目的地
     * @param callback 回调接口
     */
    public void searchBusRoute(String cityCode, SkpLatLonPoint startLatLon, SkpLatLonPoint endLatLon, final HttpCallback<BusRoutSearchRs> callback) {
        // Delegates to TicketGatewayService.busRouteSearch, whose name differs from this method's;
        // both SkpLatLonPoint objects are put on the request as passed.
        BusRoutSearchRq rq = new BusRoutSearchRq();
        rq.setCityCode(cityCode);
        rq.setStartLatLon(startLatLon);
        rq.setEndLatLon(endLatLon);
        addDisposable(TicketGatewayService.busRouteSearch(rq).subscribe(new Consumer<BusRoutSearchRs>() {
            @Override
            public void accept(BusRoutSearchRs busRouteSearchRs) throws Exception {
                notifyCallback(callback, busRouteSearchRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取单程票的二维码
     * @param cityCode 城市代码
     * @param orderNo 订单代码
     * @param serviceId 服务ID
     * @param callback 回调
     */
    public void getQrCodeSjt(String cityCode, String orderNo, String serviceId, final HttpCallback<GetQrCodeSjtRs> callback) {
        // The code is looked up by city, order number and service ID; with retryWhen, each retry
        // asks for the same order.
        GetQrCodeSjtRq rq = new GetQrCodeSjtRq();
        rq.setCityCode(cityCode);
        rq.setOrderNo(orderNo);
        rq.setServiceId(serviceId);
        addDisposable(TicketGatewayService.getQrCodeSjt(rq).retryWhen(retryHandler).subscribe(new Consumer<GetQrCodeSjtRs>() {
            @Override
            public void accept(GetQrCodeSjtRs getQrCodeSjtRs) throws Exception {
                notifyCallback(callback, getQrCodeSjtRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 根据车站代码获取车站详细信息
     * @param cityCode 城市编码
     * @param stationCode 车站代码
     * @param callback 回调接口
     */
    public void getStationDetail(String cityCode, String stationCode, final HttpCallback<GetStationDetailRs> callback) {
        // One station per call, identified by city and station code; there is no retry, so the
        // first error reaches the callback.
        GetStationDetailRq rq = new GetStationDetailRq();
        rq.setCityCode(cityCode);
        rq.setStationCode(stationCode);
        addDisposable(TicketGatewayService.getStationDetail(rq).subscribe(new Consumer<GetStationDetailRs>() {
            @Override
            public void accept(GetStationDetailRs getStationDetailRs) throws Exception {
                notifyCallback(callback, getStationDetailRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取城市列表
     * @param originalCityCode 原始城市编码
     * @param callback 回调接口
     */
    public void getCityInfo(String originalCityCode, final HttpCallback<GetCityInfoRs> callback) {
        GetCityInfoRq rq = new GetCityInfoRq();
        // IsGdYn is always Y in requests from this client; only originalCityCode varies between
        // calls.
        rq.setIsGdYn("Y");
        rq.setOriginalCityCode(originalCityCode);
        addDisposable(TicketGatewayService.getCityInfo(rq).subscribe(new Consumer<GetCityInfoRs>() {
            @Override
            public void accept(GetCityInfoRs getCityInfoRs) throws Exception {
                notifyCallback(callback, getCityInfoRs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取线路车站列表
     * @param cityCode 城市编码
     * @param callback 回调接口
     */
    public void getLineAndStationList(String cityCode, final HttpCallback<GetLineAndStationListRs> callback) {
        // Uses the request model from the prepay package and sets cityCode as a public field
        // rather than through a setter.
        GetLineAndStationListRq rq = new GetLineAndStationListRq();
        rq.cityCode = cityCode;
        addDisposable(TicketGatewayService.getLineAndStationList(rq).subscribe(new Consumer<GetLineAndStationListRs>() {
            @Override
            public void accept(GetLineAndStationListRs getLineAndStationListRs) throws Exception {
                notifyCallback(callback, getLineAndStationListRs);
            }
        }, exceptionConsumer(callback)));
    }

}
