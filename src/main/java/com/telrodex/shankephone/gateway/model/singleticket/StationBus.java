/*
 * Nearby-stop record that LitePal can store as a table row through DataSupport, and that
 * Serializable lets travel in an Intent or Bundle; it only holds a name, a snippet, a distance and
 * a pair of coordinates.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * @desc: (定位附近的车站巴士)
 */
public class StationBus extends DataSupport implements Serializable {
    /**
     *  busName 车站巴士名称
     *  snippet 车站信息
     *  distance 车站距离
     *  Longitude经度
     *  latitude纬度
     */
    public String busName;
    public String snippet;
    /**
     * Distance is held as text, so it has to be parsed before stops can be sorted by it.
     */
    public String distance;
    /**
     * The field is named with a capital L while its accessors are getLongitude and setLongitude;
     * toString prints it under the capital name.
     */
    public double  Longitude;
    public double  latitude;

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        // No "this." is needed here because the parameter is lower-case longitude, which is a
        // different name from the field.
        Longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        return "StationBus{" +
                "busName='" + busName + '\'' +
                ", snippet='" + snippet + '\'' +
                ", distance='" + distance + '\'' +
                ", Longitude=" + Longitude +
                ", latitude=" + latitude +
                '}';
    }
}
