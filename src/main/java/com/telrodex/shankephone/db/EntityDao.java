/*
 * Wraps LitePal's static DataSupport calls for the cached station tables and the station search
 * history. The instance methods bulk-delete and bulk-save rows, and the constructor keeps nothing.
 * The static methods read rows, and each single-row lookup passes its query result through first,
 * so it gets null instead of an empty list.
 */
package com.telrodex.shankephone.db;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.singleticket.SearchStationHist;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * LitePal access to the cached tables: metro maps, lines and stations, and the station search
 * history of the current city.
 */
public class EntityDao {

    public EntityDao(Context context) {
    }

    public void deleteAll(Class<?> clazz) {
        DataSupport.deleteAll(clazz);
    }

    public void saveAll(List<? extends DataSupport> dataList) {
        DataSupport.saveAll(dataList);
    }

    /**
     * Does the same as saveAll.
     */
    public void insertAll(List<? extends DataSupport> dataList) {
        DataSupport.saveAll(dataList);
    }

    public static int count(Class<?> clazz) {
        return DataSupport.count(clazz);
    }

    /**
     * Null when no station has that code.
     */
    public static StationCode findStationByCode(String stationCode) {
        return first(DataSupport.where("stationCode = ?", stationCode).find(StationCode.class));
    }

    /**
     * At a transfer station there is one row per line, and this returns whichever row the query
     * lists first, since no order is set.
     */
    public static StationCode findStationByName(String stationName) {
        return first(getStationsByName(stationName));
    }

    /**
     * One row per line through the named station.
     */
    public static List<StationCode> getStationsByName(String stationName) {
        return DataSupport.where("stationNameZH = ?", stationName).find(StationCode.class);
    }

    public static List<StationCode> searchStationsByKeyword(String keyword) {
        // The keyword is wrapped in % on both sides, so any name containing it matches. An empty
        // keyword matches every station.
        return DataSupport.where("stationNameZH like ?", "%" + keyword + "%").find(StationCode.class);
    }

    public static List<StationCode> getAllStations() {
        return DataSupport.findAll(StationCode.class);
    }

    /**
     * The current city's history, newest first.
     */
    public static List<SearchStationHist> getSearchHistory() {
        return DataSupport.where("cityCode = ?", MApplication.getInstance().getCityCode())
                .order("saveDate desc").find(SearchStationHist.class);
    }

    public static boolean hasSearchHistory(SearchStationHist hist) {
        // Matches on the given entry's own city and station code, not on the current city.
        return !DataSupport.where("cityCode = ? and stationCode = ?", hist.getCityCode(), hist.getStationCode())
                .find(SearchStationHist.class).isEmpty();
    }

    public static void saveSearchHistory(SearchStationHist hist) {
        // Stores the entry as given, without first checking for a matching row.
        hist.save();
    }

    private static StationCode first(List<StationCode> stations) {
        return stations.isEmpty() ? null : stations.get(0);
    }
}
