/*
 * Exposes static methods that each take a typed request model, turn it into an HTTP body with the
 * inherited createRequestBody, and post it through a Retrofit proxy of the nested GatewayApi
 * interface to a fixed gateway path. Each then passes the resulting Observable through the
 * inherited base transformer. The proxy is created once, when the class initializes, from the
 * shared inherited retrofit instance, and every call goes through it. The calls cover
 * single-ticket sale (cities, lines, stations, prices, order creation, QR code payment and
 * status), refunds and cancellation, order lists, nearby shops and a few service checks. The class
 * keeps no state between calls, so each call is independent and any order between them is left to
 * callers.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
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
import com.telrodex.shankephone.gateway.model.MakePaymentRq;
import com.telrodex.shankephone.gateway.model.MakePaymentRs;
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
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRq;
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.OpenBTOrNotRq;
import com.telrodex.shankephone.gateway.model.singleticket.OpenBTOrNotRs;
import com.telrodex.shankephone.gateway.model.singleticket.QrStatusUpdateNoticeRq;
import com.telrodex.shankephone.gateway.model.singleticket.QrStatusUpdateNoticeRs;
import com.telrodex.shankephone.gateway.model.spservice.GetSupportServiceYnRq;
import com.telrodex.shankephone.gateway.model.spservice.GetSupportServiceYnRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 网关服务
 */
public class GatewayService extends MobileGatewayApi {
    private static final String gatewayServiceName = "STGatewayService";
    /**
     * Built once, during class initialization, from the retrofit field inherited from
     * MobileGatewayApi. Java initializes that superclass first, so its static setup must already
     * have assigned retrofit, or this line fails and the class cannot load. Every wrapper below
     * uses this single proxy, so the base URL, client and response converters are whatever that
     * instance was built with.
     */
    private static GatewayApi gatewayService = retrofit.create(GatewayApi.class);

    /**
     * Each method posts a prebuilt RequestBody to a fixed path with a JSON Content-Type header.
     * Retrofit decodes the response into the declared type with the converter of the shared
     * retrofit instance. Every path begins with a slash, so Retrofit resolves it against the host
     * of the base URL and drops any path segment the base URL carries. Method names here need not
     * match the wrappers; the path string alone picks the endpoint.
     */
    public interface GatewayApi {
		// 获取附近商家列表
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST("/gateway/s6/corpay/ci/stationcode/getNearbyShopList")
		Observable<GetNearbyShopListRs> getNearbyShopList(@Body RequestBody body);
		
    	/* 购票点相关 */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/stationcode/getStationDetail")
        Observable<GetStationDetailRs> getStationCodeDetail(@Body RequestBody body);

		// 根据订单编号查询
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST("/gateway/s6/corpay/ci/panchan/getCurrencyNumByOrderNo")
		Observable<GetCurrencyNumRs> getCurrencyNumByOrderNo(@Body RequestBody body);

		/* 票卡相关 */
		// 查询用户信息
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST(value = "/gateway/s6/corpay/ci/ticket/getEmpInfo")
		Observable<GetEmpInfoRs> getEmpInfo(@Body RequestBody body);
		// 是否开通闪乘的提示
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST(value = "/gateway/s6/corpay/ci/spservice/openBTOrNot")
		Observable<OpenBTOrNotRs> openBTOrNot(@Body RequestBody body);
		// 根据cityCode查询产品
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST(value = "/gateway/s6/corpay/ci/order/getProductByCityCode")
		Observable<GetProductByCityCodeRs> getProductByCityCode(@Body RequestBody body);
		//获取订单列表
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST(value = "/gateway/s6/corpay/ci/order/getAllProductOrderList")
		Observable<GetAllProductOrderListRs> getAllProductOrderList(@Body RequestBody body);

