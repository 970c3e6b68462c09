/*
 * Request naming one order by its order number together with its city code. The reply,
 * GetRefundAmountRs, returns a PurchaseOrder.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetRefundAmountRq extends Request {
    private String orderNo;
    private String cityCode;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
