/*
 * Groups coffee shops and FengMai shops into two lists. Its field names differ from
 * GetNearbyShopListRs, so copying between the two must be done field by field.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.util.List;

public class NearByShopList {
    public List<CoffeeShop> coffeeShopList;
    public List<FengMaiShop> fengMaiShopListM;

    public NearByShopList() {
    }

    @Override
    public String toString() {
        return "NearByShopList{" +
                "coffeeShopList=" + coffeeShopList +
                ", fengMaiShopListM=" + fengMaiShopListM +
                '}';
    }
}
