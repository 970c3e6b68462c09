/*
 * One place search hit: name, district, distance, and its position stored both as separate
 * longitude and latitude doubles and as an AMap LatLonPoint.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.amap.api.services.core.LatLonPoint;

public class SearchBeen {

    public String name;
    public String district;
    /**
     * Kept as an int here, while DistanceResult holds its distance as a double.
     */
    public int distance;
    public double longitude;
    public double latitude;
    public LatLonPoint latLonPoint;

    @Override
    public String toString() {
        return "SearchBeen{" +
                "name='" + name + '\'' +
                ", district='" + district + '\'' +
                ", distance=" + distance +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", latLonPoint=" + latLonPoint +
                '}';
    }
}
