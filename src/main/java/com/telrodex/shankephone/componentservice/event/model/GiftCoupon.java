package com.telrodex.shankephone.componentservice.event.model;

import java.util.List;

/**
 * A gift pack of coupons, parsed from JSON.
 */
public class GiftCoupon {
    private List<Gift> couponList;

    public List<Gift> getCouponList() {
        return couponList;
    }
}
