/*
 * Base for order-level entities: an expandable library item that holds MultiItemEntity children
 * and returns -1 as level and type.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseOrderItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    @Override
    public int getLevel() {
        return -1;
    }

    @Override
    public int getItemType() {
        return -1;
    }
}
