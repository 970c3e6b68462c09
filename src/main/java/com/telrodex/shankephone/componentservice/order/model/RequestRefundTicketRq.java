/*
 * Builds a ticket refund request from order number, city code and two int amounts. orderAmount and
 * refundAmount are sent as given and default to 0 if they are never set.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request of ticket/requestRefundTicket.
 */
public class RequestRefundTicketRq extends Request {
    private String orderNo;
    private int orderAmount;
    private int refundAmount;
    private String cityCode;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
