/*
 * Request telling the discount platform to return the discount tied to an order, identified by
 * phone number, city code, scene number and order number; RefundDiscountRs is its empty reply.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class RefundDiscountRq extends Request {
    public String phoneNo;
    public String cityCode;
    public String sceneNo;
    public String orderNo;

    @Override
    public String toString() {
        return "RefundDiscountRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
