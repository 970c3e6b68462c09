package com.telrodex.shankephone.component.ticket.mvp;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.componentservice.prepay.model.LineAndStationVersion;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The local LitePal store of metro map packs, lines and stations.
 */
public class StationCodeHelper {

    private final Context context;

    public StationCodeHelper(Context context) {
        this.context = context;
    }

    /**
     * Every stored map pack, in the server's order.
     */
    public static List<MetroMap> getMetroMapList() {
        return DataSupport.order("orderIndex asc").find(MetroMap.class);
    }

    /**
     * The stored map packs, or null when none is stored.
     */
    public static List<MetroMap> getCachedMetroMaps() {
        List<MetroMap> list = getMetroMapList();
        return list == null || list.isEmpty() ? null : list;
    }

    /**
     * The stored line and station list versions of the current city, or null.
     */
    public static LineAndStationVersion getCachedVersion() {
        List<LineAndStationVersion> list = DataSupport.where("cityCode = ?",
                MApplication.getInstance().getCityCode()).find(LineAndStationVersion.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The line with this code, or null.
     */
    public static LineCode findLineCode(String lineCode) {
        List<LineCode> list = DataSupport.where("lineCode = ?", lineCode).find(LineCode.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The lines of a city in their order, or null when none is stored.
     */
    public static List<LineCode> getLinesByCity(String cityCode) {
        List<LineCode> list = DataSupport.where("cityCode = ?", cityCode).order("orderIndex asc").find(LineCode.class);
        return list == null || list.isEmpty() ? null : list;
    }

    /**
     * The station with this code in a city, or null.
     */
    public static StationCode buildStationCode(String cityCode, String stationCode) {
        List<StationCode> list = DataSupport.where("cityCode = ? and stationCode = ?", cityCode, stationCode)
                .find(StationCode.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The stored map pack of a city, or null.
     */
    public MetroMap getMetroMap(String cityCode) {
        List<MetroMap> list = DataSupport.where("cityCode = ?", cityCode).find(MetroMap.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void deleteAll(Class<?> modelClass) {
        DataSupport.deleteAll(modelClass);
    }

    public <T extends DataSupport> void saveAll(List<T> items) {
        DataSupport.saveAll(items);
    }
}
