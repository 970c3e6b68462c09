/*
 * Carries the inputs for generating a ticket order as private fields behind plain getters and
 * setters, on top of the framework Request type. A caller fills a new instance through the setters
 * and then hands it on. Nothing here validates, computes or links fields, so a String that is
 * never set stays null and an unset price or count stays 0. toString renders all eight fields for
 * logging.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Generate ticket order
 */
public class GenerateTicketorderRq extends Request {

    private String serviceId;
    private String singleTicketType;

    private String msisdn; // 用户手机号

    private String cityCode; // 城市Code

    private String pickupStationCode; // 乘车站点

    private String getOffStationCode; // 下车站点

    /**
     * Price of one single ticket as an int. The class keeps price and count apart and computes no
     * total, so any total comes from elsewhere.
     */
    private int singelTicketPrice; // 单个单程票的价格

    private int singelTicketNum; // 单程票数量


    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSingleTicketType() {
        return singleTicketType;
    }

    public void setSingleTicketType(String singleTicketType) {
        this.singleTicketType = singleTicketType;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPickupStationCode() {
        return pickupStationCode;
    }

    public void setPickupStationCode(String pickupStationCode) {
        this.pickupStationCode = pickupStationCode;
    }

    public String getGetOffStationCode() {
        return getOffStationCode;
    }

    public void setGetOffStationCode(String getOffStationCode) {
        this.getOffStationCode = getOffStationCode;
    }

    public int getSingelTicketPrice() {
        return singelTicketPrice;
    }

    public void setSingelTicketPrice(int singelTicketPrice) {
        this.singelTicketPrice = singelTicketPrice;
    }

    public int getSingelTicketNum() {
        return singelTicketNum;
    }

    public void setSingelTicketNum(int singelTicketNum) {
        this.singelTicketNum = singelTicketNum;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, starting with cityCode.
        // String values are wrapped in single quotes and nulls appear as text, e.g. msisdn='null'.
        return "GenerateTicketorderRq{" +
                "cityCode='" + cityCode + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", pickupStationCode='" + pickupStationCode + '\'' +
                ", getOffStationCode='" + getOffStationCode + '\'' +
                ", singelTicketPrice=" + singelTicketPrice +
                ", singelTicketNum=" + singelTicketNum +
                ", msisdn='" + msisdn + '\'' +
                ", singleTicketType='" + singleTicketType + '\'' +
                '}';
    }
}
