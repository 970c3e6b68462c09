/*
 * Wraps one order-detail response: a result code and message, a callback URL and the OrderDetail
 * itself, all plain fields set without checks.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;

public class OrderDetailResult implements Serializable {
    private String resCode;
    private String callBackUrl;
    /**
     * Typed OrderDetail but named mallOrder, so bean-style mapping sees this property under the
     * name mallOrder.
     */
    private OrderDetail mallOrder;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public OrderDetail getMallOrder() {
        return mallOrder;
    }

    public void setMallOrder(OrderDetail mallOrder) {
        this.mallOrder = mallOrder;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
