/*
 * Builds a request for a ticket QR code from order number, city code and service id. All three are
 * set unchecked and stay null if never set.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request of ticket/getQrCodeSjt.
 */
public class GetQrCodeSjtRq extends Request {
    private String orderNo;
    private String cityCode;
    private String serviceId;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
