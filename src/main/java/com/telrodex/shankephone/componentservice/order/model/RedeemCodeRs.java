/*
 * Extends Response with a coupon count and a list of M3Coupon entries. recordNum is text and is
 * never derived from or checked against the size of resultSet.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class RedeemCodeRs extends Response {
    public String recordNum;               // 优惠券数量
    public List<M3Coupon> resultSet;      // 优惠券列表

    @Override
    public String toString() {
        return "RedeemCodeRs{" +
                "recordNum='" + recordNum + '\'' +
                ", resultSet=" + resultSet +
                '}';
    }
}
