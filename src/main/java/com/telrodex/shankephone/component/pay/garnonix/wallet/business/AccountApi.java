/*
 * Wraps each wallet account operation in a static call that builds a parameter map, signs it and
 * posts it without returning a result. Nine of the twelve methods start from
 * RequestParamsUtil.buildTokenParams; userLogin, getToken and getUserInfoByToken start from
 * buildTimestampParams instead. Password arguments go through RequestParamsUtil.encryptPassword
 * before they enter the map, and signRequest runs only once every field is in place.
 * RestfulClient.post joins the relative path onto HttpConstants.BASE_URL and, on a thread with no
 * Looper, uses the blocking client, so there the call waits for the request to finish. The class
 * keeps no state, and results reach the caller only through the handler.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.app.Activity;
import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b.AppInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b.DeviceInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * AccountApi
 */
public class AccountApi {

    /**
     * 设置交易密码
     *
     * @param context
     * @param accountName  钱包账号
     * @param tradePassword 交易密码
     * @param handler
     */
    public static void setTradePassword(Context context, String accountName, String tradePassword, AsyncHttpResponseHandler handler) {
        // Fields added below sit beside whatever buildTokenParams put in the map, and a put with a
        // key it already set would replace that value.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        requestMap.put("tradePWD", RequestParamsUtil.encryptPassword(tradePassword)); // 交易密码
        // signRequest is called only after every field is in the map, and its RequestParams
        // result, not requestMap, is what gets posted.
        RestfulClient.post("account/setTradePwd.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param accountName 钱包账号
     * @param handler
     */
    public static void getUserInfo(Context context, String accountName, AsyncHttpResponseHandler handler) {
        // Same shape as setTradePassword without the password, so accountName is the only field
        // added to the token-based map.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        RestfulClient.post("account/getUserInfo.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 修改交易密码
     *
     * @param context
     * @param accountName         钱包账号
     * @param oldTradePassword 旧交易密码
     * @param newTradePassword 新交易密码
     * @param handler
     */
    public static void modifyTradePassword(Context context, String accountName, String oldTradePassword, String newTradePassword, AsyncHttpResponseHandler handler) {
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        // Old and new passwords are encrypted separately under distinct keys, so swapping the two
        // arguments would send each under the other's key.
        requestMap.put("oldTradePWD", RequestParamsUtil.encryptPassword(oldTradePassword)); // 旧交易密码
        requestMap.put("newTradePWD", RequestParamsUtil.encryptPassword(newTradePassword)); // 新交易密码
        RestfulClient.post("account/modifyUserTradePwd.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 根据证件号校验银行卡
     *
     * @param context
     * @param certificateNo 证件号码
     * @param bankAccountNo 银行卡号
     * @param handler
     */
    public static void checkBankByIdCard(Context context, String certificateNo, String bankAccountNo, AsyncHttpResponseHandler handler) {
        // Unlike the other token-based calls in this class, no accountName is sent; only the
        // certificate and card numbers are added.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("certificateNo", certificateNo); // 证件号
        requestMap.put("bankAccountNo", bankAccountNo); // 银行卡号
        RestfulClient.post("account/checkBankByIdCard.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 找回交易密码
     *
     * @param context
     * @param mobile        手机号
     * @param authCode      短信验证码
     * @param accountName         钱包账号
     * @param authCertId    证件号
     * @param newTradePassword 新交易密码
     * @param handler
     */
    public static void findTradePassword(Context context, String mobile, String authCode, String accountName,
                                         String authCertId, String newTradePassword, AsyncHttpResponseHandler handler) {
        // Only newTradePWD goes through encryptPassword; mobile, authCode and authCertId are put
        // in exactly as the caller passed them.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        requestMap.put("mobile", mobile); // 手机号
        requestMap.put("authCode", authCode); // 短信验证码
        requestMap.put("authCertId", authCertId); // 证件号
        requestMap.put("newTradePWD", RequestParamsUtil.encryptPassword(newTradePassword)); // 新交易密码
        RestfulClient.post("account/findUserTradePwd.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 校验交易密码
     *
     * @param context
     * @param accountName         钱包账号
     * @param tradePassword 交易密码
     * @param handler
     */
    public static void checkTradePassword(Context context, String accountName, String tradePassword, AsyncHttpResponseHandler handler) {
        // Uses the same keys as setTradePassword (accountName and tradePWD); only the path tells
        // the two requests apart.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        requestMap.put("tradePWD", RequestParamsUtil.encryptPassword(tradePassword)); // 交易密码
        RestfulClient.post("account/checkUserTradePwd.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 根据Token登录获取用户信息
     *
     * @param context
     * @param accountName 钱包账号
     * @param token
     * @param handler
     */
    public static void getUserInfoByToken(Context context, String accountName, String token, AsyncHttpResponseHandler handler) {
        // Starts from buildTimestampParams rather than buildTokenParams, and carries the caller's
        // token as a field of its own.
        Map<String, String> requestMap = RequestParamsUtil.buildTimestampParams(context);
        requestMap.put("accountName", accountName);
        requestMap.put("token", token);
        RestfulClient.post("account/getUserInfoByToken.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 我的资产列表
     */
    public static void getMyPosition(Context context, String userId, String pageNumber, String pageCount, AsyncHttpResponseHandler handler) {
        // BankApi.getMyPosition builds an identical request to the same path. Page number and
        // count are strings and are not checked here.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId);
        requestMap.put("pageNumber", pageNumber);
        requestMap.put("pageCount", pageCount);
        RestfulClient.post("account/getMyPosition.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 用户登录
     *
     * @param context
     * @param accountName  钱包账号
     * @param loginPassword 登录密码
     * @param handler
     */
    public static void userLogin(Context context, String accountName, String loginPassword, AsyncHttpResponseHandler handler) {
        // Login also starts from the timestamp-based map and adds two device fields that are read
        // at call time.
        Map<String, String> requestMap = RequestParamsUtil.buildTimestampParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        requestMap.put("loginPWD", RequestParamsUtil.encryptPassword(loginPassword)); // 登录密码
        // getToken sends the same AppInfo.getSdkVersion value, but under the key appVersion
        // instead of equVersion.
        requestMap.put("equVersion", AppInfo.getInstance(context).getSdkVersion()); // 终端版本号
        requestMap.put("equName", DeviceInfo.getDeviceModel()); // 设备名称
        RestfulClient.post("account/userLogin.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 获取 Token
     *
     * @param context
     * @param accountName 用户标识
     * @param handler
     */
    public static void getToken(Context context, String accountName, AsyncHttpResponseHandler handler) {
        // Only the account name and SDK version are added, and no password is sent.
        Map<String, String> requestMap = RequestParamsUtil.buildTimestampParams(context);
        requestMap.put("accountName", accountName);
        requestMap.put("appVersion", AppInfo.getInstance(context).getSdkVersion());
        RestfulClient.post("account/getToken.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 钱包首页数据查询
     *
     * @param context
     * @param userId 钱包用户ID
     * @param handler
     */
    public static void forwardMyGarnoNix(Activity context, String userId, BaseJsonResponseHandler handler) {
        // Takes an Activity and a BaseJsonResponseHandler instead of a Context and an
        // AsyncHttpResponseHandler, and posts under trade/ rather than account/.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId);
        RestfulClient.post("trade/forwardMyGarnoNix.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * Adds userId and code to the token-based map and posts them to account/getAssetsByCode.do.
     */
    public static void getAssetsByCode(Context context, String userId, String code, AsyncHttpResponseHandler handler) {
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId);
        requestMap.put("code", code);
        RestfulClient.post("account/getAssetsByCode.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

}
