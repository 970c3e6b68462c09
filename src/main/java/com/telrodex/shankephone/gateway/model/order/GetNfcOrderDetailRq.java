/*
 * Request body for the detail of one NFC order, naming it by orderNo and cityCode, with
 * GetNfcOrderDetailRs as the reply.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Request;

/**
 * NFC订单详情接口请求数据
 */
public class GetNfcOrderDetailRq extends Request {
    public String orderNo;         // 订单号
    public String cityCode;        // 城市码

    @Override
    public String toString() {
        return "GetNfcOrderDetailRq{" +
                "orderNo='" + orderNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
