package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * Static wrappers for third-party trade, dictionary, pay-way and withhold endpoints.
 */
public class TradeService {
	
	/**
    * 用于第三方交易标签
    * @param context
    * @param type 交易类型
    * @param userId 用户Id
    * @param money 金额
    * @param title 订单名称(商品名称)
    * @param body 订单描述(商品描述)
    * @param partnerId 商户对内id
    * @param sign 第三方签名
    * @param notifyUrl 商家回调地址
    * @param couponCode 可用兑换券code
    * @param coinNum 可用币数目
    */
	public static void signThirdParty(Context context, String type, String userId, String money, 
			String title, String body, String extOrderNo,
			String effectiveTime, String partnerId, String sign, String notifyUrl, String couponCode, String coinNum, 
			AsyncHttpResponseHandler responseHandler) {
		// The third party's own signature travels as the field signData. signRequest then signs
		// the whole map, signData included.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("type", type);
		params.put("userId", userId);
		params.put("money", money);
		params.put("title", title);
		// body is sent as "note", and partnerId is sent as "partnerNo" further down.
		params.put("note", body);
		params.put("extOrderNo", extOrderNo);
		params.put("effectiveTime", effectiveTime);
		params.put("partnerNo", partnerId);
		params.put("signData", sign);
		params.put("notifyUrl", notifyUrl);
		// Null or empty couponCode and coinNum are left out entirely, so the server receives no
		// key at all instead of an empty value.
		if (!TextUtils.isEmpty(couponCode)) {
			params.put("couponCode", couponCode);
		}
		if (!TextUtils.isEmpty(coinNum)) {
			params.put("coinNum", coinNum);
		}
		RestfulClient.post("trade/signThirdParty.do", RequestParamsUtil.signRequest(params), responseHandler);
    }
	
	/**
    * 主动获取第三方交易结果
    * @param context
    * @param userId 用户Id
    * @param extOrderNo 作为 resolveDate 提交
    * @param partnerNo partnerNo
    * @param tradeId 流水号
    */
	public static void resolveThirdParty(Context context, String userId, String tradeId, String extOrderNo, String partnerNo, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("tradeId", tradeId);
		params.put("resolveDate", extOrderNo);
		params.put("partnerNo", partnerNo);
		RestfulClient.post("trade/resolveThirdParty.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	/**
    * 获取字典数据
    * @param context
    * @param keyCode 字典代码
    */
   public static void getDic(Context context, String keyCode, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("keyCode", keyCode);
		RestfulClient.post("common/getDic.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   /**
    * 获取支持的三方交易方式
    * @param context 上下文
    * @param wayCode 支付方式类型
    * @param partnerNo 商家编码
    * @param height 作为 width 提交
    * @param width 作为 height 提交
    */
   public static void getPaywayInfoList(Context context, String wayCode, String partnerNo, String height, String width, AsyncHttpResponseHandler responseHandler) {
		// Only wayCode and partnerNo identify the pay ways. The two size values are sent
		// crosswise, as the comment above describes.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("wayCode", wayCode);
		params.put("partnerNo", partnerNo);
		params.put("width", height);
		params.put("height", width);
		RestfulClient.post("trade/getPaywayInfoList.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   
   /**
   * 开通自动代扣
   * @param context
   * @param userId 用户id
   * @param returnUrl H5页面
   */
  public static void authorizeWithhold(Context context, String userId, String returnUrl, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("returnUrl", returnUrl);
		RestfulClient.post("withhold/authorize.do", RequestParamsUtil.signRequest(params), responseHandler);
  }

}
