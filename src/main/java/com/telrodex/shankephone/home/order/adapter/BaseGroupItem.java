package com.telrodex.shankephone.home.order.adapter;

import com.d.a.a.a.c.a_2;
import com.d.a.a.a.c.c_2;

/**
 * Base for group entries, shaped like BaseOrderItem. Both values are -1 until a subclass overrides
 * them.
 */
public class BaseGroupItem extends a_2<c_2> implements c_2 {
    @Override
    public int getLevel() {
        return -1;
    }

    @Override
    public int getItemType() {
        return -1;
    }
}
