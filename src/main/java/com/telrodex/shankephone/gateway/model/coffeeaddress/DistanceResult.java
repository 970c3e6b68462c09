/*
 * Holds a distance as a double, an int tag and the StationCode it relates to; all fields are
 * public and set directly.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

public class DistanceResult {

    public double distance;
    public int tag;
    public StationCode stationCode;

    @Override
    public String toString() {
        return "DistanceResult{" +
                "distance=" + distance +
                ", tag=" + tag +
                ", stationCode=" + stationCode +
                '}';
    }
}
