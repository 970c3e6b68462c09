/*
 * Request carrying a service id, a city code and a user id. All three are strings that stay null
 * until they are set.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class GetSupportServiceYnRq extends Request {
    /**
     * serviceId is the same key that CheckEligibilityRq and GenerateCustomerorderRq send.
     */
    private String serviceId;
    private String cityCode;
    private String userId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
