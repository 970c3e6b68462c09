/*
 * Request pairing a service id with an seId string. serviceId is the same key that
 * GetSupportServiceYnRq and GenerateCustomerorderRq carry.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class CheckEligibilityRq extends Request {
    private String serviceId;
    private String seId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }
}
