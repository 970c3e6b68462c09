/*
 * Describes one metro line of a city and also serves as a LitePal row: it extends DataSupport, so
 * save and query calls come from that base class and LitePal maps the fields to columns.
 * Serializable lets a line be passed as an Intent extra.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A metro line, as the server's line list gives it and as LitePal stores it (table linecode).
 */
public class LineCode extends DataSupport implements Serializable {

    private String cityCode;
    /**
     * Nothing in this class declares cityCode and lineCode unique, so saving the same line twice
     * as new objects gives two rows.
     */
    private String lineCode;
    private String lineNameZH;
    /**
     * bgColor is kept as the string the server sends; turning it into a color is left to the
     * caller.
     */
    private String bgColor;
    private String startStationNameZh;
    private String endStationNameZh;
    /**
     * orderIndex is an int that reads 0 when never set, so several unset lines tie when sorted by
     * it.
     */
    private int orderIndex;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineNameZH() {
        return lineNameZH;
    }

    public void setLineNameZH(String lineNameZH) {
        this.lineNameZH = lineNameZH;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getStartStationNameZh() {
        return startStationNameZh;
    }

    public void setStartStationNameZh(String startStationNameZh) {
        this.startStationNameZh = startStationNameZh;
    }

    public String getEndStationNameZh() {
        return endStationNameZh;
    }

    public void setEndStationNameZh(String endStationNameZh) {
        this.endStationNameZh = endStationNameZh;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public String toString() {
        return "LineCode{" +
                "cityCode='" + cityCode + '\'' +
                ", lineCode='" + lineCode + '\'' +
                ", lineNameZH='" + lineNameZH + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", startStationNameZh='" + startStationNameZh + '\'' +
                ", endStationNameZh='" + endStationNameZh + '\'' +
                ", orderIndex=" + orderIndex +
                '}';
    }
}
