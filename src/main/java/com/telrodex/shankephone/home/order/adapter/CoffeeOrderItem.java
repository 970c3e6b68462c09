/*
 * Order-level entity wrapping one UniversalOrder. It returns 12 as both item type and level, and
 * toString prints the wrapped order through that order's own toString.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CoffeeOrderItem extends BaseOrderItem implements MultiItemEntity {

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
