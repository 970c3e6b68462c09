/*
 * Holds one page of mall orders plus the page count; totalPage is 0 and orderList null when never
 * set.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.util.List;

/**
 * A page of mall orders.
 */
public class OrderBeans {
    private List<OrderBean> orderList;
    private int totalPage;

    public List<OrderBean> getOrderList() {
        return orderList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
