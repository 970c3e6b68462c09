/*
 * Footer entity holding an order and its category code. It returns 13 as both item type and level,
 * so adapters can match it by that type.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardFooterItem extends BaseGroupItem implements MultiItemEntity {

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
