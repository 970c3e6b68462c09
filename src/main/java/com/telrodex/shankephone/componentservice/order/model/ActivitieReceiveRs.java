/*
 * Response to a reward receive, holding record and currency counts as strings and the granted
 * coupons in resultSet.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class ActivitieReceiveRs extends Response {

    public String recordNum;
    public String currencyNum;
    /**
     * M3Coupon entries, left null if the response carries no list.
     */
    public List<M3Coupon> resultSet;

    public ActivitieReceiveRs() {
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
