package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.d.a.a.a.c.c_2;

/**
 * Group entry of type 5, carrying an order and its category code. CardFooterItem uses type 13.
 */
public class CardHeaderItem extends BaseGroupItem implements c_2 {

    public UniversalOrder universalOrder;

    public String categoryCode;

    @Override
    public int getLevel() {
        return 5;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
