/*
 * Wraps the gateway endpoints the app calls in one asynchronous method each, covering
 * single-journey tickets, city, line and station data, QR ticket status, product orders, payments
 * and refunds. Every method follows the same path: it builds a request model, fills it from its
 * arguments plus fixed values such as the "ANDROID" OS name or the "000001" wallet id, takes the
 * reactive stream from the matching static GatewayService call and subscribes to it. A response
 * goes to notifyCallback and an error to exceptionConsumer, both tied to the caller's
 * HttpCallback, and the Disposable from subscribe is handed to addDisposable. Many calls also pass
 * through the inherited retryHandler via retryWhen, while the city, line, station and price
 * lookups are sent once. The cancel, refund and payment calls read the phone number from the login
 * service instead of taking it as an argument.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.FengMai;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRq;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRq;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRq;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRq;
import com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRs;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRq;
import com.telrodex.shankephone.componentservice.prepay.model.CheckStationCodeVersionRs;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import com.telrodex.shankephone.gateway.model.MakePaymentRq;
import com.telrodex.shankephone.gateway.model.MakePaymentRs;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.RefundDiscountRq;
import com.telrodex.shankephone.gateway.model.RefundDiscountRs;
import com.telrodex.shankephone.gateway.model.RefundOrderRq;
import com.telrodex.shankephone.gateway.model.RefundOrderRs;
import com.telrodex.shankephone.gateway.model.RequestCancelOrderRq;
import com.telrodex.shankephone.gateway.model.RequestCancelOrderRs;
import com.telrodex.shankephone.gateway.model.order.FindOrdersListRq;
import com.telrodex.shankephone.gateway.model.order.FindOrdersListRs;
import com.telrodex.shankephone.gateway.model.order.GetAllProductOrderListRq;
import com.telrodex.shankephone.gateway.model.order.GetAllProductOrderListRs;
import com.telrodex.shankephone.gateway.model.order.GetOrdersListByDayRq;
import com.telrodex.shankephone.gateway.model.order.GetOrdersListByDayRs;
import com.telrodex.shankephone.gateway.model.order.GetProductByCityCodeRq;
import com.telrodex.shankephone.gateway.model.order.GetProductByCityCodeRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.CancelOrderRq;
import com.telrodex.shankephone.gateway.model.singleticket.CancelOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRq;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetBuySinlgeTicketMaxNumRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityCodeListRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityCodeListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityInfoRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityInfoRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCurrencyNumRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetCurrencyNumRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetEmpInfoRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetEmpInfoRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetLineCodeListRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetLineCodeListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetMetroMapListRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetMetroMapListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetQrCodeSjtStatusRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetQrCodeSjtStatusRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetStationCodeListRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetStationCodeListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetStationDetailRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetStationDetailRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceByStationRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceByStationRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceListRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceListRs;
import com.telrodex.shankephone.gateway.model.singleticket.OpenBTOrNotRq;
import com.telrodex.shankephone.gateway.model.singleticket.OpenBTOrNotRs;
import com.telrodex.shankephone.gateway.model.singleticket.QrStatusUpdateNoticeRq;
import com.telrodex.shankephone.gateway.model.singleticket.QrStatusUpdateNoticeRs;
import com.telrodex.shankephone.gateway.model.spservice.GetSupportServiceYnRq;
import com.telrodex.shankephone.gateway.model.spservice.GetSupportServiceYnRs;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Extends the like-named gateway client of the component-service package and relies on it for
 * addDisposable, notifyCallback, exceptionConsumer, retryHandler and the context field, none of
 * which is declared here.
 */
public class GatewayClient extends com.telrodex.shankephone.componentservice.gateway.GatewayClient {

    /**
     * Hands the Android context to the base class; the methods that look up the logged-in phone
     * number later pass the inherited context field to the login service.
     */
    public GatewayClient(Context context) {
        super(context);
    }
    
