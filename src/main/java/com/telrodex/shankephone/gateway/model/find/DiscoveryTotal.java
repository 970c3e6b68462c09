/*
 * Groups three lists in one object: DiscoveryService entries, HotStation entries and OfficeApp
 * entries.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;

import java.util.List;

public class DiscoveryTotal {

    public List<DiscoveryService> serviceList;
    public List<HotStation> hotStationList;
    public List<OfficeApp> customList;

    @Override
    public String toString() {
        // Each list prints through its element type's toString, and a null list prints as null.
        return "DiscoveryTotal{" +
                "serviceList=" + serviceList +
                ", hotStationList=" + hotStationList +
                ", customList=" + customList +
                '}';
    }

}
