/*
 * Request carrying msisdn along with two device fields, imei and modelName, all held as strings.
 * Each is null until its setter runs, and the class neither checks an imei's length nor trims the
 * model name, so the values are kept exactly as given.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Request;

public class RequestHceSjtRq extends Request {
    private String msisdn;
    private String imei;
    private String modelName;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