    /**
     * Fetches the list of city codes; only the OS name is set, so every call sends an identical
     * request, and there is no retry.
     */
    public void getCityCodeList(final HttpCallback<GetCityCodeListRs> callback) {
        final GetCityCodeListRq request = new GetCityCodeListRq();
        request.osName = "ANDROID";
        // Success passes the typed response to notifyCallback, and an error goes to the consumer
        // that exceptionConsumer builds for the same callback; the Disposable returned by
        // subscribe goes to addDisposable, and this shape repeats in every method below.
        addDisposable(GatewayService.getCityCodeList(request).subscribe(new Consumer<GetCityCodeListRs>() {
            @Override
            public void accept(GetCityCodeListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks for the ticket prices of one line in a city, tagged with the same fixed wallet id that
     * the line, station, price and max-number lookups send.
     */
    public void getTicketPriceList(String cityCode, String lineCode, final HttpCallback<GetTicketPriceListRs> callback) {
        final GetTicketPriceListRq request = new GetTicketPriceListRq();
        request.setWalletId("000001");
        request.setCityCode(cityCode);
        request.setLineCode(lineCode);
        addDisposable(GatewayService.getTicketPriceList(request).subscribe(new Consumer<GetTicketPriceListRs>() {
            @Override
            public void accept(GetTicketPriceListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Fetches the lines of one city; the wallet id is the fixed literal and the city code is taken
     * unchanged from the caller.
     */
    public void getLineCodeList(String cityCode, final HttpCallback<GetLineCodeListRs> callback) {
        final GetLineCodeListRq request = new GetLineCodeListRq();
        request.setWalletId("000001");
        request.setCityCode(cityCode);
        addDisposable(GatewayService.getLineCodeList(request).subscribe(new Consumer<GetLineCodeListRs>() {
            @Override
            public void accept(GetLineCodeListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Fetches the stations of one line in a city; the setters can run in any order because each
     * fills its own field before the request is sent.
     */
    public void getStationCodeList(String cityCode, String lineCode, final HttpCallback<GetStationCodeListRs> callback) {
        final GetStationCodeListRq request = new GetStationCodeListRq();
        request.setCityCode(cityCode);
        request.setLineCode(lineCode);
        request.setWalletId("000001");
        addDisposable(GatewayService.getStationCodeList(request).subscribe(new Consumer<GetStationCodeListRs>() {
            @Override
            public void accept(GetStationCodeListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks for the fare between two stations of a city; the codes are passed through unchecked, so
     * identical start and end codes are sent as they are.
     */
    public void getTicketPriceByStation(String cityCode, String startStationCode, String endStationCode, final HttpCallback<GetTicketPriceByStationRs> callback) {
        final GetTicketPriceByStationRq request = new GetTicketPriceByStationRq();
        request.setWalletId("000001");
        request.setCityCode(cityCode);
        request.setStartStationCode(startStationCode);
        request.setEndStationCode(endStationCode);
        addDisposable(GatewayService.getTicketPriceByStation(request).subscribe(new Consumer<GetTicketPriceByStationRs>() {
            @Override
            public void accept(GetTicketPriceByStationRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks how many single-journey tickets may be bought in one purchase in the given city; sent
     * once without retry.
     */
    public void getBuySingleTicketMaxNum(String cityCode, final HttpCallback<GetBuySinlgeTicketMaxNumRs> callback) {
        final GetBuySinlgeTicketMaxNumRq request = new GetBuySinlgeTicketMaxNumRq();
        request.setWalletId("000001");
        request.setCityCode(cityCode);
        addDisposable(GatewayService.getBuySingleTicketMaxNum(request).subscribe(new Consumer<GetBuySinlgeTicketMaxNumRs>() {
            @Override
            public void accept(GetBuySinlgeTicketMaxNumRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Creates a single-journey ticket order from the service id, ticket type, phone number, city
     * and the two station codes. The price and count are copied unchanged and no total is computed
     * here, so a price of 300 with a count of 2 is sent as those two separate numbers.
     */
    public void generateTicketOrder(String serviceId, String singleTicketType, String msisdn, String cityCode, String pickupStationCode, String getOffStationCode, int ticketPrice, int ticketNum, final HttpCallback<GenerateTicketorderRs> callback) {
        final GenerateTicketorderRq request = new GenerateTicketorderRq();
        request.setServiceId(serviceId);
        request.setSingleTicketType(singleTicketType);
        request.setCityCode(cityCode);
        request.setPickupStationCode(pickupStationCode);
        request.setGetOffStationCode(getOffStationCode);
        request.setSingelTicketNum(ticketNum);
        request.setSingelTicketPrice(ticketPrice);
        request.setMsisdn(msisdn);
        // Unlike the lookups above, this call goes through retryWhen(retryHandler): when the
        // stream fails, the inherited handler decides whether RxJava resubscribes, which sends the
        // same request again, and exceptionConsumer sees the error only if the handler ends with
        // one.
        addDisposable(GatewayService.generateTicketOrder(request).retryWhen(retryHandler).subscribe(new Consumer<GenerateTicketorderRs>() {
            @Override
            public void accept(GenerateTicketorderRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Fetches the details of one ticket order, identified by order number within a city; retried
     * through retryHandler.
     */
    public void getTicketOrderInfo(String orderNo, String cityCode, final HttpCallback<GetTicketOrderInfoRs> callback) {
        final GetTicketOrderInfoRq request = new GetTicketOrderInfoRq();
        request.setOrderNo(orderNo);
        request.setCityCode(cityCode);
        addDisposable(GatewayService.getTicketOrderInfo(request).retryWhen(retryHandler).subscribe(new Consumer<GetTicketOrderInfoRs>() {
            @Override
            public void accept(GetTicketOrderInfoRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Cancels a single-ticket order through the cancelOrder endpoint with the single-ticket
     * CancelOrderRq. This differs from requestCancelOrder further down, which uses a different
     * request model and adds the logged-in phone number.
     */
    public void cancelTicketOrder(String orderNo, String cityCode, final HttpCallback<CancelOrderRs> callback) {
        final CancelOrderRq request = new CancelOrderRq();
        request.setOrderNo(orderNo);
        request.setCityCode(cityCode);
        addDisposable(GatewayService.cancelOrder(request).retryWhen(retryHandler).subscribe(new Consumer<CancelOrderRs>() {
            @Override
            public void accept(CancelOrderRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks for the refund amount of an order in a city; the request carries only the order number
     * and the city code.
     */
    public void getRefundAmount(String orderNo, String cityCode, final HttpCallback<GetRefundAmountRs> callback) {
        final GetRefundAmountRq request = new GetRefundAmountRq();
        request.setOrderNo(orderNo);
        request.setCityCode(cityCode);
        addDisposable(GatewayService.getRefundAmount(request).retryWhen(retryHandler).subscribe(new Consumer<GetRefundAmountRs>() {
            @Override
            public void accept(GetRefundAmountRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Submits a ticket refund with both the order amount and the refund amount supplied by the
     * caller; neither is checked or compared here, so a refund of 0, or one larger than the order
     * amount, is sent unchanged.
     */
    public void requestRefundTicket(String orderNo, int orderAmount, int refundAmount, String cityCode, final HttpCallback<RequestRefundTicketRs> callback) {
        final RequestRefundTicketRq request = new RequestRefundTicketRq();
        request.setOrderNo(orderNo);
        request.setOrderAmount(orderAmount);
        request.setRefundAmount(refundAmount);
        request.setCityCode(cityCode);
        addDisposable(GatewayService.requestRefundTicket(request).retryWhen(retryHandler).subscribe(new Consumer<RequestRefundTicketRs>() {
            @Override
            public void accept(RequestRefundTicketRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Sends the caller's list of MetroMapCheck entries together with the OS name and returns the
     * map list response; this call has no retry.
     */
    public void getMetroMapList(List<MetroMapCheck> metroMapCheckList, final HttpCallback<GetMetroMapListRs> callback) {
        final GetMetroMapListRq request = new GetMetroMapListRq();
        request.setMetroMapCheckList(metroMapCheckList);
        request.setOsName("ANDROID");
        addDisposable(GatewayService.getMetroMapList(request).subscribe(new Consumer<GetMetroMapListRs>() {
            @Override
            public void accept(GetMetroMapListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Looks up one city by its original code, with the IsGdYn flag set to "Y" on every call;
     * retried through retryHandler, like the order calls.
     */
    public void getCityInfo(String originalCityCode, final HttpCallback<GetCityInfoRs> callback) {
        final GetCityInfoRq request = new GetCityInfoRq();
        request.setIsGdYn("Y");
        request.setOriginalCityCode(originalCityCode);
        addDisposable(GatewayService.getCityInfo(request).retryWhen(retryHandler).subscribe(new Consumer<GetCityInfoRs>() {
            @Override
            public void accept(GetCityInfoRs result) throws Exception {
                notifyCallback(callback, result);

            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Sends the line and station data versions the caller holds for a city, such as 3 and 7, as
     * plain ints exactly as given; the response type carries the verdict, and the call is made
     * once without retry.
     */
    public void checkStationCodeVersion(String cityCode, int currentLineVersion, int currentStationVersion, final HttpCallback<CheckStationCodeVersionRs> callback) {
        final CheckStationCodeVersionRq request = new CheckStationCodeVersionRq();
        request.setCityCode(cityCode);
        request.setCurrentLineVersion(currentLineVersion);
        request.setCurrentStationVersion(currentStationVersion);
        addDisposable(GatewayService.checkStationCodeVersion(request).subscribe(new Consumer<CheckStationCodeVersionRs>() {
            @Override
            public void accept(CheckStationCodeVersionRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * The city's single-journey ticket orders that are paid but not yet used up.
     */
    public void getUnFinishTicketOrder(String cityCode, final HttpCallback<GetUnFinishTicketOrderRs> callback) {
        // Only the city code is set; unlike most order calls, this one has no retryWhen, so the
        // first failure goes straight to exceptionConsumer.
        final GetUnFinishTicketOrderRq request = new GetUnFinishTicketOrderRq();
        request.setCityCode(cityCode);
        addDisposable(GatewayService.getUnFinishTicketOrder(request).subscribe(new Consumer<GetUnFinishTicketOrderRs>() {
            @Override
            public void accept(GetUnFinishTicketOrderRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Requests the QR code of a single-journey ticket order, identified by city, order number and
     * service id; retried through retryHandler.
     */
    public void getQrCodeSjt(String cityCode, String orderNo, String serviceId, final HttpCallback<GetQrCodeSjtRs> callback) {
        final GetQrCodeSjtRq request = new GetQrCodeSjtRq();
        request.setCityCode(cityCode);
        request.setOrderNo(orderNo);
        request.setServiceId(serviceId);
        addDisposable(GatewayService.getQrCodeSjt(request).retryWhen(retryHandler).subscribe(new Consumer<GetQrCodeSjtRs>() {
            @Override
            public void accept(GetQrCodeSjtRs result) throws Exception {
                notifyCallback(callback, result);

            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Queries the status of the QR ticket of one order by city and order number; each call is a
     * fresh request, so callers poll by calling it again.
     */
    public void getQrCodeSjtStatus(String cityCode, String orderNo, final HttpCallback<GetQrCodeSjtStatusRs> callback) {
        final GetQrCodeSjtStatusRq request = new GetQrCodeSjtStatusRq();
        request.setCityCode(cityCode);
        request.setOrderNo(orderNo);
        addDisposable(GatewayService.getQrCodeSjtStatus(request).retryWhen(retryHandler).subscribe(new Consumer<GetQrCodeSjtStatusRs>() {
            @Override
            public void accept(GetQrCodeSjtStatusRs result) throws Exception {
                notifyCallback(callback, result);

            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks whether a service is supported for a given user in a city; the request variable is
     * named rq here, but it flows the same way as in the other methods.
     */
    public void getSupportServiceYn(String serviceId, String cityCode, String userId, final HttpCallback<GetSupportServiceYnRs> callback) {
        final GetSupportServiceYnRq rq = new GetSupportServiceYnRq();
        rq.setServiceId(serviceId);
        rq.setCityCode(cityCode);
        rq.setUserId(userId);
        addDisposable(GatewayService.getSupportServiceYn(rq).retryWhen(retryHandler).subscribe(new Consumer<GetSupportServiceYnRs>() {
            @Override
            public void accept(GetSupportServiceYnRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Shares GetStationDetailRq and GetStationDetailRs with getStationDetailAlt; the two differ
     * only in the GatewayService endpoint, so callers choose between them by endpoint, not by
     * types.
     */
    public void getStationDetail(String cityCode, String stationCode, final HttpCallback<GetStationDetailRs> callback) {
        final GetStationDetailRq request = new GetStationDetailRq();
        request.setCityCode(cityCode);
        request.setStationCode(stationCode);
        addDisposable(GatewayService.getStationDetail(request).subscribe(new Consumer<GetStationDetailRs>() {
            @Override
            public void accept(GetStationDetailRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Sends the same request as getStationDetail to the getStationCodeDetail endpoint instead;
     * neither of the two station detail calls is retried.
     */
    public void getStationDetailAlt(String cityCode, String stationCode, final HttpCallback<GetStationDetailRs> callback) {
        final GetStationDetailRq request = new GetStationDetailRq();
        request.setCityCode(cityCode);
        request.setStationCode(stationCode);
        addDisposable(GatewayService.getStationCodeDetail(request).subscribe(new Consumer<GetStationDetailRs>() {
            @Override
            public void accept(GetStationDetailRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Reports a QR ticket status change: city, device id, ticket id, new status, handling time,
     * transaction type and amount are copied in unchanged, and handleDateTime stays a string
     * formatted by the caller.
     */
    public void updateQrStatus(String cityCode, String deviceId, int sjtId, String sjtStatus, String handleDateTime, String trxType, int trxAmount, final HttpCallback<QrStatusUpdateNoticeRs> callback) {
        final QrStatusUpdateNoticeRq request = new QrStatusUpdateNoticeRq();
        request.setCityCode(cityCode);
        request.setDeviceId(deviceId);
        request.setSjtId(sjtId);
        request.setSjtStatus(sjtStatus);
        request.setHandleDateTime(handleDateTime);
        request.setTrxType(trxType);
        request.setTrxAmount(trxAmount);
        // With retryWhen, each resubscription the handler allows sends the same status notice to
        // the gateway again.
        addDisposable(GatewayService.qrStatusUpdateNotice(request).retryWhen(retryHandler).subscribe(new Consumer<QrStatusUpdateNoticeRs>() {
            @Override
            public void accept(QrStatusUpdateNoticeRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Fetches one page of product orders filtered by an int status and a category code, with the
     * OS name set. The page number and size go into a new PageInfo attached to the request; page 2
     * with size 10 is sent as exactly those two values, since no base or offset is computed here.
     */
    public void getAllProductOrderList(String cityCode, int orderStatus, String categoryCode, int pageNumber, int pageSize, final HttpCallback<GetAllProductOrderListRs> callback) {
        final GetAllProductOrderListRq rq = new GetAllProductOrderListRq();
        final PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(pageSize);
        rq.cityCode = cityCode;
        rq.orderStatus = orderStatus;
        rq.categoryCode = categoryCode;
        rq.osName = "ANDROID";
        rq.pageInfo = pageInfo;
        addDisposable(GatewayService.getAllProductOrderList(rq).retryWhen(retryHandler).subscribe(new Consumer<GetAllProductOrderListRs>() {
            @Override
            public void accept(GetAllProductOrderListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Fetches the products offered in one city, with the OS name set; retried through
     * retryHandler.
     */
    public void getProductByCityCode(String cityCode, final HttpCallback<GetProductByCityCodeRs> callback) {
        final GetProductByCityCodeRq rq = new GetProductByCityCodeRq();
        rq.cityCode = cityCode;
        rq.osName = "ANDROID";
        addDisposable(GatewayService.getProductByCityCode(rq).retryWhen(retryHandler).subscribe(new Consumer<GetProductByCityCodeRs>() {
            @Override
            public void accept(GetProductByCityCodeRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Sends the city code and service id to the openBTOrNot endpoint, retried on error; the
     * callback parameter is not declared final, but it is effectively final, which lets the
     * anonymous Consumer capture it.
     */
    public void getOpenBTOrNot(String cityCode, String serviceId, HttpCallback<OpenBTOrNotRs> callback) {
        final OpenBTOrNotRq rq = new OpenBTOrNotRq();
        rq.cityCode = cityCode;
        rq.serviceId = serviceId;
        addDisposable(GatewayService.openBTOrNot(rq).retryWhen(retryHandler).subscribe(new Consumer<OpenBTOrNotRs>() {
            @Override
            public void accept(OpenBTOrNotRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * This method sets no fields on the request; it only creates GetEmpInfoRq and sends it through
     * the retried getEmpInfo stream.
     */
    public void getEmpInfo(HttpCallback<GetEmpInfoRs> callback) {
        GetEmpInfoRq rq = new GetEmpInfoRq();
        addDisposable(GatewayService.getEmpInfo(rq).retryWhen(retryHandler).subscribe(new Consumer<GetEmpInfoRs>() {
            @Override
            public void accept(GetEmpInfoRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Queries by order number alone, with no city code, and is retried through retryHandler.
     */
    public void getCurrencyNum(String orderNo, final HttpCallback<GetCurrencyNumRs> callback) {
        final GetCurrencyNumRq request = new GetCurrencyNumRq();
        request.setOrderNo(orderNo);
        addDisposable(GatewayService.getCurrencyNum(request).retryWhen(retryHandler).subscribe(new Consumer<GetCurrencyNumRs>() {
            @Override
            public void accept(GetCurrencyNumRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Looks up shops near the given coordinates in a city; the list is assigned directly to the
     * request field, so the request holds the caller's own list object rather than a copy.
     */
    public void getNearbyShopList(List<CssLatLong> latLongList, String cityCode, final HttpCallback<GetNearbyShopListRs> callback) {
        final GetNearbyShopListRq rq = new GetNearbyShopListRq();
        rq.cityCode = cityCode;
        rq.latLongList = latLongList;
        addDisposable(GatewayService.getNearbyShopList(rq).retryWhen(retryHandler).subscribe(new Consumer<GetNearbyShopListRs>() {
            @Override
            public void accept(GetNearbyShopListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Asks for orders by day with a separate status filter for each of the three order kinds, plus
     * the FengMai object, phone number, city code, OS name and fixed wallet id; all are passed
     * through unchanged and the call is retried.
     */
    public void getOrdersListByDay(FengMai fengMai, String coffeeOrderStatus, String ticketOrderStatus, String fengMaiOrderStatus, String phoneNumber ,String cityCode, final HttpCallback<GetOrdersListByDayRs> callback) {
        final GetOrdersListByDayRq request = new GetOrdersListByDayRq();
        request.fengMai = fengMai;
        request.coffeeOrderStatus = coffeeOrderStatus;
        request.ticketOrderStatus = ticketOrderStatus;
        request.fengMaiOrderStatus = fengMaiOrderStatus;
        request.phoneNumber = phoneNumber;
        request.cityCode = cityCode;
        request.osName = "ANDROID";
        request.walletId = "000001";
        request.cityCode = cityCode;
        addDisposable(GatewayService.getOrdersListByDay(request).retryWhen(retryHandler).subscribe(new Consumer<GetOrdersListByDayRs>() {
            @Override
            public void accept(GetOrdersListByDayRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Searches orders with one string status filter plus the FengMai object and phone number,
     * unlike getAllProductOrderList, which takes an int status, a category and paging.
     */
    public void findOrdersList(String cityCode, String orderStatus, FengMai fengMai, String phoneNumber, final HttpCallback<FindOrdersListRs> callback) {
        final FindOrdersListRq request = new FindOrdersListRq();
        request.cityCode = cityCode;
        request.orderStatus = orderStatus;
        request.osName = "ANDROID";
        request.walletId = "000001";
        request.phoneNumber = phoneNumber;
        request.fengMai = fengMai;
        addDisposable(GatewayService.findOrdersList(request).retryWhen(retryHandler).subscribe(new Consumer<FindOrdersListRs>() {
            @Override
            public void accept(FindOrdersListRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Cancels an order through the gateway RequestCancelOrderRq rather than the single-ticket
     * model used by cancelTicketOrder.
     */
    public void requestCancelOrder(String orderNo, String cityCode, HttpCallback<RequestCancelOrderRs> callback) {
        final RequestCancelOrderRq request = new RequestCancelOrderRq();
        request.cityCode = cityCode;
        // The phone number is not a parameter: it is read from the login service at call time with
        // the inherited context, so it belongs to whoever is logged in when the method runs, and
        // nothing here checks it.
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        request.orderNo = orderNo;
        addDisposable(GatewayService.requestCancelOrder(request).retryWhen(retryHandler).subscribe(new Consumer<RequestCancelOrderRs>() {
            @Override
            public void accept(RequestCancelOrderRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Refunds a whole order by order number and city, with no amounts supplied, unlike
     * requestRefundTicket; the phone number comes from the login service as in requestCancelOrder.
     */
    public void refundOrder(String orderNo, String cityCode, HttpCallback<RefundOrderRs> callback) {
        final RefundOrderRq rq = new RefundOrderRq();
        rq.cityCode = cityCode;
        rq.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        rq.orderNo = orderNo;
        addDisposable(GatewayService.refundOrder(rq).retryWhen(retryHandler).subscribe(new Consumer<RefundOrderRs>() {
            @Override
            public void accept(RefundOrderRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Pays an order through the given pay channel and account; the phone number is looked up from
     * the login service like in the cancel and refund calls.
     */
    public void makePayment(String orderNo, String payChannelCode, String payAccount, HttpCallback<MakePaymentRs> callback) {
        final MakePaymentRq rq = new MakePaymentRq();
        // The city code comes from the MApplication singleton rather than from a parameter, so the
        // payment uses whatever city the app holds when the method is called.
        rq.cityCode = MApplication.getInstance().getCityCode();
        rq.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        rq.orderNo = orderNo;
        rq.payChannelCode = payChannelCode;
        rq.payAccount = payAccount;
        // Because of retryWhen, each resubscription the handler allows sends the same payment
        // request again before any error reaches exceptionConsumer.
        addDisposable(GatewayService.makePayment(rq).retryWhen(retryHandler).subscribe(new Consumer<MakePaymentRs>() {
            @Override
            public void accept(MakePaymentRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * Refunds a discount tied to an order and a scene number in a city; the phone number is read
     * from the login service at call time, and the call is retried through retryHandler.
     */
    public void refundDiscount(String orderNo, String sceneNo, String cityCode, HttpCallback<RefundDiscountRs> callback) {
        final RefundDiscountRq rq = new RefundDiscountRq();
        rq.cityCode = cityCode;
        rq.phoneNo = ServiceLocator.getLoginService().getPhoneNo(context);
        rq.orderNo = orderNo;
        rq.sceneNo = sceneNo;
        addDisposable(GatewayService.refundDiscount(rq).retryWhen(retryHandler).subscribe(new Consumer<RefundDiscountRs>() {
            @Override
            public void accept(RefundDiscountRs result) throws Exception {
                notifyCallback(callback, result);
            }
        }, exceptionConsumer(callback)));
    }

}
