/*
 * Wraps a DisplayStation as an adapter item. getItemType returns 1 while SearchBeenItem returns 0,
 * which lets a multi-type adapter tell the two kinds of rows apart and choose a layout for each.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DisplayStationItem extends BaseOrderItem implements MultiItemEntity {

    public DisplayStation displayStation;
    public DisplayStationItem(DisplayStation displayStation) {
        this.displayStation = displayStation;
    }

    @Override
    public String toString() {
        return "DisplayStationItem{" +
                "displayStation=" + displayStation +
                '}';
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
