/*
 * Wraps the wallet server's common endpoints as static calls that share no state. Each call builds
 * a parameter map, adds its own fields, signs the map with RequestParamsUtil.signRequest and posts
 * it through RestfulClient to a relative path, so results arrive only through the supplied
 * handler. getServerTimestamp and addDevice start from buildTimestampParams, while the other three
 * start from buildTokenParams.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b.AppInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class CommonService {

	/**
	 * 获取服务器时间
	 */
	public static void getServerTimestamp(Context context, AsyncHttpResponseHandler responseHandler) {
		// Adds no fields of its own, so only the timestamp map is signed and sent.
		RestfulClient.post("common/getServerTimestamp.do", RequestParamsUtil.signRequest(RequestParamsUtil.buildTimestampParams(context)), responseHandler);
	}
	
	/**
	 * 新增设备
	 * @param context
	 * @param EquId 推送ID
	 */
	public static void addDevice(Context context, String EquId, AsyncHttpResponseHandler responseHandler) {
		// Every field is put into the map before signRequest runs, since signRequest turns the map
		// into the RequestParams that get posted.
		Map<String, String> params = RequestParamsUtil.buildTimestampParams(context);
		params.put("pushDevice", EquId);
		params.put("appVersion", AppInfo.getInstance(context).getSdkVersion());
		RestfulClient.post("common/addDevice.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	/**
	 * 获取协议
	 * @param context
	 * @param codes 协议Id
	 */
	public static void getAgreement(Context context, String codes, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("code", codes);
		RestfulClient.post("common/getAgreement.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
   /**
    * 获取通知内容
    * @param context
    * @param keyCode 参数类型
    */
   public static void getPropaganda(Context context, String keyCode, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("keyCode", keyCode);
		RestfulClient.post("common/getPropaganda.do", RequestParamsUtil.signRequest(params), responseHandler);
   }

   
   /**
    * Posts the two sizes with token params to common/getActivityInfo.do.
    */
   public static void getActivityInfo(Context context, String adLength, String adWidth, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		// adLength goes out under width and adWidth under height.
		params.put("width", adLength);
		params.put("height", adWidth);
		RestfulClient.post("common/getActivityInfo.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   
}
