/*
 * Response holding the order history as a list of AllOrder entries, each with its own category and
 * untyped data.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 设备历史订单列表接口返回数据
 */
public class FindOrdersListRs extends Response {
    public List<AllOrder> orderList;                // 订单列表

    @Override
    public String toString() {
        return "FindOrdersListRs{" +
                "orderList=" + orderList +
                '}';
    }
}