        // 查询未完成的票务订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getUnFinishTicketOrder")
        Observable<GetUnFinishTicketOrderRs> getUnFinishTicketOrder(@Body RequestBody body);
        // 支付二维码状态更新通知
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/qrStatusUpdateNotice")
        Observable<QrStatusUpdateNoticeRs> qrStatusUpdateNotice(@Body RequestBody body);
        // 获取站点详情
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getStationDetail")
        Observable<GetStationDetailRs> getStationDetail(@Body RequestBody body);
        // 获取支付二维码的支付状态
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getQrCodeSjtStatus")
        Observable<GetQrCodeSjtStatusRs> getQrCodeSjtStatus(@Body RequestBody body);
        // 是否支持该服务
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getSupportServiceYn")
        Observable<GetSupportServiceYnRs> getSupportServiceYn(@Body RequestBody body);
        // 生成支付二维码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getQrCodeSjt")
        Observable<GetQrCodeSjtRs> getQrCodeSjt(@Body RequestBody body);
        // 检查站点代码版本
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/stationcode/checkStationCodeVersion")
        Observable<CheckStationCodeVersionRs> checkStationCodeVersion(@Body RequestBody body);
        // 获取城市信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getCityInfo")
        Observable<GetCityInfoRs> getCityInfo(@Body RequestBody body);
        // 获取线路图
		@Headers("Content-Type: application/json; charset=UTF-8")
		@POST(value = "/gateway/s6/corpay/ci/ticket/getMetroMapList")
		Observable<GetMetroMapListRs> getMetroMapList(@Body RequestBody body);
        // 申请退票
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/requestRefundTicket")
        Observable<RequestRefundTicketRs> requestRefundTicket(@Body RequestBody body);
        // 获取可退金额
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getRefundAmount")
        Observable<GetRefundAmountRs> getRefundAmount(@Body RequestBody body);
        // 查询订单信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getTicketOrderInfo")
        Observable<GetTicketOrderInfoRs> getTicketOrderInfo(@Body RequestBody body);
        // 取消单程票销售订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/cancelOrder")
        Observable<CancelOrderRs> cancelOrder(@Body RequestBody body);
        // 生成单程票销售订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/generateTicketorder")
        Observable<GenerateTicketorderRs> generateTicketOrder(@Body RequestBody body);
        // 单程票最大购买数量
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getBuySinlgeTicketMaxNum")
        Observable<GetBuySinlgeTicketMaxNumRs> getBuySingleTicketMaxNum(@Body RequestBody body);
        // 按站点查询票价
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getTicketPriceByStation")
        Observable<GetTicketPriceByStationRs> getTicketPriceByStation(@Body RequestBody body);
        // 查询站点信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getStationCodeList")
        Observable<GetStationCodeListRs> getStationCodeList(@Body RequestBody body);
        // 查询线路信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getLineCodeList")
        Observable<GetLineCodeListRs> getLineCodeList(@Body RequestBody body);
        // 查询单程票售价
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getTicketPriceList")
        Observable<GetTicketPriceListRs> getTicketPriceList(@Body RequestBody body);
        // 查询城市列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/getCityCodeList")
        Observable<GetCityCodeListRs> getCityCodeList(@Body RequestBody body);
        // 按日查询订单列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/order/getOrdersListByDay")
        Observable<GetOrdersListByDayRs> getOrdersListByDay(@Body RequestBody body);
        // 查询订单列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/order/findOrdersList")
        Observable<FindOrdersListRs> findOrdersList(@Body RequestBody body);
        // 申请取消订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/requestCancelOrder")
        Observable<RequestCancelOrderRs> requestCancelOrder(@Body RequestBody body);
        // 订单退款
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/refundOrder")
        Observable<RefundOrderRs> refundOrder(@Body RequestBody body);
        // 付款
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/makePayment")
        Observable<MakePaymentRs> makePayment(@Body RequestBody body);
        // 优惠退款
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST(value = "/gateway/s6/corpay/ci/ticket/refundDiscount")
        Observable<RefundDiscountRs> refundDiscount(@Body RequestBody body);

    }
    
