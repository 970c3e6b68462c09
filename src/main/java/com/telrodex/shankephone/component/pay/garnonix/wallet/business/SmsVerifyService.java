package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;

import java.util.Map;

/**
 * Static wrappers for SMS codes and trade-password recovery by SMS. These calls take a
 * BaseJsonResponseHandler rather than the plain handler type.
 */
public class SmsVerifyService {

	/**
    * 发送手机校验码
    * @param context 上下文
    * @param userId 用户Id
    * @param ipAddress 用户ip
    * @param funcCode 功能代码
    * @param mobile 手机
    */
	public static void sendSmsVerifyCode(Context context, String userId, String ipAddress, String funcCode, String mobile, 
			BaseJsonResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("userIp", ipAddress);
		// The function code is sent as "funCode", and checkSmsVerifyCode uses the same key.
		params.put("funCode", funcCode);
		params.put("mobile", mobile);
		RestfulClient.post("common/createSmsVerifyCode.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	/**
	 * 校验手机验证码
	 * @param context
	 * @param funcCode func Code
	 * @param mobile 手机
	 * @param smsVerifyCode 手机验证码
	 */
	public static void checkSmsVerifyCode(Context context, String funcCode, String mobile, String smsVerifyCode, BaseJsonResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("funCode", funcCode);
		// The SMS code is sent as authCode. findUserTradePwd uses the same key.
		params.put("authCode", smsVerifyCode);
		params.put("mobile", mobile);
		RestfulClient.post("common/checkSmsVerifyCode.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	/**
	 * 找回交易密码
	 * @param context
	 * @param mobile 手机
	 * @param smsVerifyCode 验证码
	 * @param accountName 帐号名称
	 * @param accountId 帐号身份证件号码
	 * @param accountNumber 帐号银行卡号
	 * @param newPwd 新交易密码
	 */
	public static void findUserTradePwd(Context context, String mobile, String smsVerifyCode, 
			String accountName, String accountId, String accountNumber, String newPwd, BaseJsonResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("accountName", accountName);
		params.put("mobile", mobile);
		params.put("authCode", smsVerifyCode);
		// The ID number is sent as authCertId and the card number as bankCardId. Only newPwd is
		// encrypted.
		params.put("authCertId", accountId);
		params.put("bankCardId", accountNumber);
		params.put("newTradePWD", RequestParamsUtil.encryptPassword(newPwd));
		RestfulClient.post("account/findUserTradePwd.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
}
