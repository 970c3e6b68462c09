/*
 * Reply to the coin-event join with a coupon code and a coupon image URL as public String fields,
 * each null when the reply did not set it.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * Join garnonix coin event
 */
public class JoinGarnonixCoinEventRs extends Response {

    public String couponCode;
    public String couponImgUrl;

    @Override
    public String toString() {
        return "JoinGarnonixCoinEventRs{" +
                "couponCode='" + couponCode + '\'' +
                ", couponImgUrl='" + couponImgUrl + '\'' +
                '}';
    }

}
