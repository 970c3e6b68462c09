/*
 * Request body for registering a user: it carries the msisdn with an auth code, plus the client's
 * operating system name, udid, seId and app version, each stored as given without checks.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class RegistertGarnonixUserRq extends Request {
    private String msisdn;
    /**
     * Held as a plain string, so any leading zeros in the code are kept.
     */
    private String authCode;
    private String osName;
    private String udid;
    /**
     * Passed through as text; nothing in this class reads or checks it.
     */
    private String seId;
    private String appVersion;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
