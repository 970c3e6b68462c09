/*
 * Request for the price between two stations of one city, given as start and end station codes,
 * along with the wallet id. The reply, GetTicketPriceByStationRs, returns an int ticketPrice.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetTicketPriceByStationRq extends Request {
    private String walletId;
    private String cityCode;
    /**
     * Start and end are separate plain strings with no checks here, so either one stays null if it
     * is never set, and nothing compares the two.
     */
    private String startStationCode;
    private String endStationCode;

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
}
