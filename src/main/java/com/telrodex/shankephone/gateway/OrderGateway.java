/*
 * Fetches order data for the app's order and ticket screens and hands each answer to a callback.
 * Two calls build a request object, send it through OrderGatewayService with the inherited retry
 * handler, and register the subscription with the base class; their results go through
 * handleCallback and errors through createErrorConsumer. The single-journey ticket calls instead
 * build a fresh GatewayClient from the stored context on each call and turn the caller's
 * ApiCallback into an HttpCallback with GatewayCallbacks.wrap. Some of them pass that wrapped
 * callback straight through, while others copy the client's response into this package's response
 * type before answering.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.google.gson.Gson;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRq;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRs;
import com.telrodex.shankephone.gateway.model.SearchOrderRq;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;
import com.telrodex.shankephone.gateway.model.order.GetAllProductOrderListRs;
import com.telrodex.shankephone.gateway.model.singleticket.CancelOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketOrderInfoRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketOrderListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceByStationRs;
import com.telrodex.shankephone.gateway.model.singleticket.RequestRefundTicketRs;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderGateway extends BaseGateway {

    private static final String tag = LoginGatewayClient.class.getSimpleName();
    /**
     * Kept so that each single-journey ticket call can build its own GatewayClient; no client is
     * shared between calls.
     */
    private Context context;

    public OrderGateway(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Looks up the preference data of one order in one city; the request carries only the order
     * number and the city code.
     */
    public void getPrefByOrderNo(String orderNo,String cityCode,final ErrorCallback<GetPrefByOrderNoRs> callback){
        GetPrefByOrderNoRq rq = new GetPrefByOrderNoRq();
        rq.cityCode = cityCode;
        rq.orderNo = orderNo;
        // Because retryWhen sits before subscribe, each retry granted by retryHandler subscribes
        // to the service call again and so resends the request; the returned subscription goes to
        // addDisposable so the base class keeps hold of it.
        addDisposable(OrderGatewayService.getPrefByOrderNo(rq).retryWhen(retryHandler).subscribe(new Consumer<GetPrefByOrderNoRs>(){
            @Override
            public void accept(GetPrefByOrderNoRs rs) throws Exception {
                handleCallback(callback,rs);
            }
        },createErrorConsumer(callback)));
    }


    /**
     * All paging and filter values are strings sent as given, with no parsing or range check here;
     * the phone number goes into the request's phoneNo field.
     */
    public void searchOrder(final String phoneNumber, String cityCode, String productType,
                            String pageSize, String orderStatus, String currentPage,
                            final ErrorCallback<SearchOrderRs> callback){
        SearchOrderRq rq = new SearchOrderRq();
        rq.currentPage = currentPage;
        rq.orderStatus = orderStatus;
        rq.pageSize = pageSize;
        rq.productType = productType;
        rq.phoneNo = phoneNumber;
        rq.cityCode = cityCode;
        // Same pipeline as getPrefByOrderNo: retried by retryHandler, success to handleCallback,
        // errors to createErrorConsumer.
        addDisposable(OrderGatewayService.searchOrder(rq).retryWhen(retryHandler).subscribe(new Consumer<SearchOrderRs>() {
            @Override
            public void accept(SearchOrderRs rs) throws Exception {
                handleCallback(callback,rs);
            }
        },createErrorConsumer(callback)));
    }

    /*
     * Single-journey ticket calls of the order and ticket screens, answered through ApiCallback.
     */

    /**
     * A page of the city's orders of one category, each given as its single-journey ticket part.
     */
    public void getTicketOrderList(int orderStatus, int pageNumber, int pageSize, String cityCode, String categoryCode,
                                   ApiCallback<GetTicketOrderListRs> callback) {
        // Wrapped once so the success and failure paths below both answer through the same
        // HttpCallback.
        final HttpCallback<GetTicketOrderListRs> answer = GatewayCallbacks.wrap(callback);
        // The client takes city, status, category, page number and page size in that order, which
        // differs from this method's parameter order.
        new GatewayClient(context).getAllProductOrderList(cityCode, orderStatus, categoryCode, pageNumber, pageSize,
                new HttpCallback<GetAllProductOrderListRs>() {
                    @Override
                    public void onSuccess(GetAllProductOrderListRs data) {
                        Gson gson = new Gson();
                        List<PurchaseOrder> orders = new ArrayList<PurchaseOrder>();
                        // A null order list gives an empty result list instead of an error.
                        if (data.orderList != null) {
                            for (UniversalOrder order : data.orderList) {
                                // Orders without a single-journey part are skipped, so the list
                                // can be shorter than the page: a page of 10 orders with 3 such
                                // parts yields 3 entries while pageInfo still describes the
                                // 10-order page.
                                if (order.sjtOrder != null) {
                                    // Converts by writing the part to JSON with Gson and reading
                                    // it back as PurchaseOrder, so fields carry over only where
                                    // their JSON names match; the others are dropped or left
                                    // unset.
                                    orders.add(gson.fromJson(gson.toJson(order.sjtOrder), PurchaseOrder.class));
                                }
                            }
                        }
                        // The server's result and page info are copied unchanged, so the caller
                        // sees the same outcome and paging as in the raw response.
                        GetTicketOrderListRs response = new GetTicketOrderListRs();
                        response.setResult(data.getResult());
                        response.setPurchaseOrderList(orders);
                        response.setPageInfo(data.pageInfo);
                        answer.onSuccess(response);
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        answer.onFailed(result);
                    }
                });
    }

    /**
     * Answers with only the result, purchase order and pay info of the client's response; any
     * other field of it is not carried over. Both response types share a simple name, hence the
     * fully qualified one.
     */
    public void getTicketOrderInfo(String orderNo, String cityCode, ApiCallback<GetTicketOrderInfoRs> callback) {
        final HttpCallback<GetTicketOrderInfoRs> answer = GatewayCallbacks.wrap(callback);
        new GatewayClient(context).getTicketOrderInfo(orderNo, cityCode,
                new HttpCallback<com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs>() {
                    @Override
                    public void onSuccess(com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs data) {
                        GetTicketOrderInfoRs response = new GetTicketOrderInfoRs();
                        response.setResult(data.getResult());
                        response.setPurchaseOrder(data.getPurchaseOrder());
                        response.setGarnonixPayInfo(data.getGarnonixPayInfo());
                        answer.onSuccess(response);
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        answer.onFailed(result);
                    }
                });
    }

    /**
     * The client already answers with CancelOrderRs, so the wrapped callback is passed straight
     * through with no copying.
     */
    public void cancelOrder(String orderNo, String cityCode, ApiCallback<CancelOrderRs> callback) {
        new GatewayClient(context).cancelTicketOrder(orderNo, cityCode, GatewayCallbacks.wrap(callback));
    }

    public void getRefundAmount(String orderNo, String cityCode, ApiCallback<GetRefundAmountRs> callback) {
        new GatewayClient(context).getRefundAmount(orderNo, cityCode, GatewayCallbacks.wrap(callback));
    }

    /**
     * Amounts are passed as ints exactly as given; of the client's response only the result is
     * copied into the answer.
     */
    public void requestRefundTicket(String orderNo, int orderAmount, int refundAmount, String cityCode,
                                    ApiCallback<RequestRefundTicketRs> callback) {
        final HttpCallback<RequestRefundTicketRs> answer = GatewayCallbacks.wrap(callback);
        new GatewayClient(context).requestRefundTicket(orderNo, orderAmount, refundAmount, cityCode,
                new HttpCallback<com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRs>() {
                    @Override
                    public void onSuccess(com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRs data) {
                        RequestRefundTicketRs response = new RequestRefundTicketRs();
                        response.setResult(data.getResult());
                        answer.onSuccess(response);
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        answer.onFailed(result);
                    }
                });
    }

    /**
     * Forwards all eight values unchanged and in the same order, and the wrapped callback receives
     * the client's response directly.
     */
    public void generateTicketOrder(String serviceId, String singleTicketType, String msisdn, String cityCode,
                                    String pickupStationCode, String getOffStationCode, int ticketPrice, int ticketNum,
                                    ApiCallback<GenerateTicketorderRs> callback) {
        new GatewayClient(context).generateTicketOrder(serviceId, singleTicketType, msisdn, cityCode,
                pickupStationCode, getOffStationCode, ticketPrice, ticketNum, GatewayCallbacks.wrap(callback));
    }

    /**
     * Direct pass-through: the city code goes to the client and its response reaches the wrapped
     * callback unchanged.
     */
    public void getBuySingleTicketMaxNum(String cityCode, ApiCallback<GetBuySinlgeTicketMaxNumRs> callback) {
        new GatewayClient(context).getBuySingleTicketMaxNum(cityCode, GatewayCallbacks.wrap(callback));
    }

    /**
     * Direct pass-through of the city and the two station codes, start first and end second.
     */
    public void getTicketPriceByStation(String cityCode, String startStationCode, String endStationCode,
                                        ApiCallback<GetTicketPriceByStationRs> callback) {
        new GatewayClient(context).getTicketPriceByStation(cityCode, startStationCode, endStationCode,
                GatewayCallbacks.wrap(callback));
    }
}
