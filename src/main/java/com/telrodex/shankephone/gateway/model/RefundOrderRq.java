/*
 * Request to refund one order, naming the order by order number and city code and the user by
 * phone number; RefundOrderRs is the empty reply.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class RefundOrderRq extends Request {
    public String orderNo;
    public String cityCode;
    public String phoneNo;

    @Override
    public String toString() {
        return "RefundOrderRq{" +
                "orderNo='" + orderNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                '}';
    }
}
