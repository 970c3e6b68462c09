/*
 * Request picking one station by city code and station code. The reply, GetStationDetailRs,
 * returns that station along with its exits, devices and operation times.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetStationDetailRq extends Request {
    private String cityCode;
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
}
