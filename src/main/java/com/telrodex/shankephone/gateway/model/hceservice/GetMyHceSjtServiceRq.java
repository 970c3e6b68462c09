/*
 * Request with a single msisdn string field, which is null until setMsisdn is called; no format
 * check applies.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Request;

public class GetMyHceSjtServiceRq extends Request {
    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
