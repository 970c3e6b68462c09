/*
 * Request body carrying a wallet id and a city code as two plain strings; both stay null until
 * their setters run, and neither is checked.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class GetEventListRq extends Request {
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
}
