/*
 * Wraps a SearchStationBeen as an adapter item of type 0 and level 0, the counterpart to
 * DisplayStationItem's type 1 and level 1.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SearchBeenItem extends BaseOrderItem implements MultiItemEntity{

    /**
     * The field has the same name as its type, so inside this class a bare SearchStationBeen in an
     * expression refers to the field.
     */
    public SearchStationBeen SearchStationBeen;
    public SearchBeenItem(SearchStationBeen been) {
        SearchStationBeen = been;
    }

    @Override
    public String toString() {
        return "SearchBeenItem{" +
                "SearchStationBeen=" + SearchStationBeen +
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
