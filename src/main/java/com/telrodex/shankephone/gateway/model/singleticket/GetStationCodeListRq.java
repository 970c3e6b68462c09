/*
 * Request carrying a city code, a line code and a wallet id, which are GetLineCodeListRq's two
 * fields plus lineCode. Its reply type is GetStationCodeListRs.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetStationCodeListRq extends Request {
    private String cityCode;
    private String lineCode;
    private String walletId;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
