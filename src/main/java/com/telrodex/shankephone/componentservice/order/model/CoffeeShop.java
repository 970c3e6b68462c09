/*
 * Plain data holder for one coffee shop in a nearby-shop result. Location, opening hours and
 * delivery terms are all kept as strings, and the class does no parsing or validation of them.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class CoffeeShop {
    public String officeCode;
    public String officeName;
    public String address;
    public String phoneNumber;
    public String officePic;
    /**
     * Coordinates are strings here, unlike the doubles in CssLatLong, so parse them before any
     * distance math.
     */
    public String longitude;
    public String latitude;

    public String banner;
    public String lastBuyOffice;

    /**
     * Opening and closing times are strings, and no format is enforced here.
     */
    public String startTime;
    public String endTime;

    /**
     * Delivery fee, delivery range and the free-delivery threshold. This class does not fix their
     * units.
     */
    public String distributionFee;
    public String distributionDistance;
    public String freeAmount;

    public CoffeeShop() {
    }

    /**
     * Prints officeName before officeCode, which is the reverse of the order the fields are
     * declared in.
     */
    @Override
    public String toString() {
        return "CoffeeShop{" +
                "officeName='" + officeName + '\'' +
                ", officeCode='" + officeCode + '\'' +
                ", address='" + address + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", officePic='" + officePic + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", banner='" + banner + '\'' +
                ", lastBuyOffice='" + lastBuyOffice + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", distributionFee='" + distributionFee + '\'' +
                ", distributionDistance='" + distributionDistance + '\'' +
                ", freeAmount='" + freeAmount + '\'' +
                '}';
    }
}
