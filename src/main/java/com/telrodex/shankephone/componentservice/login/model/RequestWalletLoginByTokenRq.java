/*
 * Builds a wallet login request that presents a token together with msisdn, wallet and device
 * details and the app version. Setters store values unchecked, unset fields stay null, and the
 * class has no getters of its own.
 */
package com.telrodex.shankephone.componentservice.login.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/requestWalletLoginByToken.
 */
public class RequestWalletLoginByTokenRq extends BaseRequest {
    /**
     * The class never checks token or msisdn, so a null or empty value goes into the request
     * unchanged.
     */
    private String token;
    private String msisdn;
    private String walletId;
    private String modelName;
    private String imei;
    private String imsi;
    private String seId;
    private String osName;
    private String pushId;
    /**
     * The version field here is versionName, not appVersionName as in the third-party login
     * request.
     */
    private String versionName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
