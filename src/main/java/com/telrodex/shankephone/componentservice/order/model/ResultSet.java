/*
 * Pairs one M3Currency with a list of M3Coupon entries; toString delegates to each element's own
 * toString.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.util.List;

public class ResultSet {
    public M3Currency currency;
    public List<M3Coupon> couponList;

    @Override
    public String toString() {
        return "ResultSet{" +
                "currency=" + currency +
                ", couponList=" + couponList +
                '}';
    }
}
