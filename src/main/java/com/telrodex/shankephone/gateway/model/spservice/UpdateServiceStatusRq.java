/*
 * Request body that sets the status of one service, named by id; both values are plain strings
 * passed through unchecked, on top of the inherited Request fields.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class UpdateServiceStatusRq extends Request {
    private String serviceId;
    private String serviceStatus;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
}
