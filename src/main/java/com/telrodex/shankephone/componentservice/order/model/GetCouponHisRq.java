/*
 * Request for a user's coupon history, filtered by phone number, city and activity. inOut is a
 * free string passed through unchanged.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

public class GetCouponHisRq extends Request {
    public String phoneNo;
	public String inOut;
	public String cityCode;
	public String activityId;

    public GetCouponHisRq() {
    }

    @Override
    public String toString() {
        return "GetCouponHisRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", inOut='" + inOut + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", activityId='" + activityId + '\'' +
                '}';
    }
}
