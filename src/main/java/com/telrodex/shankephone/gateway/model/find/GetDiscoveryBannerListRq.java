/*
 * Request model carrying a city code and a wallet id, the same two values that the hot station and
 * publicize requests carry.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Request;

public class GetDiscoveryBannerListRq extends Request {
    public String cityCode;
    public String walletId;

    @Override
    public String toString() {
        return "GetDiscoveryBannerListRq{" +
                "cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
