/*
 * Gathers an order's payment parameters for the wallet checkout: partner and order numbers,
 * subject, body, pay type, amount, account, notify URL, timeout, merchant certificate and coupon
 * details. Each field has a plain getter and setter with no check. Serializable lets the whole
 * object travel as an Intent extra.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import java.io.Serializable;

/**
 * Payment parameters of an order for the wallet checkout (amounts in cents).
 */
public class GarnonixPayInfo implements Serializable {
    /**
     * partnerNo, orderNo and amount are public as well as having accessors, so code may write them
     * directly without the setters; the other fields are private.
     */
    public String partnerNo;
    public String orderNo;
    private String subject;
    private String body;
    private String payType;
    /**
     * amount is a string while couponAmount is an int, so any discount arithmetic must parse
     * amount first.
     */
    public String amount;
    private String account;
    private String notifyUrl;
    /**
     * timeout, showCoupon and couponAmount are ints that read 0 until set, so a showCoupon of 0
     * cannot be told apart from one never assigned.
     */
    private int timeout;
    private String merchantCert;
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

    public String getAmount() {
        return amount;
    }

    public String getAccount() {
        return account;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getMerchantCert() {
        return merchantCert;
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

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setShowCoupon(int showCoupon) {
        this.showCoupon = showCoupon;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMerchantCert(String merchantCert) {
        this.merchantCert = merchantCert;
    }
}
