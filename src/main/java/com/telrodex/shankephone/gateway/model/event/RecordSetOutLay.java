/*
 * Wraps a RecordSet as a list item of type 2 and level 2, extending BaseGroupItem rather than
 * BaseOrderItem.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordSetOutLay extends BaseGroupItem implements MultiItemEntity{

    public RecordSet recordSet;

    public RecordSetOutLay(RecordSet recordSet) {
        this.recordSet = recordSet;
    }

    @Override
    public int getItemType() {
        // Must stay distinct from RecordSetInCom's 1 so that a multi-type adapter can tell the two
        // row kinds apart.
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public String toString() {
        return "RecordSetInCom{" +
                "recordSet=" + recordSet +
                '}';
    }
}
