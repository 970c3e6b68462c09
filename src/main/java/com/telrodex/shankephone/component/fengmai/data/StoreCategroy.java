package com.telrodex.shankephone.component.fengmai.data;

import java.util.List;

/**
 * A category of stores (a metro line or area) and its stores.
 */
public class StoreCategroy {
    private String name;
    private List<Store> officeList;

    public String getName() {
        return name;
    }

    public List<Store> getOfficeList() {
        return officeList;
    }
}
