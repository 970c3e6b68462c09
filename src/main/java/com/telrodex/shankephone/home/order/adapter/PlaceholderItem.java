/*
 * Order-level entity with no data. It returns 7 as both item type and level.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PlaceholderItem extends BaseOrderItem implements MultiItemEntity {

    @Override
    public int getLevel() {
        return 7;
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
