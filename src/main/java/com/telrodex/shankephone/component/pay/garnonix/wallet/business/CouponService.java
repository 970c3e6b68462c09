/*
 * Posts coupon requests to the wallet server, each built from buildTokenParams plus its own
 * fields, signed by RequestParamsUtil.signRequest and sent through RestfulClient, with the answer
 * delivered to the supplied handler. queryCouponList is the one call that goes through
 * postWithContext and returns a RequestHandle, so a caller can keep or cancel that paged query;
 * the others return nothing. No state is shared between calls, so any ordering, such as a dynamic
 * password before cmpayExchange, is left to the caller.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.Map;

public class CouponService {
	
	/**
	 * 兑换券兑换
	 * @param context 上下文
	 * @param userId 用户Id
	 * @param exchangeCode 兑换码
	 */
	public static void exchangeCoupon(Context context, String userId, String exchangeCode, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("exchangeCode", exchangeCode);
		RestfulClient.post("coupon/exchange.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
	
	/**
	 * 分页查询用户的兑换券列表
	 */
	public static RequestHandle queryCouponList(Context context, String userId, String status, String pageNo, String pageSize, String extOrderId, String partnerNo, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("status", status);
		// pageNo is submitted under pageNumber and pageSize under pageCount.
		params.put("pageNumber", pageNo);
		params.put("pageCount", pageSize);
		params.put("extOrderId", extOrderId);
		params.put("partnerNo", partnerNo);
        // Unlike the other calls, this one hands the context to RestfulClient and returns the
        // handle it gives back.
        return RestfulClient.postWithContext(context, "coupon/queryCouponListByUserId.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
	
	/**
	 * cmpay 兑换--发送动态密码
	 * @param context
	 * @param userId 用户Id
	 */
	public static void sendCmpayDynPwd(Context context, String userId, AsyncHttpResponseHandler responseHandler) {
		// Nothing here links this call to cmpayExchange; the caller must carry the password into
		// that method's dynPwd argument.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		RestfulClient.post("coupon/cmpayDynPwdSend.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
	
	/**
	 * cmpay 兑换
	 * @param context 上下文
	 * @param userId 用户Id
	 * @param money 兑换金额Int
	 * @param dynPwd 动态密码
	 * @param title 订单描述
	 */
	public static void cmpayExchange(Context context, String userId, int money, String dynPwd, String title, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		// money is an int and is sent as its decimal text, so 500 becomes "500".
		params.put("money", String.valueOf(money));
		params.put("dynPwd", dynPwd);
		params.put("title", title);
		RestfulClient.post("coupon/cmpayExchange.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
	
	/**
    * 获取用户信息
    * @param context
    * @param userId 用户Id
    * @param extOrderNo 商家订单号
    * @param partnerNo 商家编码
    */
   public static void getUserCurrencyNumInfo(Context context, String userId, String partnerNo, String extOrderNo, AsyncHttpResponseHandler responseHandler) {
       Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
       params.put("userId", userId);
       // Arguments come as partnerNo then extOrderNo, the reverse of the parameter docs, so
       // callers must pass them in this order.
       params.put("partnerNo", partnerNo);
       params.put("extOrderNo", extOrderNo);
       RestfulClient.post("coupon/getUserCurrencyNumInfo.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
}
