package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.d.a.a.a.c.c_2;

/**
 * Entry of type 12 for level and item type. Its toString label matches CoffeeItem's, so logs show
 * the two alike.
 */
public class CoffeeOrderItem extends BaseOrderItem implements c_2 {

    public UniversalOrder universalOrder;

    @Override
    public int getLevel() {
        return 12;
    }
    @Override
    public int getItemType() {
        return 12;
    }

    @Override
    public String toString() {
        return "Level0CoffeeItem{" +
                "universalOrder=" + universalOrder +
                '}';
    }
}
