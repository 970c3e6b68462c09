/*
 * Order-level entity wrapping one UniversalOrder. It returns 8 as both item type and level, and
 * toString prints the wrapped order.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SjtTicketItem extends BaseOrderItem implements MultiItemEntity {

    public UniversalOrder universalOrder;

    @Override
    public int getLevel() {
        return 8;
    }
    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public String toString() {
        return "Level0SJTItem{" +
                "universalOrder=" + universalOrder +
                '}';
    }
}
