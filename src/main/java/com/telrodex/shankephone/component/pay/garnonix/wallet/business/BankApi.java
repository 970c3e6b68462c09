package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * BankApi
 */
public class BankApi {

    /**
     * 我的银行卡列表
     * @param context
     * @param userId        钱包用户ID
     * @param pageNumber
     * @param pageCount
     * @param handler
     */
    public static void getMyBindBankCards(Context context, String userId, String pageNumber, String pageCount, AsyncHttpResponseHandler handler) {
        // The path spells "Bankcard" as one word. pageNumber and pageCount are forwarded as
        // strings without parsing or range checks.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("pageNumber", pageNumber); // 页码
        requestMap.put("pageCount", pageCount); // 页面条数
        RestfulClient.post("account/getMyBindBankcardInfos.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 我的持仓列表
     * @param context
     * @param userId        钱包用户ID
     * @param pageNumber
     * @param pageCount
     * @param handler
     */
    public static void getMyPosition(Context context, String userId, String pageNumber, String pageCount, AsyncHttpResponseHandler handler) {
        // This request is identical to AccountApi.getMyPosition. A change to one should be
        // mirrored in the other.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("pageNumber", pageNumber); // 页码
        requestMap.put("pageCount", pageCount); // 页面条数
        RestfulClient.post("account/getMyPosition.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 查询可绑定银行列表
     * @param context
     * @param handler
     */
    public static void getBusinessBankList(Context context, AsyncHttpResponseHandler handler) {
        // Sends only the token params, with no user-specific field.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        RestfulClient.post("common/getBusinessBankList.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 校验银行卡
     * @param context
     * @param userId            钱包用户ID
     * @param bankCode          银行编码
     * @param bankAccountNo     银行卡号
     * @param certificateType   证件类型
     * @param certificateNo     证件号码
     * @param bankAccountName   持卡人姓名
     * @param type              类型
     * @param handler
     */
    public static void checkBankCard(Context context, String userId, String bankCode, String bankAccountNo, String certificateType, String certificateNo, String bankAccountName, String type, AsyncHttpResponseHandler handler) {
        // All seven values go in as given. type is forwarded without being checked against any
        // constant.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("bankCode", bankCode); // 银行编码
        requestMap.put("bankAccountNo", bankAccountNo); // 银行卡号
        requestMap.put("certificateType", certificateType); // 证件类型
        requestMap.put("certificateNo", certificateNo); // 证件号码
        requestMap.put("bankAccountName", bankAccountName); // 持卡人姓名
        requestMap.put("type", type); // 类型
        RestfulClient.post("account/checkBankCard.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 用户钱包发送短信
     * @param context
     * @param userId     钱包用户ID
     * @param mobile     手机号
     * @param content    短信内容
     * @param type       类型
     * @param handler
     */
    public static void sendMessage(Context context, String userId, String mobile, String content, String type, AsyncHttpResponseHandler handler) {
        // content is the caller's message text. Nothing here limits its length or checks mobile.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("mobile", mobile); // 手机号
        requestMap.put("content", content); // 短信内容
        requestMap.put("type", type); // 类型
        RestfulClient.post("account/sendMessage.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 用户绑卡
     * @param context
     * @param userId            用户ID
     * @param bankCode          银行编码
     * @param bankName          银行名称
     * @param bankAccountNo     银行卡号
     * @param bankAccountName   持卡人姓名
     * @param certificateNo     证件号码
     * @param certificateType   证件类型
     * @param bankMobile        预留手机号
     * @param verifyCode        短信验证码
     * @param agreementId       认证协议号
     * @param agreementSign     认证协议号加签
     * @param mobile            手机号
     * @param handler
     */
    public static void bindBankCard(Context context, String userId, String bankCode, String bankName, String bankAccountNo, String bankAccountName, String certificateNo, String certificateType, String bankMobile, String verifyCode, String agreementId, String agreementSign, String mobile, AsyncHttpResponseHandler handler) {
        // bindBankCard and updateBankCard send the same twelve fields and differ only in the
        // endpoint path. Keep them in step when adding a field.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 用户ID
        requestMap.put("bankCode", bankCode); // 银行编码
        requestMap.put("bankName", bankName); // 银行名称
        requestMap.put("bankMobile", bankMobile); // 预留手机号
        requestMap.put("bankAccountNo", bankAccountNo); // 银行卡号
        requestMap.put("bankAccountName", bankAccountName); // 持卡人姓名
        requestMap.put("certificateNo", certificateNo); // 证件号码
        requestMap.put("certificateType", certificateType); // 证件类型
        requestMap.put("verifyCode", verifyCode); // 短信验证码
        // agreementSign is passed through as received. This class neither computes nor checks it.
        requestMap.put("agreementId", agreementId); // 认证协议号
        requestMap.put("agreementSign", agreementSign); // 认证协议号加签
        requestMap.put("mobile", mobile); // 手机号
        RestfulClient.post("account/userBindBankcard.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 用户更换银行卡
     * @param context
     * @param userId            用户ID
     * @param bankCode          银行编码
     * @param bankName          银行名称
     * @param bankAccountNo     银行卡号
     * @param bankAccountName   持卡人姓名
     * @param certificateNo     证件号码
     * @param certificateType   证件类型
     * @param bankMobile        预留手机号
     * @param verifyCode        短信验证码
     * @param agreementId       认证协议号
     * @param agreementSign     认证协议号加签
     * @param mobile            手机号
     * @param handler
     */
    public static void updateBankCard(Context context, String userId, String bankCode, String bankName, String bankAccountNo, String bankAccountName, String certificateNo, String certificateType, String bankMobile, String verifyCode, String agreementId, String agreementSign, String mobile, AsyncHttpResponseHandler handler) {
        // Same field set as bindBankCard. Only the path differs.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 用户ID
        requestMap.put("bankCode", bankCode); // 银行编码
        requestMap.put("bankName", bankName); // 银行名称
        requestMap.put("bankMobile", bankMobile); // 预留手机号
        requestMap.put("bankAccountNo", bankAccountNo); // 银行卡号
        requestMap.put("bankAccountName", bankAccountName); // 持卡人姓名
        requestMap.put("certificateNo", certificateNo); // 证件号码
        requestMap.put("certificateType", certificateType); // 证件类型
        requestMap.put("verifyCode", verifyCode); // 短信验证码
        requestMap.put("agreementId", agreementId); // 认证协议号
        requestMap.put("agreementSign", agreementSign); // 认证协议号加签
        requestMap.put("mobile", mobile); // 手机号
        RestfulClient.post("account/userUpdateBankcard.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 修改绑定银行卡时校验
     * @param context
     * @param accountName    钱包账号
     * @param mobile         手机号
     * @param authCode       短信验证码
     * @param authCertId     认证支付绑定ID
     * @param bankCardId     银行卡ID
     * @param handler
     */
    public static void checkByMobileAndTradePwdAndCardId(Context context, String accountName, String mobile, String authCode, String authCertId, String bankCardId, AsyncHttpResponseHandler handler) {
        // No trade password is sent despite the method name. The request holds only these five
        // fields plus the token params.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("accountName", accountName); // 钱包账号
        requestMap.put("mobile", mobile); // 手机号
        requestMap.put("authCode", authCode); // 短信验证码
        requestMap.put("authCertId", authCertId); // 认证支付绑定ID
        requestMap.put("bankCardId", bankCardId); // 银行卡ID
        RestfulClient.post("account/checkByMobileAndTradePwdAndCardId.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 银行卡支付下单
     * @param context
     * @param userId            钱包用户ID
     * @param proCode           产品code
     * @param extOrderNo        外部用户订单号
     * @param effectiveTime     订单有效时间
     * @param partnerNo         合作商编号
     * @param money             订单金额
     * @param title             商品标题
     * @param note              支付描述
     * @param tradePassword       交易密码
     * @param bankId            绑定的银行卡ID
     * @param baseId            身份证ID
     * @param notifyUrl         回调地址
     * @param couponCode        优惠券券码
     * @param handler
     */
    public static void bankPay(Context context, String userId, String proCode, String extOrderNo, String effectiveTime, String partnerNo, String money, String title, String note, String tradePassword, String bankId, String baseId, String notifyUrl, String couponCode, AsyncHttpResponseHandler handler) {
        // couponCode is put even when null or empty. createRedeem, by contrast, leaves it out in
        // that case.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("proCode", proCode); // 产品code
        requestMap.put("extOrderNo", extOrderNo); // 外部用户订单号
        requestMap.put("title", title); // 商品标题
        requestMap.put("note", note); // 支付描述
        // money is forwarded as the caller's string, with no parsing, rounding or sign check here.
        requestMap.put("money", money); // 订单金额
        requestMap.put("effectiveTime", effectiveTime); // 订单有效时间
        requestMap.put("partnerNo", partnerNo); // 合作商编号
        // Only the encrypted form of the trade password enters the map.
        requestMap.put("tradePWD", RequestParamsUtil.encryptPassword(tradePassword)); // 交易密码
        requestMap.put("baseId", baseId); // 身份证ID
        requestMap.put("bankId", bankId); // 绑定的银行卡ID
        requestMap.put("notifyUrl", notifyUrl); // 回调地址
        requestMap.put("couponCode", couponCode); // 优惠券券码
        RestfulClient.post("trade/bankPay.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 用户解绑银行卡
     * @param context
     * @param userId            钱包用户ID
     * @param mobile            手机号
     * @param id                认证支付ID
     * @param handler
     */
    public static void unbindBankCard(Context context, String userId, String mobile, String id, BaseJsonResponseHandler handler) {
        // Takes a BaseJsonResponseHandler rather than the general AsyncHttpResponseHandler.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("mobile", mobile); // 手机号
        requestMap.put("id", id); // 认证支付ID
        RestfulClient.post("account/userUnBindBankCard.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 初次使用钱包修改用户信息
     * @param context
     * @param oldAccountName    原钱包账号
     * @param oldTradePassword     原交易密码
     * @param oldUserId         原用户ID
     * @param newAccountName    新钱包账号
     * @param bankNo            银行账号(新)
     * @param oldBankNo         银行账号(原)
     * @param oldMobile         原手机号
     * @param handler
     */
    public static void updateAccountNameByOldName(Context context, String oldAccountName, String oldTradePassword, String oldUserId, String newAccountName, String bankNo, String oldBankNo, String oldMobile, AsyncHttpResponseHandler handler) {
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("oldAccountName", oldAccountName); // 原钱包账号
        // The key here is "oldTradePwd", not the "tradePWD" spelling other calls use. Keep it
        // exactly as written.
        requestMap.put("oldTradePwd", RequestParamsUtil.encryptPassword(oldTradePassword)); // 原交易密码
        requestMap.put("oldUserId", oldUserId); // 原用户ID
        requestMap.put("newAccountName", newAccountName); // 新钱包账号
        requestMap.put("bankNo", bankNo); // 银行账号(新)
        requestMap.put("oldBankNo", oldBankNo); // 银行账号(原)
        requestMap.put("oldMobile", oldMobile); // 原手机号
        RestfulClient.post("account/updateAccountNameByOldName.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 查询状态
     * @param context
     * @param userMobile 用户手机号
     * @param ywType     钱包业务类型
     * @param handler
     */
    public static void getChangeApplyState(Context context, String userMobile, String ywType, AsyncHttpResponseHandler handler) {
        // ywType is forwarded unchecked.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userMobile", userMobile); // 用户手机号
        requestMap.put("ywType", ywType); // 钱包业务类型
        RestfulClient.post("account/getChangeApplyState.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

    /**
     * 钱包手机号上传证件和卡信息（身份证和银行卡照片上传）
     * @param context
     * @param userId        钱包用户ID
     * @param userMobile    手机号
     * @param userName      姓名
     * @param idCard        身份证号
     * @param bankCode      银行卡Code
     * @param bankName      银行卡名称
     * @param bankAccountNo 银行卡号
     * @param bankMobile    预留手机号
     * @param ywType        钱包业务类型
     * @param tel           联系电话
     * @param idImagePath   身份证照片路径
     * @param bankImagePath 银行卡照片路径
     * @param handler
     */
    public static void saveMobileBankcardInfo(Context context, String userId, String userMobile, String userName, String idCard, String bankCode, String bankName, String bankAccountNo, String bankMobile, String ywType, String tel, String idImagePath, String bankImagePath, AsyncHttpResponseHandler handler) {
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 钱包用户ID
        requestMap.put("userMobile", userMobile); // 用户手机号
        requestMap.put("userName", userName); // 姓名
        requestMap.put("idCard", idCard); // 身份证号
        requestMap.put("bankCode", bankCode); // 银行卡Code
        requestMap.put("bankName", bankName); // 银行卡名称
        requestMap.put("bankAccountNo", bankAccountNo); // 银行卡号
        requestMap.put("bankMobile", bankMobile); // 预留手机号
        requestMap.put("ywType", ywType); // 钱包业务类型
        requestMap.put("tel", tel); // 联系电话
        // Signing happens before the images are attached. The files are added to the returned
        // params and are not in the map given to signRequest.
        RequestParams params = RequestParamsUtil.signRequest(requestMap);
        // A missing file throws before any later put. The handler is then told of the failure and
        // the request below is not sent.
        try {
            // A null path makes new File throw NullPointerException, which this catch does not
            // handle.
            params.put("idImage", new File(idImagePath), "application/octet-stream");
            params.put("bankImage", new File(bankImagePath), "application/octet-stream");
        } catch (FileNotFoundException e) {
            LogUtils.e("", "certId image[" + idImagePath + "] can't be found");
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        RestfulClient.post("account/saveMobileBankcardInfo.do", params, handler);
    }

}
