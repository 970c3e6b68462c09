/*
 * Base for the route list entries: an expandable item whose children are MultiItemEntity values.
 * It reports -1 as both level and item type unless a subclass overrides them.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Lv0Item extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    @Override
    public int getLevel() {
        return -1;
    }

    @Override
    public int getItemType() {
        return -1;
    }
}
