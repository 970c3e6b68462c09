/*
 * Pairs a text record count with a public list of ResultSet entries; toString prints that list
 * through each entry's own toString, or null when unset.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

public class GetCouponCoinByPhone implements Serializable {

    public String recordNum;
    public List<ResultSet> result;

    @Override
    public String toString() {
        return "GetCouponCoinByPhone{" +
                "recordNum='" + recordNum + '\'' +
                ", result=" + result +
                '}';
    }
}
