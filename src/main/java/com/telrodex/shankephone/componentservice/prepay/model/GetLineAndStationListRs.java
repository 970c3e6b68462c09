/*
 * Response body for the line-and-station list call. It holds a list of LineCode entries, a list of
 * StationCode entries and one version number for each list. The fields are public and also have
 * plain getters and setters, so callers can use either. toString prints all four fields for
 * logging.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 获取线路站点返回
 */
public class GetLineAndStationListRs extends Response {
    public List<LineCode> lineList;
    /**
     * Being a primitive int, each version reads 0 until it is set.
     */
    public int updateLineVersion;
    public int updateStationVersion;
    public List<StationCode> stationList;

    public List<LineCode> getLineList() {
        return lineList;
    }

    public void setLineList(List<LineCode> lineList) {
        this.lineList = lineList;
    }

    public int getUpdateLineVersion() {
        return updateLineVersion;
    }

    public void setUpdateLineVersion(int updateLineVersion) {
        this.updateLineVersion = updateLineVersion;
    }

    public int getUpdateStationVersion() {
        return updateStationVersion;
    }

    public void setUpdateStationVersion(int updateStationVersion) {
        this.updateStationVersion = updateStationVersion;
    }

    public List<StationCode> getStationList() {
        return stationList;
    }

    public void setStationList(List<StationCode> stationList) {
        this.stationList = stationList;
    }

    @Override
    public String toString() {
        return "GetLineAndStationListRs{" +
                "lineList=" + lineList +
                ", updateLineVersion=" + updateLineVersion +
                ", updateStationVersion=" + updateStationVersion +
                ", stationList=" + stationList +
                '}';
    }
}
