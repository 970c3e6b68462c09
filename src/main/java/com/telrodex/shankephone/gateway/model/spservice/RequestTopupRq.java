/*
 * Request that holds the fields for a top-up call: service and order ids, msisdn, logical and
 * physical card numbers, seId with its int seType, and the balance read before the top-up. Setters
 * only store values, and nothing here checks them or how they relate.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class RequestTopupRq extends Request {
    private String serviceId;
    private String msisdn;
    private String logicCardNum;
    /**
     * An int holds only whole numbers, so the balance is a whole count in whatever unit the caller
     * reads from the card, and it can't exceed int range.
     */
    private int    beforeBalance;
    private String physicalCardNum;
    private String seId;
    private String orderId;
    /**
     * seType is declared last but its accessors come first; member order has no effect, and
     * toString lists seType last.
     */
    private int    seType;

    public int getSeType() {
        return seType;
    }

    public void setSeType(int seType) {
        this.seType = seType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public int getBeforeBalance() {
        return beforeBalance;
    }

    public void setBeforeBalance(int beforeBalance) {
        this.beforeBalance = beforeBalance;
    }

    public String getPhysicalCardNum() {
        return physicalCardNum;
    }

    public void setPhysicalCardNum(String physicalCardNum) {
        this.physicalCardNum = physicalCardNum;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Prints every field, including msisdn and both card numbers, so logging a request writes them
     * out in full.
     */
    @Override
    public String toString() {
        return "RequestTopupRq{" +
                "serviceId='" + serviceId + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", beforeBalance=" + beforeBalance +
                ", physicalCardNum='" + physicalCardNum + '\'' +
                ", seId='" + seId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", seType=" + seType +
                '}';
    }
}