    /**
     * 查询城市代码
     */
    public static Observable<GetCityCodeListRs> getCityCodeList(GetCityCodeListRq body) {
    	// Shows the pattern every wrapper follows. createRequestBody builds the body, the proxy
    	// returns an Observable for ticket/getCityCodeList, and compose applies the inherited base
    	// transformer. The explicit type argument on getBaseTransformer fixes the transformer's
    	// type to the response type, so compose yields Observable<GetCityCodeListRs>. Retrofit's
    	// Observable sends the request when subscribed, not when this method returns.
    	return gatewayService.getCityCodeList(createRequestBody(body))
        		.compose(GatewayService.<GetCityCodeListRs>getBaseTransformer());
    }
    
    /**
     * 查询单程票售价
     */
    public static Observable<GetTicketPriceListRs> getTicketPriceList(GetTicketPriceListRq body) {
    	// Posts to ticket/getTicketPriceList, with singleticket model types on both sides. The
    	// wrapper adds no checks on the request, so any field validation is left to callers or the
    	// server.
    	return gatewayService.getTicketPriceList(createRequestBody(body))
        		.compose(GatewayService.<GetTicketPriceListRs>getBaseTransformer());
    }
    
    /**
     * 查询线路代码
     */
    public static Observable<GetLineCodeListRs> getLineCodeList(GetLineCodeListRq body) {
    	// Java evaluates createRequestBody(body) before the proxy call. A failure while building
    	// the body is therefore thrown from this method directly, not delivered as an error on the
    	// returned Observable. The target path is ticket/getLineCodeList.
    	return gatewayService.getLineCodeList(createRequestBody(body))
        		.compose(GatewayService.<GetLineCodeListRs>getBaseTransformer());
    }
    
    /**
     * 查询站点代码
     */
    public static Observable<GetStationCodeListRs> getStationCodeList(GetStationCodeListRq body) {
    	// Posts to ticket/getStationCodeList. This is separate from the stationcode/ paths used by
    	// checkStationCodeVersion, getStationCodeDetail and getNearbyShopList, which all share the
    	// same proxy but reach a different path group.
    	return gatewayService.getStationCodeList(createRequestBody(body))
        		.compose(GatewayService.<GetStationCodeListRs>getBaseTransformer());
    }
    
    /**
     * 按站点查询票价
     */
    public static Observable<GetTicketPriceByStationRs> getTicketPriceByStation(GetTicketPriceByStationRq body) {
    	// Posts to ticket/getTicketPriceByStation. It differs from getTicketPriceList only in path
    	// and model types; both go through the same proxy and transformer.
    	return gatewayService.getTicketPriceByStation(createRequestBody(body))
        		.compose(GatewayService.<GetTicketPriceByStationRs>getBaseTransformer());
    }
    
    /**
     * 单程票最大购买数量
     */
    public static Observable<GetBuySinlgeTicketMaxNumRs> getBuySingleTicketMaxNum(GetBuySinlgeTicketMaxNumRq body) {
    	// The wrapper and proxy method are spelled getBuySingleTicketMaxNum, while the model types
    	// and the path keep the spelling Sinlge. The server matches the path string, so any
    	// renaming must leave that string unchanged.
    	return gatewayService.getBuySingleTicketMaxNum(createRequestBody(body))
        		.compose(GatewayService.<GetBuySinlgeTicketMaxNumRs>getBaseTransformer());
    }
    
    /**
     * 生成单程票订单
     */
    public static Observable<GenerateTicketorderRs> generateTicketOrder(GenerateTicketorderRq body) {
    	// The proxy method generateTicketOrder posts to ticket/generateTicketorder with a
    	// lowercase o, and the models use the same spelling. Only the path string decides the
    	// endpoint.
    	return gatewayService.generateTicketOrder(createRequestBody(body))
        		.compose(GatewayService.<GenerateTicketorderRs>getBaseTransformer());
    }
    
