/*
 * Response wrapping one StationCode object, which holds the station detail.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

/**
 * A station's detail, with its position.
 */
public class GetStationDetailRs extends Response {

    private StationCode stationCode;

    public StationCode getStationCode() {
        return stationCode;
    }

    public void setStationCode(StationCode stationCode) {
        this.stationCode = stationCode;
    }

    @Override
    public String toString() {
        // The nested object prints through its own toString, or as null when none was set.
        return "GetStationDetailRs{" +
                "stationCode=" + stationCode +
                '}';
    }
}
