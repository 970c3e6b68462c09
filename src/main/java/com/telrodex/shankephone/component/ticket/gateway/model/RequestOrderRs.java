/*
 * Reply to an order request with the order number, city, the three amounts, payment data, partner
 * number and a zero-order marker, all as public fields with no accessors.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * Request order
 */
public class RequestOrderRs extends Response {

    public String orderNo;
    public String cityCode;
    public int orderAmount;
    public int payAmount;
    public int discountAmount;
    public String payData;
    public String partnerNo;
    /**
     * Kept as a String, not a boolean, so callers read it by comparing text and get null when it
     * was never set.
     */
    public String isZeroOrder;

    @Override
    public String toString() {
        return "RequestOrderRs{" +
                "orderNo='" + orderNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", orderAmount=" + orderAmount +
                ", payAmount=" + payAmount +
                ", discountAmount=" + discountAmount +
                ", payData='" + payData + '\'' +
                ", partnerNo='" + partnerNo + '\'' +
                ", isZeroOrder='" + isZeroOrder + '\'' +
                '}';
    }
}
