package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.d.a.a.a.c.c_2;

/**
 * Entry of type 1 for both level and item type. The number must stay unique among these item
 * classes.
 */
public class NfcItem extends BaseOrderItem implements c_2 {

    public UniversalOrder universalOrder;

    @Override
    public int getLevel() {
        return 1;
    }
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "Level0NFCItem{" +
                "universalOrder=" + universalOrder +
                '}';
    }
}
