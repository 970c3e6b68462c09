/*
 * Holds only msisdn, set through its setter and null until set; it extends BaseRequest.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/requestClearSession.
 */
public class RequestClearSessionRq extends BaseRequest {
    private String msisdn;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
