package com.telrodex.shankephone.componentservice.base.model;

/**
 * Mutable holder for one city record, made of two codes, a name, a map version string and map
 * width and height, with plain getters and setters. No values are checked or converted.
 */
public class SkpCityInfo {
    /**
     * String fields stay null until set, and toString then prints the text null inside the quotes.
     */
    private String skpCityCode;
    private String skpCityName;
    private String gaodeCityCode;
    private String skpMapVersion;
    /**
     * The int dimensions default to 0 when never set, so a 0 can mean either unset or a real zero.
     */
    private int skpMapMapWidth;
    private int skpMapMapHeight;

    public String getSkpCityCode() {
        return skpCityCode;
    }

    public void setSkpCityCode(String skpCityCode) {
        this.skpCityCode = skpCityCode;
    }

    public String getSkpCityName() {
        return skpCityName;
    }

    public void setSkpCityName(String skpCityName) {
        this.skpCityName = skpCityName;
    }

    public String getGaodeCityCode() {
        return gaodeCityCode;
    }

    public void setGaodeCityCode(String gaodeCityCode) {
        this.gaodeCityCode = gaodeCityCode;
    }

    public String getSkpMapVersion() {
        return skpMapVersion;
    }

    public void setSkpMapVersion(String skpMapVersion) {
        this.skpMapVersion = skpMapVersion;
    }

    public int getSkpMapMapWidth() {
        return skpMapMapWidth;
    }

    public void setSkpMapMapWidth(int skpMapMapWidth) {
        this.skpMapMapWidth = skpMapMapWidth;
    }

    public int getSkpMapMapHeight() {
        return skpMapMapHeight;
    }

    public void setSkpMapMapHeight(int skpMapMapHeight) {
        this.skpMapMapHeight = skpMapMapHeight;
    }

    /**
     * toString lists every field. For example, a city code of 0571 with nothing else set prints
     * skpCityCode='0571', ending with skpMapMapWidth=0, skpMapMapHeight=0.
     */
    @Override
    public String toString() {
        return "SkpCityInfo{" +
                "skpCityCode='" + skpCityCode + '\'' +
                ", skpCityName='" + skpCityName + '\'' +
                ", gaodeCityCode='" + gaodeCityCode + '\'' +
                ", skpMapVersion='" + skpMapVersion + '\'' +
                ", skpMapMapWidth=" + skpMapMapWidth +
                ", skpMapMapHeight=" + skpMapMapHeight +
                '}';
    }
}
