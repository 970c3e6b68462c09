/*
 * Notice request carrying a city code, a device id, an int sjtId, a status string, a handling time
 * string, a transaction type and an int amount. Every field is a plain value with a getter and a
 * setter.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class QrStatusUpdateNoticeRq extends Request {
    private String cityCode;
    private String deviceId;
    /**
     * sjtId and trxAmount are primitive ints, so an unset value reads 0 rather than null. The
     * other five fields are strings that stay null until they are set.
     */
    private int sjtId;
    private String sjtStatus;
    /**
     * handleDateTime is a plain string. Its format is neither produced nor checked here, so
     * callers must supply the form the receiver expects.
     */
    private String handleDateTime;
    private String trxType;
    private int trxAmount;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSjtId() {
        return sjtId;
    }

    public void setSjtId(int sjtId) {
        this.sjtId = sjtId;
    }

    public String getSjtStatus() {
        return sjtStatus;
    }

    public void setSjtStatus(String sjtStatus) {
        this.sjtStatus = sjtStatus;
    }

    public String getHandleDateTime() {
        return handleDateTime;
    }

    public void setHandleDateTime(String handleDateTime) {
        this.handleDateTime = handleDateTime;
    }

    public String getTrxType() {
        return trxType;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public int getTrxAmount() {
        return trxAmount;
    }

    public void setTrxAmount(int trxAmount) {
        this.trxAmount = trxAmount;
    }
}
