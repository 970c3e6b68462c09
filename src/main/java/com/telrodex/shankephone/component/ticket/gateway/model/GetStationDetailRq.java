/*
 * Request body naming a station by a city code and a station code, both strings.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks a station's detail.
 */
public class GetStationDetailRq extends Request {

    private String cityCode;
    /**
     * This is a code string, unlike the StationCode object that the matching response returns.
     */
    private String stationCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    @Override
    public String toString() {
        return "GetStationDetailRq{" +
                "cityCode='" + cityCode + '\'' +
                ", stationCode='" + stationCode + '\'' +
                '}';
    }
}
