/*
 * Wraps one coupon as a list entry that the coupon dialog treats as usable. getItemType returns
 * TYPE_USABLE, so the adapter casts the entry to this class, hides lly_blank and makes the row
 * clickable; getLevel returns the same constant.
 */
package com.telrodex.shankephone.coffee.order;

import com.telrodex.shankephone.gateway.model.coffee.CoffeeCoupon;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可用的优惠券
 */
public class CoffeeCouponUsableItem extends BaseOrderItem implements MultiItemEntity {
    /**
     * Set once by the constructor and read by the dialog's adapter when binding the row.
     */
    public CoffeeCoupon coupon;

    public CoffeeCouponUsableItem(CoffeeCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public String toString() {
        return "CoffeeCouponUsableItem{" +
                "coupon=" + coupon +
                '}';
    }

    @Override
    public int getItemType() {
        return CoffeeCouponListDialog.TYPE_USABLE;
    }

    @Override
    public int getLevel() {
        return CoffeeCouponListDialog.TYPE_USABLE;
    }
}
