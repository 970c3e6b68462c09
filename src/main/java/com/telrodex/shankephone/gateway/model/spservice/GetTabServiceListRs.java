/*
 * Reply carrying a list of Service entries. The list is null rather than empty when the field was
 * never set.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetTabServiceListRs extends Response {
    private List<Service> serviceList;

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }
}
