/*
 * Plain data holder for one top-up order as the gateway returns it: each field is read and written
 * through a matching getter and setter that store the value as given, with no checks or
 * conversion.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

public class TopupRecord {
    private String orderNo;
    private String orderDate;
    /**
     * A primitive int, so it reads 0 when never set, while the String and pay fields read null;
     * the unit of the amount is not fixed here.
     */
    private int amount;
    private String orderStatus;
    private String logicCardNum;
    private String deviceName;
    private GarnonixPayInfo garnonixPayInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public GarnonixPayInfo getGarnonixPayInfo() {
        return garnonixPayInfo;
    }

    public void setGarnonixPayInfo(GarnonixPayInfo garnonixPayInfo) {
        this.garnonixPayInfo = garnonixPayInfo;
    }
}
