package com.telrodex.shankephone.component.pay.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request of panchan/getPanchanToken: the client that asks for a wallet token.
 */
public class GetGarnonixTokenRq extends Request {
    private String osName;
    private String appVersion;
    private String udid;

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