    /**
     * 查询订单
     */
    public static Observable<GetTicketOrderInfoRs> getTicketOrderInfo(GetTicketOrderInfoRq body) {
    	// The request and response types come from the componentservice order model package, not
    	// gateway.model. Changes to those shared models therefore change what this call serializes
    	// and decodes.
    	return gatewayService.getTicketOrderInfo(createRequestBody(body))
    			.compose(GatewayService.<GetTicketOrderInfoRs>getBaseTransformer());
    }
    
    /**
     * 取消订单
     */
    public static Observable<CancelOrderRs> cancelOrder(CancelOrderRq body) {
    	// Posts to ticket/cancelOrder. This is a different endpoint from requestCancelOrder, which
    	// posts to ticket/requestCancelOrder with gateway.model types, so the caller picks the
    	// endpoint by picking the wrapper.
    	return gatewayService.cancelOrder(createRequestBody(body))
        		.compose(GatewayService.<CancelOrderRs>getBaseTransformer());
    }
    
    /**
     * 查询可退金额
     */
    public static Observable<GetRefundAmountRs> getRefundAmount(GetRefundAmountRq body) {
    	// Posts to ticket/getRefundAmount as a standalone request. Nothing in this class links the
    	// amount it returns to a later call to requestRefundTicket, refundOrder or refundDiscount.
    	return gatewayService.getRefundAmount(createRequestBody(body))
        		.compose(GatewayService.<GetRefundAmountRs>getBaseTransformer());
    }
    
    /**
     * 申请退票
     */
    public static Observable<RequestRefundTicketRs> requestRefundTicket(RequestRefundTicketRq body) {
    	// Posts to ticket/requestRefundTicket using the componentservice order models, like
    	// getTicketOrderInfo and getQrCodeSjt.
    	return gatewayService.requestRefundTicket(createRequestBody(body))
        		.compose(GatewayService.<RequestRefundTicketRs>getBaseTransformer());
    }
    
    /**
     * 获取线路图
     */
    public static Observable<GetMetroMapListRs> getMetroMapList(GetMetroMapListRq body) {
    	// Posts to ticket/getMetroMapList; the request and response models are both in the
    	// singleticket package.
    	return gatewayService.getMetroMapList(createRequestBody(body))
        		.compose(GatewayService.<GetMetroMapListRs>getBaseTransformer());
    }
    
    /**
     * 获取城市信息
     */
    public static Observable<GetCityInfoRs> getCityInfo(GetCityInfoRq body) {
    	// Posts to ticket/getCityInfo, a separate endpoint from ticket/getCityCodeList used by
    	// getCityCodeList.
    	return gatewayService.getCityInfo(createRequestBody(body))
        		.compose(GatewayService.<GetCityInfoRs>getBaseTransformer());
    }
    
    /**
     * 检查站点代码版本
     */
    public static Observable<CheckStationCodeVersionRs> checkStationCodeVersion(CheckStationCodeVersionRq body) {
    	// The only wrapper whose models come from the componentservice prepay package. Its path is
    	// under stationcode/, not ticket/.
    	return gatewayService.checkStationCodeVersion(createRequestBody(body))
        		.compose(GatewayService.<CheckStationCodeVersionRs>getBaseTransformer());
    }
    
    /**
     * 生成单程票支付二维码
     */
    public static Observable<GetQrCodeSjtRs> getQrCodeSjt(GetQrCodeSjtRq body) {
    	// Posts to ticket/getQrCodeSjt with componentservice order models. Payment status is read
    	// by the separate getQrCodeSjtStatus call, and this class keeps nothing between the two
    	// requests.
    	return gatewayService.getQrCodeSjt(createRequestBody(body))
        		.compose(GatewayService.<GetQrCodeSjtRs>getBaseTransformer());
    }
    
