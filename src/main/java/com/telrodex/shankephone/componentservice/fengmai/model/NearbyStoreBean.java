/*
 * Holds one nearby store entry for JSON binding with Gson: location, name, distance, level,
 * picture and opening data, each read and written through plain accessors. Coordinates and
 * distance are strings, while the two opening times are longs, so an absent time reads 0 rather
 * than null. The status field is named oprate_status in Java, but @SerializedName binds it to the
 * JSON key "oprateStatus", so renaming the Java field does not change the JSON key, while editing
 * the annotation value does.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearbyStoreBean implements Serializable {

    private String id;
    private String img;
    private String level;
    /**
     * Longitude and latitude are kept as text; distance math needs them parsed, and a null or
     * non-numeric value fails at that parse.
     */
    private String lonNum;
    private String latNum;
    private String name;
    private String distance;

    /**
     * Unlike NewerFengMai, where these times are strings, here they are longs; this class does not
     * fix their unit.
     */
    private long oprateBeginTime;
    private long oprateEndTime;
    private String oprateName;
    /**
     * Without this annotation Gson would look for a key named oprate_status and leave the field
     * null when the payload uses oprateStatus.
     */
    @SerializedName("oprateStatus")
    private String oprate_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLonNum() {
        return lonNum;
    }

    public void setLonNum(String lonNum) {
        this.lonNum = lonNum;
    }

    public String getLatNum() {
        return latNum;
    }

    public void setLatNum(String latNum) {
        this.latNum = latNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getOprateBeginTime() {
        return oprateBeginTime;
    }

    public void setOprateBeginTime(long oprateBeginTime) {
        this.oprateBeginTime = oprateBeginTime;
    }

    public long getOprateEndTime() {
        return oprateEndTime;
    }

    public void setOprateEndTime(long oprateEndTime) {
        this.oprateEndTime = oprateEndTime;
    }

    public String getOprateName() {
        return oprateName;
    }

    public void setOprateName(String oprateName) {
        this.oprateName = oprateName;
    }

    public String getOprate_status() {
        return oprate_status;
    }

    public void setOprate_status(String oprate_status) {
        this.oprate_status = oprate_status;
    }

    @Override
    public String toString() {
        return "NearbyStoreBean{" +
                "id='" + id + '\'' +
                ", img='" + img + '\'' +
                ", level='" + level + '\'' +
                ", lonNum='" + lonNum + '\'' +
                ", latNum='" + latNum + '\'' +
                ", name='" + name + '\'' +
                ", distance='" + distance + '\'' +
                ", oprateBeginTime=" + oprateBeginTime +
                ", oprateEndTime=" + oprateEndTime +
                ", oprateName='" + oprateName + '\'' +
                ", oprate_status='" + oprate_status + '\'' +
                '}';
    }
}
