/*
 * One station on a route, holding a station id and name, a position, a station code and a
 * StationCode record behind getters and setters. It is Serializable, so writing it with Java
 * serialization also needs the SkpLatLonPoint and StationCode instances to be serializable, or the
 * write throws NotSerializableException. toString includes all five fields and embeds the nested
 * objects' own text.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.io.Serializable;

/**
 * 该对象包含公交路线信息中包含的站点信息
 **/
public class SkpBusStationItem implements Serializable{
    /**
     * busStationId and skpStationCode are distinct identifiers, each stored as given.
     */
    private String busStationId;     // 站点id
    private String busStationName;   // 站点名称
    private SkpLatLonPoint latLonPoint;             // 站点位置
    /**
     * Held separately from skpStationInfo. The setters never compare the two, so either may be set
     * without the other.
     */
    private String skpStationCode;              // 站点code
    private StationCode skpStationInfo;         // 站点信息

    public StationCode getSkpStationInfo() {
        return skpStationInfo;
    }

    public void setSkpStationInfo(StationCode skpStationInfo) {
        this.skpStationInfo = skpStationInfo;
    }

    public String getBusStationId() {
        return busStationId;
    }

    public void setBusStationId(String busStationId) {
        this.busStationId = busStationId;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public void setBusStationName(String busStationName) {
        this.busStationName = busStationName;
    }

    public SkpLatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(SkpLatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getSkpStationCode() {
        return skpStationCode;
    }

    public void setSkpStationCode(String skpStationCode) {
        this.skpStationCode = skpStationCode;
    }

    @Override
    public String toString() {
        return "SkpBusStationItem{" +
                "busStationId='" + busStationId + '\'' +
                ", busStationName='" + busStationName + '\'' +
                ", latLonPoint=" + latLonPoint +
                ", skpStationCode='" + skpStationCode + '\'' +
                ", skpStationInfo=" + skpStationInfo +
                '}';
    }
}
