/*
 * Computes straight-line distances between a user position and stations with
 * AMapUtils.calculateLineDistance, and orders them. calculateStationDistances pairs each station
 * with its distance, index and station code, and sortByDistance, getMinDistance and
 * getSortedDistances then work on such lists. The instance reuses its distanceResults list across
 * calls, so a returned list holds valid results only until the next calculation on the same
 * instance.
 */
package com.telrodex.shankephone.home.ticket.search;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DistanceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchUtils {
    private static final String TAG = "SearchUtils";

    /**
     * Scratch array for getMinDistance and getSortedDistances; each call allocates a new one.
     */
    private double[] distanceArray;
    private float distance;
    private LatLng userLatLng;
    private List<LatLng> stationLatLngs = new ArrayList<>();
    /**
     * Returned by both calculate methods and cleared at their start, so callers copy it if they
     * need it later.
     */
    private List<DistanceResult> distanceResults = new ArrayList<>();

    public static SearchUtils newInstance() {
        return new SearchUtils();
    }

    /*
     * 计算距离
     * @param stationLatLngList
     * @param userLongitude
     * @param userLatitude
     * @return
     */
    public List<DistanceResult> calculateDistances(List<LatLng> stationLatLngList, double userLongitude, double userLatitude) {
        stationLatLngs = stationLatLngList;
        // LatLng takes latitude first, while this method's parameters give longitude first.
        userLatLng = new LatLng(userLatitude, userLongitude);
        distanceResults.clear();
        for (int i = 0; i < stationLatLngList.size(); i++) {
            // The distance is in metres, as a float.
            distance = AMapUtils.calculateLineDistance(userLatLng, stationLatLngs.get(i));
            DistanceResult distanceResult = new DistanceResult();
            distanceResult.distance = distance;
            // tag records the entry's index in the input list, so it still points back to that
            // list after sorting.
            distanceResult.tag = i;
            distanceResults.add(distanceResult);
        }
        return distanceResults;
    }

    /**
     * 计算站点距离
     * @param stationLatLngList
     * @param userLongitude
     * @param userLatitude
     * @return
     */
    public List<DistanceResult> calculateStationDistances(List<StationCode> stationLatLngList, double userLongitude, double userLatitude) {
        long startTime = System.currentTimeMillis();
        stationLatLngs.clear();
        userLatLng = new LatLng(userLatitude, userLongitude);
        distanceResults.clear();
        for (int i = 0; i < stationLatLngList.size(); i++) {
            // Station coordinates go into LatLng latitude first. stationLatLngs is rebuilt so that
            // its index i matches input index i.
            LatLng latLng = new LatLng(stationLatLngList.get(i).getStationLat(), stationLatLngList.get(i).getStationLong());
            stationLatLngs.add(latLng);
            distance = AMapUtils.calculateLineDistance(userLatLng, stationLatLngs.get(i));
            DistanceResult distanceResult = new DistanceResult();
            distanceResult.distance = distance;
            distanceResult.tag = i;
            distanceResult.stationCode = stationLatLngList.get(i);
            distanceResults.add(distanceResult);
        }
        long endTime = System.currentTimeMillis();
        LogUtils.debug(TAG, "distanceStationResult 执行时间：" + (float)(endTime - startTime) / (float)1000 + "s");
        return distanceResults;
    }

    /*
     * 获取集合元素最小值
     * @param distanceResults
     */
    public double getMinDistance(List<DistanceResult> distanceResults) {
        // Bubble-sorts a copy of the distances ascending and returns the first, so [300, 120, 450]
        // gives 120; an empty list gives 0.
        double distance = 0;
        if (distanceResults.size() > 0) {
            distanceArray = new double[distanceResults.size()];
            for (int i = 0; i < distanceResults.size(); i++) {
                distanceArray[i] = distanceResults.get(i).distance;
            }
            for (int i = 0; i < distanceArray.length; i++) {
                for (int j = 0; j < distanceArray.length - i - 1; j++) {
                    if (distanceArray[j] > distanceArray[j + 1]) {
                        double temp = distanceArray[j];
                        distanceArray[j] = distanceArray[j + 1];
                        distanceArray[j + 1] = temp;
                    }
                }
            }
            distance = distanceArray[0];
        }
        return distance;
    }

    /**
     * 按照元素距离排序
     * @param distanceResults
     * @return
     */
    public List<DistanceResult> sortByDistance(List<DistanceResult> distanceResults){
        long startTime = System.currentTimeMillis();
        // Sorts the passed list in place, ascending by distance, and returns that same list.
        // Collections.sort is stable, so equal distances keep their order.
        Collections.sort(distanceResults, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return  compareResults((DistanceResult)lhs, (DistanceResult)rhs);
            }

            public int compareResults(DistanceResult lhs, DistanceResult rhs) {
                return new Double(lhs.distance).compareTo(new Double(rhs.distance));
            }
        });
        long endTime = System.currentTimeMillis();
        LogUtils.debug(TAG, "checkMinTwo 执行时间：" + (float)(endTime - startTime) / (float)1000 + "s");

        return  distanceResults;
    }

    /**
     * 按距离升序排序后的距离数组
     * @param distanceResults
     * @return
     */
    public double[] getSortedDistances(List<DistanceResult> distanceResults) {
        double[] distances;
        // Same bubble sort as getMinDistance; each call returns a new array, so later calls do not
        // change one already returned.
        if (distanceResults.size() > 0) {
            distanceArray = new double[distanceResults.size()];
            for (int i = 0; i < distanceResults.size(); i++) {
                distanceArray[i] = distanceResults.get(i).distance;
            }
            for (int i = 0; i < distanceArray.length; i++) {
                for (int j = 0; j < distanceArray.length - i - 1; j++) {
                    if (distanceArray[j] > distanceArray[j + 1]) {
                        double temp = distanceArray[j];
                        distanceArray[j] = distanceArray[j + 1];
                        distanceArray[j + 1] = temp;
                    }
                }
            }
            distances = distanceArray;
        } else {
            // An empty input yields a two-element array of zeros rather than an empty one.
            distances = new double[2];
        }
        return distances;
    }

}
