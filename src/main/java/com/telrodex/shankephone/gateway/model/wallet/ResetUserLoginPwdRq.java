/*
 * Request body for resetting the login password, naming the user by msisdn and carrying the seId;
 * it holds no password itself.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class ResetUserLoginPwdRq extends Request {
    private String seId;
    private String msisdn;

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
