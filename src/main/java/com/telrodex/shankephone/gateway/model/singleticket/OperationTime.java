/*
 * One line's operating times at one station: station and line codes, the line names and colour,
 * and for each of two directions a direction label with first and last service times. It extends
 * LitePal's DataSupport so it can be saved locally, and it is Serializable, like
 * GeneralStationInfo, which holds it. Each value is a public field with a matching getter and
 * setter, so direct access and the accessors share the same storage. All values are strings,
 * including the times and the colour, so callers parse them before doing arithmetic or comparing
 * times.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * No id field is declared, unlike in TicketData, so this class has no getId.
 */
public class OperationTime extends DataSupport implements Serializable {
    /**
     * 站点编号
     */
    public String stationCode;
    /**
     * 线路编号
     */
    public String lineCode;
    /**
     * 线路名称
     */
    public String lineName;
    /**
     * 线路简称
     */
    public String lineShortName;
    /**
     * 线路颜色
     */
    public String lineBgColor;
    /**
     * 上行首班车方向
     */
    public String directionStart;
    /**
     * 上行首班车时间
     */
    public String beginTimeDirectionStart;
    /**
     * 上行末班车时间
     */
    public String stopTimeDirectionStart;
    /**
     * 下行首班车方向
     */
    public String directionEnd;
    /**
     * 下行首班车时间
     */
    public String beginTimeDirectionEnd;

    /**
     * 下行末班车时间
     */
    public String stopTimeDirectionEnd;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineShortName() {
        return lineShortName;
    }

    public void setLineShortName(String lineShortName) {
        this.lineShortName = lineShortName;
    }

    /**
     * lineBgColor is stored as the text it was given; this class does no colour parsing.
     */
    public String getLineBgColor() {
        return lineBgColor;
    }

    public void setLineBgColor(String lineBgColor) {
        this.lineBgColor = lineBgColor;
    }

    /**
     * The Start group (directionStart, beginTimeDirectionStart, stopTimeDirectionStart) and the
     * End group mirror each other, so a new per-direction value must be added to both groups.
     */
    public String getDirectionStart() {
        return directionStart;
    }

    public void setDirectionStart(String directionStart) {
        this.directionStart = directionStart;
    }

    public String getBeginTimeDirectionStart() {
        return beginTimeDirectionStart;
    }

    public void setBeginTimeDirectionStart(String beginTimeDirectionStart) {
        this.beginTimeDirectionStart = beginTimeDirectionStart;
    }

    public String getStopTimeDirectionStart() {
        return stopTimeDirectionStart;
    }

    public void setStopTimeDirectionStart(String stopTimeDirectionStart) {
        this.stopTimeDirectionStart = stopTimeDirectionStart;
    }

    public String getDirectionEnd() {
        return directionEnd;
    }

    public void setDirectionEnd(String directionEnd) {
        this.directionEnd = directionEnd;
    }

    public String getBeginTimeDirectionEnd() {
        return beginTimeDirectionEnd;
    }

    public void setBeginTimeDirectionEnd(String beginTimeDirectionEnd) {
        this.beginTimeDirectionEnd = beginTimeDirectionEnd;
    }

    public String getStopTimeDirectionEnd() {
        return stopTimeDirectionEnd;
    }

    public void setStopTimeDirectionEnd(String stopTimeDirectionEnd) {
        this.stopTimeDirectionEnd = stopTimeDirectionEnd;
    }

    /**
     * Prints all eleven fields in declaration order, each in quotes, so an unset field shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "OperationTime{" +
                "stationCode='" + stationCode + '\'' +
                ", lineCode='" + lineCode + '\'' +
                ", lineName='" + lineName + '\'' +
                ", lineShortName='" + lineShortName + '\'' +
                ", lineBgColor='" + lineBgColor + '\'' +
                ", directionStart='" + directionStart + '\'' +
                ", beginTimeDirectionStart='" + beginTimeDirectionStart + '\'' +
                ", stopTimeDirectionStart='" + stopTimeDirectionStart + '\'' +
                ", directionEnd='" + directionEnd + '\'' +
                ", beginTimeDirectionEnd='" + beginTimeDirectionEnd + '\'' +
                ", stopTimeDirectionEnd='" + stopTimeDirectionEnd + '\'' +
                '}';
    }
}
