/*
 * Request carrying phone number and city code on top of BaseRequest, whose own fields toString
 * leaves out.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.BaseRequest;

public class CurrencyStatisticsRq extends BaseRequest {
    public String phoneNo;
    public String cityCode;

    @Override
    public String toString() {
        return "CurrencyStatisticsRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
