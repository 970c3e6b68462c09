/*
 * Request to pay for an existing order. The order number and city code identify the order and the
 * phone number identifies the user. The channel code and payAccount name the payment platform and
 * the user's account on it.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class MakePaymentRq extends Request {
    public String orderNo;
    public String cityCode;
    public String phoneNo;
    public String payChannelCode;
    public String payAccount;  // 支付平台标识，如微信openId 等，微信支付传openId

    @Override
    public String toString() {
        return "MakePaymentRq{" +
                "orderNo='" + orderNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", payChannelCode='" + payChannelCode + '\'' +
                ", payAccount='" + payAccount + '\'' +
                '}';
    }
}
