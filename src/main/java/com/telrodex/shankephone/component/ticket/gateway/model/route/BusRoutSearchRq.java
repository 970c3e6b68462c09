/*
 * Request for a bus route search between two points in a city: a start and an end SkpLatLonPoint
 * plus a city code, held in private fields with plain accessors over the framework Request type.
 * Nothing checks that the points are set or that they differ, and toString embeds each point's own
 * toString.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.telrodex.framework.http.model.Request;

/**
 * 公交路线查询
 */
public class BusRoutSearchRq extends Request{
    private SkpLatLonPoint startLatLon;   // 出发点经纬度
    private SkpLatLonPoint endLatLon;     // 目的地经纬度
    private String cityCode;  // 城市编号

    public SkpLatLonPoint getStartLatLon() {
        return startLatLon;
    }

    public void setStartLatLon(SkpLatLonPoint startLatLon) {
        this.startLatLon = startLatLon;
    }

    public SkpLatLonPoint getEndLatLon() {
        return endLatLon;
    }

    public void setEndLatLon(SkpLatLonPoint endLatLon) {
        this.endLatLon = endLatLon;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        return "BusRoutSearchRq{" +
                "startLatLon=" + startLatLon +
                ", endLatLon=" + endLatLon +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
