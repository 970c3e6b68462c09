/*
 * Titled header row for a multi-type list; getItemType and getLevel both return 3, distinct from
 * the 0, 1, 2 and 7 of the sibling items, so any change must keep these values apart.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BusInfoLevel0Item extends BaseOrderItem implements MultiItemEntity {
    public String titleName;

    @Override
    public String toString() {
        return "BusInfoLevel0Item{" +
                "titleName='" + titleName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLevel() {
        return 3;
    }
}
