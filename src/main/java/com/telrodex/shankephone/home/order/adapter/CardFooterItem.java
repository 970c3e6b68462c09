package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.d.a.a.a.c.c_2;

/**
 * Group entry of type 13, with the same public fields as CardHeaderItem, which uses type 5.
 */
public class CardFooterItem extends BaseGroupItem implements c_2 {

    public UniversalOrder universalOrder;
    public String categoryCode;

    @Override
    public int getItemType() {
        return 13;
    }

    @Override
    public int getLevel() {
        return 13;
    }
}
