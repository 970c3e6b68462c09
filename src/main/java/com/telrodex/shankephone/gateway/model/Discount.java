/*
 * Holds one order's discount result as public strings: coupon id, currency number, order number,
 * order amount, discount amount and amount to pay; GetPrefByOrderNoRs carries it in its result
 * field.
 */
package com.telrodex.shankephone.gateway.model;

/**
 * 优惠信息
 */

public class Discount {
    public String couponId;
    public String currencyNum;
    public String orderNo;
    /**
     * Amounts are kept as strings, so any arithmetic on them needs parsing first.
     */
    public String orderAmount;
    public String prefAmount;
    public String payAmount;

    @Override
    public String toString() {
        return "GetPrefByOrderNoRs{" +
                "couponId='" + couponId + '\'' +
                ", currencyNum='" + currencyNum + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", prefAmount='" + prefAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                '}';
    }
}
