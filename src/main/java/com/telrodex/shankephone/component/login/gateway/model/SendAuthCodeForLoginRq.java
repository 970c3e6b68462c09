/*
 * Holds the four fields of the login-code request, each set through its own setter; the class has
 * no getters, so nothing in it reads them back.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/sendAuthCodeForLogin: the phone the login code is sent to.
 */
public class SendAuthCodeForLoginRq extends BaseRequest {
    private String msisdn;
    private String seId;
    private String walletId;
    /**
     * The sign is set by the caller, not computed here.
     */
    private String sign;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
