/*
 * Payment details returned inside CreateCoffeeOrderRs: partner and order numbers, subject and body
 * text, pay type, amount, account, notify URL, merchant certificate, timeout and coupon data. Only
 * getters exist, so the fields can be set only by reflection. An amount of 1200 means 12.00.
 * showCoupon and timeout are plain ints whose units and allowed values are not fixed here, and
 * each unset int reads 0.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import java.io.Serializable;

/**
 * 咖啡订单的支付信息，金额单位为分
 */
public class PayInfo implements Serializable {
    private String partnerNo;
    private String orderNo;
    private String subject;
    private String body;
    private String payType;
    private int amount;
    private String account;
    private String notifyUrl;
    private String merchantCert;
    private int timeout;
    private String couponCode;
    private int showCoupon;
    private int couponAmount;

    public String getPartnerNo() {
        return partnerNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPayType() {
        return payType;
    }

    public int getAmount() {
        return amount;
    }

    public String getAccount() {
        return account;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getMerchantCert() {
        return merchantCert;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getShowCoupon() {
        return showCoupon;
    }

    public int getCouponAmount() {
        return couponAmount;
    }
}
