/*
 * Request whose only field is the msisdn string. Its reply type is GetMyServiceListRs.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class GetMyServiceListRq extends Request {
    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
