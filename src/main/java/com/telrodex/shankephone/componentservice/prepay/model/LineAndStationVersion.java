/*
 * Stores one row per city code in the local LitePal database, holding the version number of the
 * line list and the version number of the station list. Because it extends DataSupport, it can be
 * saved and queried directly. It is also Serializable, so it can be passed as a whole between
 * components. The getters and setters only read and write the public fields.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 线路站点版本号.
 */
public class LineAndStationVersion extends DataSupport implements Serializable {
    public String cityCode;
    public int lineCodeVersion;
    public int stationCodeVersion;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getLineCodeVersion() {
        return lineCodeVersion;
    }

    public void setLineCodeVersion(int lineCodeVersion) {
        this.lineCodeVersion = lineCodeVersion;
    }

    public int getStationCodeVersion() {
        return stationCodeVersion;
    }

    public void setStationCodeVersion(int stationCodeVersion) {
        this.stationCodeVersion = stationCodeVersion;
    }

    @Override
    public String toString() {
        return "LineAndStationVersion{" +
                "cityCode='" + cityCode + '\'' +
                ", lineCodeVersion=" + lineCodeVersion +
                ", stationCodeVersion=" + stationCodeVersion +
                '}';
    }
}
