/*
 * Request body for a fare look-up made of five strings: a wallet, a city, a start station code, an
 * end station code and a service id.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks the fare between two stations.
 */
public class GetTicketPriceByStationRq extends Request {

    private String walletId;
    private String cityCode;
    /**
     * The start and end codes are independent fields, so this class does not check that they
     * differ or that they belong to cityCode.
     */
    private String startStationCode;
    private String endStationCode;
    /**
     * Every field stays null until its setter runs, and nothing requires all five to be set before
     * the request is built.
     */
    private String serviceId;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStartStationCode() {
        return startStationCode;
    }

    public void setStartStationCode(String startStationCode) {
        this.startStationCode = startStationCode;
    }

    public String getEndStationCode() {
        return endStationCode;
    }

    public void setEndStationCode(String endStationCode) {
        this.endStationCode = endStationCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each quoted, so a missing end station shows as
        // endStationCode='null'.
        return "GetTicketPriceByStationRq{" +
                "walletId='" + walletId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", startStationCode='" + startStationCode + '\'' +
                ", endStationCode='" + endStationCode + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
