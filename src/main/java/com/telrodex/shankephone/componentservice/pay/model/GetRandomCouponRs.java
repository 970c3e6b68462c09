/*
 * Random-coupon response with an int couponCode plus String description, number, area and time
 * area, all printed by toString.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Response;

public class GetRandomCouponRs extends Response {
    /**
     * An int field defaults to 0 when never set, while the String fields below default to null.
     */
    public int couponCode;
    public String couponDesc;
    public String couponNum;
    public String couponArea;
    public String timeArea;

    @Override
    public String toString() {
        return "GetRandomCouponRs{" +
                "couponCode=" + couponCode +
                ", couponDesc='" + couponDesc + '\'' +
                ", couponNum='" + couponNum + '\'' +
                ", couponArea='" + couponArea + '\'' +
                ", timeArea='" + timeArea + '\'' +
                '}';
    }
}
