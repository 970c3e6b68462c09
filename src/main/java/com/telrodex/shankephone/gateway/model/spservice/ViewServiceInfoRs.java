/*
 * Response that carries one Service, null until set, besides the inherited Response fields.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class ViewServiceInfoRs extends Response {
    private Service service;

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
