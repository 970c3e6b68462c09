/*
 * Holds a place's name, district, distance and position, both as two doubles and as an AMap
 * LatLonPoint.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.amap.api.services.core.LatLonPoint;

public class SearchStationBeen {
    public String name;
    public String district;
    public int distance;
    public double latitude;
    public double longitude;

    /**
     * Position is stored twice, as latitude and longitude and as latLonPoint, and nothing here
     * keeps the two in step.
     */
    public LatLonPoint latLonPoint;

    public SearchStationBeen() {
    }

    /**
     * Prints longitude before latitude, the reverse of their declaration order.
     */
    @Override
    public String toString() {
        return "SearchStationBeen{" +
                "name='" + name + '\'' +
                ", district='" + district + '\'' +
                ", distance=" + distance +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", latLonPoint=" + latLonPoint +
                '}';
    }
}
