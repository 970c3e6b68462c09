/*
 * Coupon history response. recordNum is a count held as a string, and resultSet holds the M3Coupon
 * entries; the two are never checked against each other here.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetCouponHisRs extends Response {
	
	public String recordNum;
	public List<M3Coupon> resultSet;

    public GetCouponHisRs() {
    }

    @Override
    public String toString() {
        return "GetCouponHisRs{" +
                "recordNum='" + recordNum + '\'' +
                ", resultSet=" + resultSet +
                '}';
    }
}
