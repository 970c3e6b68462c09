/*
 * Locally saved search-history entry stored as a LitePal DataSupport row. It pairs a station name
 * with the city, line and station codes, a long saveDate and a userYn string.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import org.litepal.crud.DataSupport;

public class SearchStationHist extends DataSupport {
    private String stationName;
    /**
     * saveDate is a long rather than a date type, so ordering entries by it compares plain
     * numbers. The unit it holds depends on the code that sets it.
     */
    private long saveDate;
    private String cityCode;
    private String lineCode;
    private String stationCode;
    private String userYn;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getUserYn() {
        return userYn;
    }

    public void setUserYn(String userYn) {
        this.userYn = userYn;
    }
}
