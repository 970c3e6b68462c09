/*
 * One station entry with display and link data; type is an int, while checkLogin, like every other
 * value, is a String.
 */
package com.telrodex.shankephone.gateway.model.find;

public class HotStation {

    public String stationCode;
    public String stationName;
    public String stationImgUrl;
    /**
     * A primitive, so when unset it reads as 0 rather than null.
     */
    public int type;
    public String checkLogin;
    public String linkUrl;

    @Override
    public String toString() {
        return "HotStation{" +
                "stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stationImgUrl='" + stationImgUrl + '\'' +
                ", type=" + type +
                ", checkLogin='" + checkLogin + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }

}
