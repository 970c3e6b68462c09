package com.telrodex.shankephone.gateway.model.singleticket;

/**
 * Element of GetUnFinishTicketOrderRs's list. It holds an int orderStatus, the order number, a
 * category code and three station name strings ending in ZH.
 */
public class UnFinishTicketOrder {
    /**
     * orderStatus is a primitive int, so a missing status reads 0, which looks the same as a real
     * status of 0.
     */
    private int orderStatus;
    private String orderNo;
    private String categoryCode;
    /**
     * The three station name fields, pickup, getoff and getUpon, are set and read separately.
     * Nothing here links them or requires all three, so any of them can stay null.
     */
    private String pickupStationNameZH;
    private String getoffStationNameZH;
    private String getUponStationNameZH;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getPickupStationNameZH() {
        return pickupStationNameZH;
    }

    public void setPickupStationNameZH(String pickupStationNameZH) {
        this.pickupStationNameZH = pickupStationNameZH;
    }

    public String getGetoffStationNameZH() {
        return getoffStationNameZH;
    }

    public void setGetoffStationNameZH(String getoffStationNameZH) {
        this.getoffStationNameZH = getoffStationNameZH;
    }

    public String getGetUponStationNameZH() {
        return getUponStationNameZH;
    }

    public void setGetUponStationNameZH(String getUponStationNameZH) {
        this.getUponStationNameZH = getUponStationNameZH;
    }
}
