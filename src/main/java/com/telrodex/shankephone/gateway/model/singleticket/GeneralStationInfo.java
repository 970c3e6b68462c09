/*
 * Groups one station's exit data, a list of AMap PoiItem entries, a StationBus stored in the field
 * named poiItem, an OperationTime and a StationDevice. BusInfo holds it as its only field.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;
import java.util.List;

public class GeneralStationInfo implements Serializable {
    public ExitData exitData;
    public List<PoiItem> poiItemList;
    public StationBus poiItem;
    public OperationTime operationTime;
    public StationDevice stationDevice;

    @Override
    public String toString() {
        return "GeneralStationInfo{" +
                "exitData=" + exitData +
                ", poiItemList=" + poiItemList +
                ", poiItem=" + poiItem +
                ", operationTime=" + operationTime +
                ", stationDevice=" + stationDevice +
                '}';
    }
}
