/*
 * Sends product and trade requests for wallet finance products. Most methods build a token
 * parameter map, add their fields, sign it and post it through RestfulClient, with the result
 * going to the handler. purchaseProduct and redeemProduct also pass the trade password through
 * RequestParamsUtil.encryptPassword before signing. getProductDetailUrl posts nothing; it signs
 * the same kind of map and returns it as a query string on the base URL for the caller to load.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants;
import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class ProductService {
	
	/**
	 * Used only by the log line in getProductDetailUrl.
	 */
	private static final String LOG_TAG = "Finance";

   /**
    * Posts a purchase to trade/purchaseProduct.do carrying the bank card and base ids, the
    * encrypted trade password and an empty score.
    */
   public static void purchaseProduct(Context context, String userId, String proCode, String proName, String money, String tradePWD, String bankId, String baseId, AsyncHttpResponseHandler responseHandler) {
       Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
       params.put("userId", userId);
       params.put("proCode", proCode);
       params.put("money", money);
       params.put("bankId", bankId);
       params.put("baseId", baseId);
       // The map holds only the encrypted password when signRequest runs, so the plain value is
       // never put into the request.
       params.put("tradePWD", RequestParamsUtil.encryptPassword(tradePWD));
       params.put("proName", proName);
       // score is always sent, as an empty string.
       params.put("score", "");
       RestfulClient.post("trade/purchaseProduct.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   
    /**
    * 获取产品收益时间
    * @param context
    * @param proCode 产品代码
    */
   public static void getEarningsTime(Context context, String proCode, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("proCode", proCode);
		RestfulClient.post("product/getEarningsTime.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
   
   
   /**
    * 创建交易编号
    * @param context
    */
   public static void createTradeId(Context context, String type, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("type", type);
		RestfulClient.post("trade/createTradeId.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
   
   /**
    * 获取产品赎回 至账时间
    * @param context
    * @param proCode 产品代码
    * @param redeemType 赎回类型
    */
   public static void getArrivalTime(Context context, String proCode, String redeemType, AsyncHttpResponseHandler responseHandler) {
      Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
      params.put("proCode", proCode);
      params.put("redeemType", redeemType);
      RestfulClient.post("product/getArrivalTime.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   
   
   /**
	 * 赎回
	 * @param context 上下文
	 * @param userId 用户Id
	 * @param proCode 产品代码
	 * @param proName 商品名称
	 * @param money 金额
	 * @param tradePWD 交易密码
	 * @param bankId 银行卡Id
	 * @param tradeId 交易Id
	 * @param redeemType 赎回类型
	 */
   public static void redeemProduct(Context context, String userId, String proCode, String proName, String money, String tradePWD, String bankId, String tradeId, String redeemType, AsyncHttpResponseHandler responseHandler) {
		// Builds the same map as purchaseProduct, with tradeId and redeemType in place of baseId
		// and score, and posts it to trade/redemptionProduct.do.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("proCode", proCode);
		params.put("money", money);
		params.put("bankId", bankId);
		params.put("tradeId", tradeId);
		params.put("tradePWD", RequestParamsUtil.encryptPassword(tradePWD));
		params.put("proName", proName);
		params.put("redeemType", redeemType);
		RestfulClient.post("trade/redemptionProduct.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
   
   /**
    * Makes no request itself; it only returns a signed URL string.
    */
   public static String getProductDetailUrl(Context context, String user_token, String proCode) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("proCode", proCode);
		// user_token is submitted under the key type.
		params.put("type", user_token);
		RequestParams signParams = RequestParamsUtil.signRequest(params);
		StringBuilder url = new StringBuilder();
		// The result is BASE_URL, the path, a '?' and RequestParams.toString of the signed map, so
		// every signed field travels in the query.
		url.append(HttpConstants.BASE_URL).append("product/getProductDetailArticle.do?").append(signParams.toString());
		// The logged text is the path without the query, so the signed fields stay out of the log.
		LogUtils.error(LOG_TAG, HttpConstants.BASE_URL + "product/getProductDetailArticle.do");
		return url.toString();
    }

}
