/*
 * Request holding an int flag plus wallet id and city code strings, the same two strings
 * GetEventListRq carries. flag defaults to 0 when setFlag is not called, and its allowed values
 * are not defined here.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Request;

public class GetPicListRq extends Request {
    private int flag;
    private String walletId;
    private String cityCode;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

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
