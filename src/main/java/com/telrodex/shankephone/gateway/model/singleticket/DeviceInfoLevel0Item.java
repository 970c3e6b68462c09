/*
 * Titled header row for a multi-type list; getItemType and getLevel both return 1, kept apart from
 * the 0, 2, 3 and 7 used by the sibling items.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DeviceInfoLevel0Item extends BaseOrderItem implements MultiItemEntity {
    public String titleName;

    @Override
    public String toString() {
        return "DeviceInfoLevel0Item{" +
                "titleName='" + titleName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
