/*
 * Response model holding only a list of DiscoveryService entries, the same element type
 * DiscoveryTotal uses for its serviceList.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetDiscoveryServiceListRs extends Response {
    public List<DiscoveryService> serviceList;

    @Override
    public String toString() {
        return "GetDiscoveryServiceListRs{" +
                "serviceList=" + serviceList +
                '}';
    }
}
