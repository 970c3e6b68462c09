/*
 * Random-coupon request that carries only the subscriber number in msisdn, and it extends Request
 * rather than BaseRequest.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Request;

public class GetRandomCouponRq extends Request {
    public String msisdn;

    @Override
    public String toString() {
        return "GetRandomCouponRq{" +
                "msisdn='" + msisdn + '\'' +
                '}';
    }
}
