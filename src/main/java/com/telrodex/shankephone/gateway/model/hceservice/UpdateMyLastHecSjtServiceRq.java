/*
 * Request pairing an msisdn with sjtContent, an opaque string that this class stores as given;
 * both stay null until set, and they are not checked against each other.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Request;

public class UpdateMyLastHecSjtServiceRq extends Request {
    private String sjtContent;
    private String msisdn;

    public String getSjtContent() {
        return sjtContent;
    }

    public void setSjtContent(String sjtContent) {
        this.sjtContent = sjtContent;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
