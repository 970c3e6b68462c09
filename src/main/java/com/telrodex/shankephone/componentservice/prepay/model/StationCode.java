/*
 * Plain LitePal row with one getter and setter per field and no logic of its own. EntityDao reads
 * the table back by station code, by exact name and by name fragment, so renaming a field changes
 * the column that those string queries name, and they stop matching. Saving and deleting come from
 * DataSupport, and Serializable lets a whole row be put into an Intent or Bundle.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A metro station of one line, as the server's station list gives it and as LitePal stores it (table stationcode). A transfer station has one row per line.
 */
public class StationCode extends DataSupport implements Serializable {

    private String cityCode;
    private String lineCode;
    /**
     * EntityDao.findStationByCode returns the first row with this value, so if several line rows
     * share one code only one of them comes back, and which one depends on the query order.
     */
    private String stationCode;
    /**
     * EntityDao.getStationsByName matches this whole, and searchStationsByKeyword matches a
     * fragment by wrapping the keyword as "%" + keyword + "%": a keyword "Park" becomes "%Park%"
     * and finds any name containing it, in the middle too.
     */
    private String stationNameZH;
    private String lineBgColor;
    private String lineShortName;
    /**
     * dotX/dotY and stationLat/stationLong are separate pairs of doubles; an unset one stays 0.0,
     * which the class cannot tell apart from a real zero.
     */
    private double dotX;
    private double dotY;
    private double stationLat;
    private double stationLong;
    private String toAirportYn;
    private String transferYn;
    private String useYn;
    /**
     * An int, so a value never set reads as 0, the same as a real first place.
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

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationNameZH() {
        return stationNameZH;
    }

    public void setStationNameZH(String stationNameZH) {
        this.stationNameZH = stationNameZH;
    }

    public String getLineBgColor() {
        return lineBgColor;
    }

    public void setLineBgColor(String lineBgColor) {
        this.lineBgColor = lineBgColor;
    }

    public String getLineShortName() {
        return lineShortName;
    }

    public void setLineShortName(String lineShortName) {
        this.lineShortName = lineShortName;
    }

    public double getDotX() {
        return dotX;
    }

    public void setDotX(double dotX) {
        this.dotX = dotX;
    }

    public double getDotY() {
        return dotY;
    }

    public void setDotY(double dotY) {
        this.dotY = dotY;
    }

    public double getStationLat() {
        return stationLat;
    }

    public void setStationLat(double stationLat) {
        this.stationLat = stationLat;
    }

    public double getStationLong() {
        return stationLong;
    }

    public void setStationLong(double stationLong) {
        this.stationLong = stationLong;
    }

    public String getToAirportYn() {
        return toAirportYn;
    }

    public void setToAirportYn(String toAirportYn) {
        this.toAirportYn = toAirportYn;
    }

    public String getTransferYn() {
        return transferYn;
    }

    public void setTransferYn(String transferYn) {
        this.transferYn = transferYn;
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public String toString() {
        // Prints every field, the line code included, so two rows of one transfer station can be
        // told apart in the output.
        return "StationCode{" +
                "cityCode='" + cityCode + '\'' +
                ", lineCode='" + lineCode + '\'' +
                ", stationCode='" + stationCode + '\'' +
                ", stationNameZH='" + stationNameZH + '\'' +
                ", lineBgColor='" + lineBgColor + '\'' +
                ", lineShortName='" + lineShortName + '\'' +
                ", dotX=" + dotX +
                ", dotY=" + dotY +
                ", stationLat=" + stationLat +
                ", stationLong=" + stationLong +
                ", toAirportYn='" + toAirportYn + '\'' +
                ", transferYn='" + transferYn + '\'' +
                ", useYn='" + useYn + '\'' +
                ", orderIndex=" + orderIndex +
                '}';
    }
}
