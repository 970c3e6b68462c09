/*
 * Holds one coffee office as a Serializable value, so it can be put into an intent or bundle. Some
 * fields have getters only, while others are public and written directly. startDate, endDate,
 * status, distributionFee, distributionDistance and freeAmount have no getter at all.
 */
package com.telrodex.shankephone.componentservice.coffee.model;

import java.io.Serializable;

/**
 * A coffee office (shop) as the coffee gateway lists it; distance is filled in by the app.
 */
public class OfficeApp implements Serializable {
    private String officeCode;
    private String officeName;
    private String address;
    private String officePic;
    private double latitude;
    private double longitude;
    private int lastBuyOffice;
    /**
     * startTime and endTime are public and also have getters, so they can be set directly, while
     * officeName and the other private fields cannot.
     */
    public String startTime;
    public String endTime;
    public String startDate;
    public String endDate;
    private int isTakeOut;
    public int status;
    public String distributionFee;
    public float distributionDistance;
    public String freeAmount;
    public String distance;

    public String getOfficeCode() {
        return officeCode;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getAddress() {
        return address;
    }

    public String getOfficePic() {
        return officePic;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLastBuyOffice() {
        return lastBuyOffice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsTakeOut() {
        return isTakeOut;
    }

    public String getDistance() {
        return distance;
    }
}
