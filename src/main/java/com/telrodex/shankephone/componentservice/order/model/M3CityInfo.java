/*
 * City code and name where a coupon applies. It implements Serializable because M3Coupon is
 * Serializable and holds a list of these.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;

public class M3CityInfo implements Serializable {
	public String cityCode;
	public String cityName;

    public M3CityInfo() {
    }

    @Override
    public String toString() {
        return "M3CityInfo{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
