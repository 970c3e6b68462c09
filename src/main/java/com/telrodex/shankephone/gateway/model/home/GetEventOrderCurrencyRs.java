/*
 * Response wrapper whose result holds one EventOrderCurrency, the per-order outcome asked for by
 * GetEventOrderCurrencyRq.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * 获取订单处理结果接口返回数据
 */
public class GetEventOrderCurrencyRs extends BaseResponse {
    public EventOrderCurrency result;      // 获取订单处理结果

    @Override
    public String toString() {
        return "GetEventOrderCurrencyRs{" +
                "result=" + result +
                '}';
    }
}
