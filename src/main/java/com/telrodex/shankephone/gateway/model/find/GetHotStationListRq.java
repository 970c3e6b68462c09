/*
 * Request model carrying a city code and a wallet id, with a toString that quotes both values.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Request;

public class GetHotStationListRq extends Request {
    public String cityCode;
    public String walletId;

    @Override
    public String toString() {
        return "GetHotStationListRs{" +
                "cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
