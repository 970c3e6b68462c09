/*
 * Request carrying a city code and an order number, the same pair as GetRefundAmountRq. Its reply
 * type is GetQrCodeSjtStatusRs.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetQrCodeSjtStatusRq extends Request {
    private String cityCode;
    private String orderNo;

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
}
