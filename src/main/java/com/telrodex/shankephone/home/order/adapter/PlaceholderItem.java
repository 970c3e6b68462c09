package com.telrodex.shankephone.home.order.adapter;

import com.d.a.a.a.c.c_2;

/**
 * Entry of type 7 for both level and item type. It carries no data.
 */
public class PlaceholderItem extends BaseOrderItem implements c_2 {

    @Override
    public int getLevel() {
        return 7;
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
