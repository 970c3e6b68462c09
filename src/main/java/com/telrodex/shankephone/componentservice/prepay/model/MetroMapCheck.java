package com.telrodex.shankephone.componentservice.prepay.model;

import java.io.Serializable;

/**
 * One downloaded map pack, by city and the version in its cache folder, sent to ticket/getMetroMapList to ask for updates.
 */
public class MetroMapCheck implements Serializable {

    private String cityCode;
    private String currentMetroMapVersion;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCurrentMetroMapVersion() {
        return currentMetroMapVersion;
    }

    public void setCurrentMetroMapVersion(String currentMetroMapVersion) {
        this.currentMetroMapVersion = currentMetroMapVersion;
    }

    @Override
    public String toString() {
        return "MetroMapCheck{" +
                "cityCode='" + cityCode + '\'' +
                ", currentMetroMapVersion='" + currentMetroMapVersion + '\'' +
                '}';
    }
}
