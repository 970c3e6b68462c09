/*
 * Immutable list entry that wraps a MetroMap and is tagged by type as either an ITEM or a SECTION,
 * with a display name.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

public class MetroItem {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final MetroMap metroMap;
    public final String name;

    public MetroItem(int type, String name, MetroMap metroMap) {
        this.type = type;
        this.metroMap = metroMap;
        this.name = name;
    }

    @Override
    public String toString() {
        // Delegates to metroMap, so a null map throws NullPointerException, and name never appears
        // in the result.
        return metroMap.toString();
    }

}
