/*
 * Holds the fields of an SMS login as private strings, extending BaseRequest, with setters only,
 * and leaves any unset field null. Besides walletId, msisdn and authCode it carries device and app
 * details and pushId.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/requestWalletLoginBySms.
 */
public class RequestWalletLoginBySmsRq extends BaseRequest {
    private String walletId;
    private String msisdn;
    private String authCode;
    private String modelName;
    private String imei;
    private String seId;
    private String imsi;
    private String osName;
    private String mno;
    private String channelCode;
    private String udid;
    /**
     * Named versionName here, unlike appVersionName in the third-party registration request;
     * setVersionName fills this field.
     */
    private String versionName;
    private String pushId;

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Stored as given; its format and length are not checked.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
