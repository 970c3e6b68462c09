/*
 * Response holding the combined order list as AllOrder entries, each tagged with its categoryCode
 * and categoryName.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 纸票历史订单列表接口返回数据
 */
public class GetOrdersListByDayRs extends Response {
    public List<AllOrder> orderList;            // 所有订单列表

    @Override
    public String toString() {
        return "GetOrdersListByDayRs{" +
                "orderList=" + orderList +
                '}';
    }
}
