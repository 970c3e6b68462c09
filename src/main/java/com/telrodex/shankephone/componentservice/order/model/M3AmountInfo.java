/*
 * One discount calculation result: the currency and coupon used, the original order amount, the
 * discount in prefAmount, and the amount to pay. All values are strings, so parse them before
 * doing arithmetic.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class M3AmountInfo {

    public String currencyNum;
	public String couponId;
	public String orderAmount;
	public String prefAmount;
	public String payAmount;

    public M3AmountInfo() {
    }

    @Override
    public String toString() {
        return "M3AmountInfo{" +
                "currencyNum='" + currencyNum + '\'' +
                ", couponId='" + couponId + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", prefAmount='" + prefAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                '}';
    }
}
