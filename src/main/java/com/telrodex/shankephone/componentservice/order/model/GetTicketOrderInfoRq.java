/*
 * Builds a request for one ticket order's details by order number and city code; both stay null
 * unless set.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request of ticket/getTicketOrderInfo.
 */
public class GetTicketOrderInfoRq extends Request {
    private String orderNo;
    private String cityCode;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
