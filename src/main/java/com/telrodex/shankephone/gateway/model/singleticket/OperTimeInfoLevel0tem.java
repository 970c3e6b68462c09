/*
 * Titled header row for a multi-type list; getItemType and getLevel both return 0, kept apart from
 * the 1, 2, 3 and 7 of the sibling items.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OperTimeInfoLevel0tem extends BaseOrderItem implements MultiItemEntity {
    public String titleName;

    @Override
    public String toString() {
        return "OperTimeInfoLevel0tem{" +
                "titleName='" + titleName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
