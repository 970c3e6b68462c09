/*
 * Response model holding a list of HotStation entries; toString prints each station with its six
 * fields.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetHotStationListRs extends Response {

    public List<HotStation> stationList;

    @Override
    public String toString() {
        return "GetHotStationListRs{" +
                "stationList=" + stationList +
                '}';
    }
}
