package com.telrodex.shankephone.componentservice.fengmai.model;

/**
 * The mall order created for a prepaid purchase.
 */
public class PayOrder {
    private String orderNo;
    private String orderAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }
}
