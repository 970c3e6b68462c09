/*
 * Request naming an order to refund, with a reason and a phone number, all three held as strings.
 * Each is null until its setter runs, and nothing here checks that the order id is non-empty or
 * that the phone number is well formed.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

/**
 * 咖啡订单退款请求
 */
public class RefundOrderRq extends Request {
    private String orderId;
    private String reason;
    private String phoneNo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
