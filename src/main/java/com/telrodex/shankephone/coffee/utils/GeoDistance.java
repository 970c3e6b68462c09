/*
 * Great-circle distance in metres between two longitude/latitude pairs, computed with the
 * haversine formula on a sphere of the equatorial WGS-84 radius.
 */
package com.telrodex.shankephone.coffee.utils;

/**
 * 经纬度距离计算工具类
 * */
public class GeoDistance {
    /**
     * 地球半径（米)
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 采用Haversine公式计算两位置间的距离
     */
    public static double haversineDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // 经纬度（角度）转弧度
        double radius1 = toRadians(latitude1);
        double radius2 = toRadians(latitude2);
        // d1 and d2 are the latitude and longitude differences in radians.
        double d1 = radius1 - radius2;
        double d2 = toRadians(longitude1) - toRadians(longitude2);
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(d1 / 2), 2)
                + Math.cos(radius1) * Math.cos(radius2)
                * Math.pow(Math.sin(d2 / 2), 2)));
        // Rounds the metre value to four decimal places: 1234.56789 becomes 1234.5679.
        double returnSt = Math.round(distance * EARTH_RADIUS * 10000) / 10000.0;
        return returnSt;
    }

    /**
     * 经纬度角度到弧度
     * */
    private static double toRadians(double angle){
        return Math.PI * angle / 180;
    }
}
