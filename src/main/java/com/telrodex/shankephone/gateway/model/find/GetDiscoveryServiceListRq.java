/*
 * Request model with a city code, a wallet id and an int type; the type reads as 0 when it is left
 * unset.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Request;

public class GetDiscoveryServiceListRq extends Request {

    public String cityCode;
    public String walletId;
    public int type;

    @Override
    public String toString() {
        return "GetDiscoveryServiceListRq{" +
                "cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                ", type=" + type +
                '}';
    }
}
