/*
 * One FengMai shop from a nearby-shop result. Coordinates, operating hours and status are all kept
 * as strings.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class FengMaiShop {
    public String shopId;
    public String imgUrl;
    public String level;
    /**
     * Coordinates are strings, as in CoffeeShop, so parse them before comparing with the
     * CssLatLong doubles.
     */
    public String longitude;
    public String latitude;
    public String name;
    /**
     * Operating window, operator name and status. This class never checks whether the shop is open
     * now.
     */
    public String operateStartTime;
    public String operateEndTime;
    public String operateName;
    public String operateStatus;
    public String address;

    public FengMaiShop() {
    }

    /**
     * Lists all eleven fields in declaration order.
     */
    @Override
    public String toString() {
        return "FengMaiShop{" +
                "shopId='" + shopId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", level='" + level + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", name='" + name + '\'' +
                ", operateStartTime='" + operateStartTime + '\'' +
                ", operateEndTime='" + operateEndTime + '\'' +
                ", operateName='" + operateName + '\'' +
                ", operateStatus='" + operateStatus + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
