/*
 * Request naming one order by orderId. The reply, RequestSynTopupReslutRs, returns its status,
 * date and amount.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class RequestSynTopupReslutRq extends Request {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
