/*
 * Getters only, with no setters or constructor, so the private fields are filled by reflection, as
 * a JSON parser does, and stay null when the reply leaves one out.
 */
package com.telrodex.shankephone.componentservice.redpack.model;

/**
 * The red-pack event the server announces: where and when it runs.
 */
public class RedPackEventData {
    private String cityCode;
    private String officeCode;
    private String officeName;
    /**
     * Kept as the text received; callers parse the coordinates and the times themselves.
     */
    private String longitude;
    private String latitude;
    private String startTime;
    private String endTime;

    public String getCityCode() {
        return cityCode;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
