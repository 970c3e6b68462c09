/*
 * Request body that carries a wallet and a city code as plain strings, each null until its setter
 * runs.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Asks how many single-journey tickets one order may hold.
 */
public class GetBuySinlgeTicketMaxNumRq extends Request {

    private String walletId;
    private String cityCode;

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

    @Override
    public String toString() {
        // Both values are quoted, so an unset walletId prints as walletId='null' rather than an
        // empty value.
        return "GetBuySinlgeTicketMaxNumRq{" +
                "walletId='" + walletId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
