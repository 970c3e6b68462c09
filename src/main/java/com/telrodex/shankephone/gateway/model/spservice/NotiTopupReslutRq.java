/*
 * Request reporting one order's result, made of its orderId, an int topupStatus and a transDate
 * string.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class NotiTopupReslutRq extends Request {
    private String orderId;
    /**
     * topupStatus and transDate have the same types as in RequestSynTopupReslutRs, so values read
     * from that reply can be set here unchanged.
     */
    private int topupStatus;
    private String transDate;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTopupStatus() {
        return topupStatus;
    }

    public void setTopupStatus(int topupStatus) {
        this.topupStatus = topupStatus;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }
}