    /**
     * 获取支付二维码的支付状态
     */
    public static Observable<GetQrCodeSjtStatusRs> getQrCodeSjtStatus(GetQrCodeSjtStatusRq body) {
    	// Retrofit's Observable emits one decoded response and then completes. One subscription
    	// gives a single status reading, so repeated checks need a new subscription or a repeating
    	// operator on the caller's side.
    	return gatewayService.getQrCodeSjtStatus(createRequestBody(body))
        		.compose(GatewayService.<GetQrCodeSjtStatusRs>getBaseTransformer());
    }
    
    /**
     * 是否支持该服务
     */
    public static Observable<GetSupportServiceYnRs> getSupportServiceYn(GetSupportServiceYnRq body) {
    	// The models sit in the gateway.model.spservice package, but the path is under ticket/.
    	// openBTOrNot is the wrapper that uses the spservice/ path.
    	return gatewayService.getSupportServiceYn(createRequestBody(body))
        		.compose(GatewayService.<GetSupportServiceYnRs>getBaseTransformer());
    }
    
    /**
     * 获取站点详情
     */
    public static Observable<GetStationDetailRs> getStationDetail(GetStationDetailRq body) {
    	// Shares GetStationDetailRq and GetStationDetailRs with getStationCodeDetail, but posts to
    	// ticket/getStationDetail instead of stationcode/getStationDetail. The two reach different
    	// endpoints despite identical types.
    	return gatewayService.getStationDetail(createRequestBody(body))
        		.compose(GatewayService.<GetStationDetailRs>getBaseTransformer());
    }
    
    /**
     * 支付二维码状态更新通知
     */
    public static Observable<QrStatusUpdateNoticeRs> qrStatusUpdateNotice(QrStatusUpdateNoticeRq body) {
    	// Posts to ticket/qrStatusUpdateNotice, a request of its own that is independent of
    	// getQrCodeSjtStatus.
    	return gatewayService.qrStatusUpdateNotice(createRequestBody(body))
        		.compose(GatewayService.<QrStatusUpdateNoticeRs>getBaseTransformer());
    }
    
    /**
     * 查询未完成的票务订单
     */
    public static Observable<GetUnFinishTicketOrderRs> getUnFinishTicketOrder(GetUnFinishTicketOrderRq body) {
    	// Posts to ticket/getUnFinishTicketOrder with singleticket model types.
    	return gatewayService.getUnFinishTicketOrder(createRequestBody(body))
        		.compose(GatewayService.<GetUnFinishTicketOrderRs>getBaseTransformer());
    }
    
    /**
     * 查询全部产品订单列表
     */
    public static Observable<GetAllProductOrderListRs> getAllProductOrderList(GetAllProductOrderListRq body) {
    	// Posts to order/getAllProductOrderList, using the gateway.model.order types like the
    	// other order/ list calls.
    	return gatewayService.getAllProductOrderList(createRequestBody(body))
        		.compose(GatewayService.<GetAllProductOrderListRs>getBaseTransformer());
    }
    
    /**
     * 根据城市代码查询产品
     */
    public static Observable<GetProductByCityCodeRs> getProductByCityCode(GetProductByCityCodeRq body) {
    	// Posts to order/getProductByCityCode. Both model types are in gateway.model.order,
    	// although the lookup key is a city code.
    	return gatewayService.getProductByCityCode(createRequestBody(body))
        		.compose(GatewayService.<GetProductByCityCodeRs>getBaseTransformer());
    }
    
    /**
     * 是否开通闪乘的提示
     */
    public static Observable<OpenBTOrNotRs> openBTOrNot(OpenBTOrNotRq body) {
    	// Posts to spservice/openBTOrNot, while its models sit in the singleticket package rather
    	// than spservice.
    	return gatewayService.openBTOrNot(createRequestBody(body))
        		.compose(GatewayService.<OpenBTOrNotRs>getBaseTransformer());
    }
    
    /**
     * 查询用户信息
     */
    public static Observable<GetEmpInfoRs> getEmpInfo(GetEmpInfoRq body) {
    	// Posts to ticket/getEmpInfo with singleticket model types.
    	return gatewayService.getEmpInfo(createRequestBody(body))
        		.compose(GatewayService.<GetEmpInfoRs>getBaseTransformer());
    }
    
