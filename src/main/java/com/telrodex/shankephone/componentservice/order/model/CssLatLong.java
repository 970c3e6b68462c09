/*
 * One coordinate with its city code, sent in lists for the nearby-shop query. Latitude and
 * longitude are doubles and read 0.0 when never set.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class CssLatLong {
    public double latitude;
    public double longitude;
    public String cityCode;

    public CssLatLong() {
    }

    @Override
    public String toString() {
        return "CssLatLong{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
