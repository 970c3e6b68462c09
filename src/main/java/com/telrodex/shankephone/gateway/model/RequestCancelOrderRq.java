/*
 * Request to cancel one order, with the same three fields as RefundOrderRq: order number, city
 * code and the user's phone number.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class RequestCancelOrderRq extends Request {
    public String orderNo;
    public String cityCode;
    public String phoneNo;

    @Override
    public String toString() {
        return "RequestCancelOrderRq{" +
                "orderNo='" + orderNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                '}';
    }
}
