/*
 * Pairs one M3Currency with a list of M3Coupon entries in public fields; toString joins both by
 * string concatenation, and a null prints as null.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.M3Currency;

import java.io.Serializable;
import java.util.List;

public class ResultSet implements Serializable {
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
