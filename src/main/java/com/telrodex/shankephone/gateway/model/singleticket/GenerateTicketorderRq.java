/*
 * Order-creation request for single tickets: service, ticket type, msisdn, city, pickup and
 * drop-off station codes, unit price and count. Unlike the other requests here, every field is
 * private behind a getter and setter, so callers fill it through the setters. The String fields
 * stay null and the two ints stay 0 until set. toString prints cityCode first rather than
 * following declaration order.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GenerateTicketorderRq extends Request {
    /**
     * 业务唯一码
     */
    private String serviceId;
    /**
     * 单程票种代码
     */
    private String singleTicketType;

    private String msisdn;
    /**
     * 取票城市代码
     */
    private String cityCode;
    /**
     * 取票站点代码
     */
    private String pickupStationCode;
    /**
     * 还卡站点代码
     */
    private String getOffStationCode;
    /**
     * 单程票金额
     */
    private int singelTicketPrice;
    /**
     * 单程票数量
     */
    private int singelTicketNum;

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

    /**
     * The getter name is built from getOffStationCode, so the doubled "get" is part of the
     * accessor name.
     */
    public String getGetOffStationCode() {
        return getOffStationCode;
    }

    public void setGetOffStationCode(String getOffStationCode) {
        this.getOffStationCode = getOffStationCode;
    }

    public int getSingelTicketPrice() {
        return singelTicketPrice;
    }

    /**
     * Stores the value as given; this class computes no total from price and count and applies no
     * range check, so a price of 5 and a count of 2 stay two separate values.
     */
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
