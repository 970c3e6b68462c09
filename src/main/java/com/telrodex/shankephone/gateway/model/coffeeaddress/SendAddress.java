/*
 * A delivery address with its id, contact name, phone and gender, area, detail address, address
 * type and coordinates. It is Serializable, so the whole object can be written with Java
 * serialization.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import java.io.Serializable;

public class SendAddress implements Serializable {

    public String expressId;

    public String contactUserName;

    public String contactPhone;

    public String gender;

    public String area;

    public String detailAddress;

    public String addressType;

    public double latitude;

    public double longitude;

    /**
     * toString prints all nine fields, contact name and phone included, so logging this object
     * writes those values out.
     */
    @Override
    public String toString() {
        return "SendAddress{" +
                "expressId='" + expressId + '\'' +
                ", contactUserName='" + contactUserName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", gender='" + gender + '\'' +
                ", area='" + area + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                ", addressType='" + addressType + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
