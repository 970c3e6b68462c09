/*
 * Request for shops near one or more points. Each CssLatLong in latLongList carries its own
 * cityCode beside the request-level cityCode.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

import java.util.List;

public class GetNearbyShopListRq extends Request {
    public List<CssLatLong> latLongList;
    public String cityCode;

    public GetNearbyShopListRq() {
    }

    @Override
    public String toString() {
        return "GetNearbyShopListRq{" +
                "latLongList=" + latLongList +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