    /**
     * 根据订单编号查询
     */
    public static Observable<GetCurrencyNumRs> getCurrencyNum(GetCurrencyNumRq body) {
    	// The public name is getCurrencyNum, while the proxy method and the path use
    	// getCurrencyNumByOrderNo. This is the only endpoint under the garnonix path.
    	return gatewayService.getCurrencyNumByOrderNo(createRequestBody(body))
        		.compose(GatewayService.<GetCurrencyNumRs>getBaseTransformer());
    }

	/**
	 * 获取附近商家列表
	 */
	public static Observable<GetNearbyShopListRs> getNearbyShopList(GetNearbyShopListRq body){
		// Uses the componentservice order models and posts under stationcode/, not ticket/ or
		// order/.
		return gatewayService.getNearbyShopList(createRequestBody(body))
				.compose(GatewayService.<GetNearbyShopListRs>getBaseTransformer());
	}
    
	/**
	 * 查询购票点详情
	 */
    public static Observable<GetStationDetailRs> getStationCodeDetail(GetStationDetailRq body) {
    	// Posts to stationcode/getStationDetail through the proxy method getStationCodeDetail. It
    	// shares its types with getStationDetail, which reaches the ticket/ path instead.
    	return gatewayService.getStationCodeDetail(createRequestBody(body))
        		.compose(GatewayService.<GetStationDetailRs>getBaseTransformer());
    }
    
    /**
     * 按日查询订单列表
     */
    public static Observable<GetOrdersListByDayRs> getOrdersListByDay(GetOrdersListByDayRq body) {
    	// Posts to order/getOrdersListByDay with gateway.model.order types.
    	return gatewayService.getOrdersListByDay(createRequestBody(body))
        		.compose(GatewayService.<GetOrdersListByDayRs>getBaseTransformer());
    }
    
    /**
     * 查询订单列表
     */
    public static Observable<FindOrdersListRs> findOrdersList(FindOrdersListRq body) {
    	// Posts to order/findOrdersList. This is a separate endpoint from getOrdersListByDay and
    	// getAllProductOrderList, though all three live under order/.
    	return gatewayService.findOrdersList(createRequestBody(body))
        		.compose(GatewayService.<FindOrdersListRs>getBaseTransformer());
    }
    
    /**
     * 申请取消订单
     */
    public static Observable<RequestCancelOrderRs> requestCancelOrder(RequestCancelOrderRq body) {
    	// Posts to ticket/requestCancelOrder using top-level gateway.model types, unlike
    	// cancelOrder, which uses singleticket models.
    	return gatewayService.requestCancelOrder(createRequestBody(body))
        		.compose(GatewayService.<RequestCancelOrderRs>getBaseTransformer());
    }

    /**
     * 订单退款
     */
    public static Observable<RefundOrderRs> refundOrder(RefundOrderRq body) {
        // Posts to ticket/refundOrder using top-level gateway.model types.
        return gatewayService.refundOrder(createRequestBody(body))
                .compose(GatewayService.<RefundOrderRs>getBaseTransformer());
    }

    /**
     * 付款
     */
    public static Observable<MakePaymentRs> makePayment(MakePaymentRq body) {
        // Each subscription sends its own POST to ticket/makePayment, and nothing here removes
        // duplicates. A retry or resubscription on the caller's side therefore sends the payment
        // request again.
        return gatewayService.makePayment(createRequestBody(body))
                .compose(GatewayService.<MakePaymentRs>getBaseTransformer());
    }

    /**
     * 优惠退款
     */
    public static Observable<RefundDiscountRs> refundDiscount(RefundDiscountRq body) {
        // Posts to ticket/refundDiscount and returns RefundDiscountRs through the same base
        // transformer as every other wrapper.
        return gatewayService.refundDiscount(createRequestBody(body))
                .compose(GatewayService.<RefundDiscountRs>getBaseTransformer());
    }

	
}
