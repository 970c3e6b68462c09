/*
 * Request body naming a ticket order by three strings: city code, order number and service id.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks the QR code of a paid single-journey ticket order.
 */
public class GetQrCodeSjtRq extends Request {

    private String cityCode;
    private String orderNo;
    /**
     * None of the three fields has a default; each stays null until set, and nothing here requires
     * them to be set together.
     */
    private String serviceId;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Each field is quoted, so a missing orderNo prints as orderNo='null'.
        return "GetQrCodeSjtRq{" +
                "cityCode='" + cityCode + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
