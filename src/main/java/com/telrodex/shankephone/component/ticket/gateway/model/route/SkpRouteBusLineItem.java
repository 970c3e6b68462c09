/*
 * One bus or metro line used within a route segment, holding line identifiers and name, type,
 * departure and arrival stations, the stations passed, a polyline and a LineCode record. It is a
 * Serializable holder with plain getters and setters. Nothing ties the fields together, so a
 * caller fills each one it needs. toString prints the identifiers, stations, counts and lists.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.telrodex.shankephone.componentservice.prepay.model.LineCode;

import java.io.Serializable;
import java.util.List;

public class SkpRouteBusLineItem implements Serializable {
    /**
     * buslineId and skpLineCode are separate identifiers, each stored as given.
     */
    private String buslineId;          // 线路id
    private String skpLineCode;         // 线路编号
    private String busLineType;         // 线路类型
    private String busLineName;         // 线路名称
    /**
     * Arrival and departure are full SkpBusStationItem objects, each with its own position and
     * station code, rather than bare ids.
     */
    private SkpBusStationItem arrivalBusStation;        // 到达站点
    private SkpBusStationItem departureBusStation;      // 发车地
    private int duration;       //预计花费时间
    /**
     * Kept as its own int, and no setter compares it with passStationList.size(), so the two can
     * differ, e.g. a count of 3 with a list of 5 stations.
     */
    private int passStationNum;     //途径站数
    private List<SkpBusStationItem> passStationList;    // 途径站点
    /**
     * A list of SkpLatLonPoint along the line's path. It is null until set, so readers check it
     * before iterating.
     */
    private List<SkpLatLonPoint> polylineList;        // 途径点的经纬度集合
    /**
     * A LineCode record from the prepay model, set independently of skpLineCode.
     */
    private LineCode skpLineInfo; //地铁线信息


    public LineCode getSkpLineInfo() {
        return skpLineInfo;
    }

    public void setSkpLineInfo(LineCode skpLineInfo) {
        this.skpLineInfo = skpLineInfo;
    }

    public String getBuslineId() {
        return buslineId;
    }

    public void setBuslineId(String buslineId) {
        this.buslineId = buslineId;
    }

    public String getSkpLineCode() {
        return skpLineCode;
    }

    public void setSkpLineCode(String skpLineCode) {
        this.skpLineCode = skpLineCode;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public void setBusLineType(String busLineType) {
        this.busLineType = busLineType;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public SkpBusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public void setArrivalBusStation(SkpBusStationItem arrivalBusStation) {
        this.arrivalBusStation = arrivalBusStation;
    }

    public SkpBusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public void setDepartureBusStation(SkpBusStationItem departureBusStation) {
        this.departureBusStation = departureBusStation;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(int passStationNum) {
        this.passStationNum = passStationNum;
    }

    public List<SkpBusStationItem> getPassStationList() {
        return passStationList;
    }

    public void setPassStationList(List<SkpBusStationItem> passStationList) {
        this.passStationList = passStationList;
    }

    public List<SkpLatLonPoint> getPolylineList() {
        return polylineList;
    }

    public void setPolylineList(List<SkpLatLonPoint> polylineList) {
        this.polylineList = polylineList;
    }

    @Override
    public String toString() {
        return "SkpRouteBusLineItem{" +
                "buslineId='" + buslineId + '\'' +
                ", skpLineCode='" + skpLineCode + '\'' +
                ", busLineType='" + busLineType + '\'' +
                ", busLineName='" + busLineName + '\'' +
                ", arrivalBusStation=" + arrivalBusStation +
                ", departureBusStation=" + departureBusStation +
                ", duration=" + duration +
                ", passStationNum=" + passStationNum +
                ", passStationList=" + passStationList +
                ", polylineList=" + polylineList +
                '}';
    }
}
