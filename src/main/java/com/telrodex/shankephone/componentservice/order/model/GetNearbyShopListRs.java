/*
 * Nearby-shop response that keeps coffee shops and FengMai shops in separate lists. NearByShopList
 * has the same shape under different field names.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetNearbyShopListRs extends Response {
    public List<CoffeeShop> coffeeList;

    public List<FengMaiShop> fengMaiList;

    public GetNearbyShopListRs() {
    }

    @Override
    public String toString() {
        return "GetNearbyShopListRs{" +
                "coffeeList=" + coffeeList +
                ", fengMaiList=" + fengMaiList +
                '}';
    }
}
