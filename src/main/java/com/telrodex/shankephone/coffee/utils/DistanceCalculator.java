/*
 * Computes straight-line distances in metres from one reference position to a list of map points
 * or stations with AMap's line-distance helper, then finds the minimum or sorts the results. An
 * instance keeps its last inputs and results in fields. calculateDistances and
 * calculateStationDistances both return the same results list after clearing and refilling it, so
 * a second call on one instance changes the list returned by the first call. Callers pass
 * longitude before latitude, while LatLng takes latitude first. Each result's tag is the index of
 * its point or station in the input list.
 */
package com.telrodex.shankephone.coffee.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DistanceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 计算距离工具类
 */
public class DistanceCalculator {
    private List<LatLng> points = new ArrayList<>();
    private List<StationCode> stations = new ArrayList<>();
    private List<DistanceResult> results = new ArrayList<>();
    private LatLng center;
    private double[] distances;
    private float lastDistance;

    /**
     * 构建工具类对象
     */
    public static DistanceCalculator create() {
        return new DistanceCalculator();
    }

    /**
     * 计算离经纬点集合中各位置的距离（米）结果集中tag与位置集合下标对应
     */
    public List<DistanceResult> calculateDistances(List<LatLng> points, double longitude, double latitude) {
        // Copies the points, so later changes to the caller's list do not reach the stored copy.
        this.points = new ArrayList<>(points);
        center = new LatLng(latitude, longitude);
        results.clear();

        for (int i = 0; i < points.size(); i++) {
            lastDistance = AMapUtils.calculateLineDistance(center, points.get(i));
            DistanceResult result = new DistanceResult();
            result.distance = lastDistance;
            result.tag = i;
            results.add(result);
        }
        return results;
    }

    /**
     * 计算离经纬点集合中各线路站点的距离（米）结果集中tag与站点所在集合中下标对应
     * (注意经纬点集合与站点集合需对应)
     */
    public List<DistanceResult> calculateStationDistances(List<StationCode> stations, double longitude, double latitude) {
        // Keeps the caller's list itself and rebuilds points from each station's latitude and
        // longitude, so station i and point i line up.
        this.stations = stations;
        points.clear();
        center = new LatLng(latitude, longitude);

        results.clear();
        for (int i = 0; i < stations.size(); i++) {
            LatLng point = new LatLng(stations.get(i).getStationLat(), stations.get(i).getStationLong());
            points.add(point);

            lastDistance = AMapUtils.calculateLineDistance(center, points.get(i));
            DistanceResult result = new DistanceResult();
            result.distance = lastDistance;
            result.tag = i;
            result.stationCode = stations.get(i);
            results.add(result);
        }
        return results;
    }

    /**
     * 计算列表中最短离参考位置的距离
     * @return  最短距离单位（米）
     */
    public double findMinDistance(List<DistanceResult> list) {
        double minDis = 0.0;
        if (list.size() > 0) {
            // Copies the distances into the distances field and bubble-sorts that copy in
            // ascending order, leaving the input list untouched; an empty list returns 0.0. For
            // distances 30, 10 and 20, the array becomes 10, 20, 30 and 10 is returned.
            distances = new double[list.size()];
            for (int i = 0; i< list.size(); i++) {
                distances[i] = list.get(i).distance;
            }
            //实现冒泡排序，让数据升序排序
            for (int i = 0; i < distances.length; i++) {
                for (int j = 0; j < distances.length-i-1; j++) {
                    if (distances[j] > distances[j+1]) {
                        double temp = distances[j];
                        distances[j] = distances[j+1];
                        distances[j+1] = temp;
                    }
                }
            }
            minDis = distances[0];
        }
        return minDis;
    }
    /**
     * @return 按照距离排序后的列表
     * */
    public List<DistanceResult> sortByDistance(List<DistanceResult> results){
        // Sorts the given list in place, nearest first, and returns that same list; equal
        // distances keep their relative order because Collections.sort is stable.
        Collections.sort(results, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDistances((DistanceResult) o1, (DistanceResult) o2);
            }

            public int compareDistances(DistanceResult distancesResult1, DistanceResult distancesResult2) {
                Double dis1 = new Double(distancesResult1.distance);
                Double dis2 = new Double(distancesResult2.distance);
                return dis1.compareTo(dis2);
            }
        });
        return results;
    }
    /**
     * 获取从小到大排列的距离数组
     */
    public double[] getSortedDistances(List<DistanceResult> list) {
        // An empty input returns a two-element array of zeros instead of an empty array. Otherwise
        // the returned array is the distances field itself, one entry per list element, in
        // ascending order.
        double[] returnDouble = new double[2];
        if (list.size() > 0) {
            distances = new double[list.size()];
            for (int i = 0; i< list.size(); i++) {
                distances[i] = list.get(i).distance;
            }
            //实现冒泡排序，让数据升序排序
            for (int i = 0; i < distances.length; i++) {
                for (int j = 0; j < distances.length-i-1; j++) {
                    if (distances[j] > distances[j+1]) {
                        double temp = distances[j];
                        distances[j] = distances[j+1];
                        distances[j+1] = temp;
                    }
                }
            }
            returnDouble = distances;
        }
        return returnDouble;
    }
}
