/*
 * Wraps two endpoints in the same way as GatewayService: a discount lookup by order number and an
 * order search. They use the m3 and m7 path prefixes instead of s6. Each static method builds its
 * body with createRequestBody, posts it through a proxy of OrderGatewayApi and applies the
 * inherited base transformer.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRq;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRs;
import com.telrodex.shankephone.gateway.model.SearchOrderRq;
import com.telrodex.shankephone.gateway.model.SearchOrderRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 订单支付网关服务
 */
public class OrderGatewayService extends MobileGatewayApi {
    private static final String orderServiceName = "STGatewayService2";
    /**
     * Created during class initialization from the same inherited retrofit field as
     * GatewayService, so both share its base URL, client and converters.
     */
    private static OrderGatewayApi orderService = retrofit.create(OrderGatewayApi.class);
    
    /**
     * Both paths begin with a slash, so they resolve against the base URL's host.
     */
    public interface OrderGatewayApi {
    	// 根据订单号查询优惠信息
    	@Headers("Content-Type: application/json; charset=UTF-8")
    	@POST("/gateway/m3/interface/m3gyInf/payGetway/getPrefByOrderNo")
        Observable<GetPrefByOrderNoRs> getPrefByOrderNo(@Body RequestBody body);

        // 查询订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m7/searcher/order/searchOrder")
        Observable<SearchOrderRs> searchOrder(@Body RequestBody body);
    }

	/**
	 * 根据订单号查询优惠信息
	 */
    public static Observable<GetPrefByOrderNoRs> getPrefByOrderNo(GetPrefByOrderNoRq body) {
    	// Posts to m3 payGetway/getPrefByOrderNo, keeping the server's path spelling.
    	return orderService.getPrefByOrderNo(createRequestBody(body))
        		.compose(OrderGatewayService.<GetPrefByOrderNoRs>getBaseTransformer());
    }
    
    /**
	 * 查询订单
	 */
    public static Observable<SearchOrderRs> searchOrder(SearchOrderRq body) {
    	// Posts to m7 searcher/order/searchOrder.
    	return orderService.searchOrder(createRequestBody(body))
        		.compose(OrderGatewayService.<SearchOrderRs>getBaseTransformer());
    }
}
