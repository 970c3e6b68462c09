/*
 * One coffee-shop coupon: its id, code and name, the issuing merchants, area, applicable good,
 * payment way, amount, a usability text, a validity window and an int status.
 */
package com.telrodex.shankephone.gateway.model.coffee;

/**
 * 优惠券
 */

public class CoffeeCoupon {
    public String couponId;
    public String couponCode;
    public String couponName;
    public String belongMerchants;
    public String area;
    public String couponGood;
    public String payWay;
    /**
     * Held as an int, unlike the string amounts used elsewhere in this package.
     */
    public int amount;
    /**
     * A string flag that is separate from the int status field; each is set on its own.
     */
    public String useAble;
    /**
     * startTime and endTime are raw strings, so compare them only after parsing them.
     */
    public String startTime;
    public String endTime;

    /**
     * 0 可用
     * 1 已使用
     * 2 未生效
     */
    public int status;


    @Override
    public String toString() {
        return "CoffeeCoupon{" +
                "couponId='" + couponId + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", couponName='" + couponName + '\'' +
                ", belongMerchants='" + belongMerchants + '\'' +
                ", area='" + area + '\'' +
                ", couponGood='" + couponGood + '\'' +
                ", payWay='" + payWay + '\'' +
                ", amount=" + amount +
                ", useAble='" + useAble + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", status=" + status +
                '}';
    }
}
