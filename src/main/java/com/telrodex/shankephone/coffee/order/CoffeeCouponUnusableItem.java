/*
 * Wraps one coupon as a list entry that the coupon dialog treats as unusable. getItemType returns
 * TYPE_UNUSABLE, so the adapter casts the entry to this class and binds it with lly_blank visible;
 * getLevel returns the same constant.
 */
package com.telrodex.shankephone.coffee.order;

import com.telrodex.shankephone.gateway.model.coffee.CoffeeCoupon;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 不可用的优惠券
 */
public class CoffeeCouponUnusableItem extends BaseOrderItem implements MultiItemEntity {
    /**
     * Set once by the constructor and read by the dialog's adapter when binding the row.
     */
    public CoffeeCoupon coupon;

    public CoffeeCouponUnusableItem(CoffeeCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public String toString() {
        return "CoffeeCouponUnusableItem{" +
                "coupon=" + coupon +
                '}';
    }

    @Override
    public int getItemType() {
        return CoffeeCouponListDialog.TYPE_UNUSABLE;
    }

    @Override
    public int getLevel() {
        return CoffeeCouponListDialog.TYPE_UNUSABLE;
    }
}
