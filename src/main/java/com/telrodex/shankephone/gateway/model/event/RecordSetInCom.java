/*
 * Wraps a RecordSet as a list item of type 1 and level 1, extending BaseOrderItem.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordSetInCom extends BaseOrderItem implements MultiItemEntity {

    public RecordSet recordSet;

    public RecordSetInCom(RecordSet recordSet) {
        this.recordSet = recordSet;
    }

    @Override
    public int getItemType() {
        // Type 1 keeps these rows apart from RecordSetOutLay, which returns 2; a multi-type
        // adapter picks the layout by this value.
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public String toString() {
        return "RecordSetInCom{" +
                "recordSet=" + recordSet +
                '}';
    }
}
