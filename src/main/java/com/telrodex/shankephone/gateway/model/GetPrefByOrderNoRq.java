/*
 * Request that looks up the discount applied to one order, named by city code and order number;
 * unlike most request classes here, it extends BaseRequest.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

public class GetPrefByOrderNoRq extends BaseRequest {
    public String cityCode;
    public String orderNo;

    @Override
    public String toString() {
        return "GetPrefByOrderNoRq{" +
                "cityCode='" + cityCode + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
