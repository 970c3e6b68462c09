/*
 * Response to an order-based reward receive. It has the same shape as ActivitieReceiveRs: two
 * counts as strings plus the granted coupons.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class ActivitieReceiveByOrderRs extends Response {

    public String recordNum;
    public String currencyNum;
    /**
     * M3Coupon entries, which stay null unless the response parser fills them.
     */
    public List<M3Coupon> resultSet;

    public ActivitieReceiveByOrderRs() {
    }

    @Override
    public String toString() {
        return "ActivitieReceiveRs{" +
                "recordNum='" + recordNum + '\'' +
                ", currencyNum='" + currencyNum + '\'' +
                ", resultSet=" + resultSet +
                '}';
    }
}
