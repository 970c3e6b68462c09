/*
 * Response to a pre-commit order request, giving the priced goods, gifted goods, usable coupons,
 * total, discount and delivery fee, plus any coupon given with the order and how many.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class PreCommitOrderRs extends Response {

    /**赠送的商品*/
    public List<TTasteGoodApp> handselList;

    /**优惠券列表*/
    public List<CoffeeCoupon> couponList;

    /**商品列表*/
    public List<OrderGoods> goodsList;

    /**总价*/
    public int amount;

    /**优惠金额*/
    public int discountAmount;

    /**赠送优惠券编号*/
    public String giveCouponId;

    /**赠送的优惠券数量*/
    public int giveCouponNum;

    /**收货地址*/
    public String address;

    /**配送费*/
    public int distributionFee;

    /**
     * toString lists all nine fields, so a logged response shows the whole pricing breakdown and
     * each list as its elements' own toString renders them.
     */
    @Override
    public String toString() {
        return "PreCommitOrderRs{" +
                "handselList=" + handselList +
                ", couponList=" + couponList +
                ", goodsList=" + goodsList +
                ", amount=" + amount +
                ", discountAmount=" + discountAmount +
                ", giveCouponId='" + giveCouponId + '\'' +
                ", giveCouponNum=" + giveCouponNum +
                ", address='" + address + '\'' +
                ", distributionFee=" + distributionFee +
                '}';
    }
}
