/*
 * Builds the version check request from a city code and the line and station list versions held on
 * the device. Getters, setters and toString are plain, with no check on the values.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks whether the line and station lists of a city have newer versions than the ones stored.
 */
public class CheckStationCodeVersionRq extends Request {

    private String cityCode;
    /**
     * Both versions are ints that read 0 until set, so a request sent without setting them reports
     * version 0 for both lists.
     */
    private int currentLineVersion;
    private int currentStationVersion;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getCurrentLineVersion() {
        return currentLineVersion;
    }

    public void setCurrentLineVersion(int currentLineVersion) {
        this.currentLineVersion = currentLineVersion;
    }

    public int getCurrentStationVersion() {
        return currentStationVersion;
    }

    public void setCurrentStationVersion(int currentStationVersion) {
        this.currentStationVersion = currentStationVersion;
    }

    @Override
    public String toString() {
        // Prints a null cityCode as cityCode='null'.
        return "CheckStationCodeVersionRq{" +
                "cityCode='" + cityCode + '\'' +
                ", currentLineVersion=" + currentLineVersion +
                ", currentStationVersion=" + currentStationVersion +
                '}';
    }
}
