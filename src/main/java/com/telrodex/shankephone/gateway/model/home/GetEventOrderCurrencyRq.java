/*
 * Request body that names an order by orderNo, together with sceneNo and cityCode, to ask for its
 * processing result, which comes back as GetEventOrderCurrencyRs.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 获取订单处理结果接口请求数据
 */
public class GetEventOrderCurrencyRq extends BaseRequest {
    public String cityCode;
    public String sceneNo;
    public String orderNo;

    @Override
    public String toString() {
        return "GetEventOrderCurrencyRq{" +
                "cityCode='" + cityCode + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
