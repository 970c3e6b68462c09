package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * 赎回接口
 */
public class RedeemApi {

    /**
     * 创建赎回订单
     * @param context
     * @param userId          用户ID
     * @param proCode         产品code
     * @param extOrderNo      外部用户订单号
     * @param title           商品标题
     * @param note            支付描述
     * @param money           赎回金额
     * @param effectiveTime   订单有效时间
     * @param partnerNo       合作商编号
     * @param tradeId         交易ID
     * @param notifyUrl       回调地址
     * @param couponCode      优惠券券码
     * @param coinNum         代币数量
     * @param handler
     */
    public static void createRedeem(Context context, String userId, String proCode, String extOrderNo, String title, String note, String money, String effectiveTime, String partnerNo, String tradeId, String notifyUrl, String couponCode, String coinNum, AsyncHttpResponseHandler handler) {
        // The fields up to notifyUrl are put unconditionally, even when null or empty.
        Map<String, String> requestMap = RequestParamsUtil.buildTokenParams(context);
        requestMap.put("userId", userId); // 用户ID
        requestMap.put("proCode", proCode); // 产品code
        requestMap.put("extOrderNo", extOrderNo); // 外部用户订单号
        requestMap.put("title", title); // 商品标题
        requestMap.put("note", note); // 支付描述
        requestMap.put("money", money); // 赎回金额
        requestMap.put("effectiveTime", effectiveTime); // 订单有效时间
        requestMap.put("partnerNo", partnerNo); // 合作商编号
        requestMap.put("tradeId", tradeId); // 交易ID
        requestMap.put("notifyUrl", notifyUrl); // 回调地址
        // TextUtils.isEmpty is true for both null and "". So couponCode is omitted rather than
        // sent empty, whereas bankPay always sends it.
        if(!TextUtils.isEmpty(couponCode))
            requestMap.put("couponCode", couponCode); // 优惠券券码
        // coinNum follows the same rule: absent when null or empty, otherwise sent as given.
        if(!TextUtils.isEmpty(coinNum))
            requestMap.put("coinNum", coinNum); // 代币数量
        RestfulClient.post("trade/createRedeem.do", RequestParamsUtil.signRequest(requestMap), handler);
    }

}
