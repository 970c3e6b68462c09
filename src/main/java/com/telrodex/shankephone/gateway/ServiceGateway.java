/*
 * Passes three service calls to one SpServiceGateway, turning each untyped GatewayCallback into
 * the typed HttpCallback the client answers. The type argument given to wrap only fixes the
 * declared response type, and the callback still sees every success as a plain Response.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.shankephone.gateway.GatewayCallbacks.GatewayCallback;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.UpdateServiceStatusRs;

/**
 * Service-list calls of the legacy home screen, answered through GatewayCallback.
 */
public class ServiceGateway {
    /**
     * Built per instance from the context.
     */
    private final SpServiceGateway spServiceGateway;

    public ServiceGateway(Context context) {
        spServiceGateway = new SpServiceGateway(context);
    }

    public void getTabServiceList(GatewayCallback callback) {
        spServiceGateway.getTabServiceList(GatewayCallbacks.<GetTabServiceListRs>wrap(callback));
    }

    public void updateServiceStatus(String serviceId, String serviceStatus, GatewayCallback callback) {
        // Both values are passed on unchanged as strings; no status value is checked here.
        spServiceGateway.updateServiceStatus(serviceId, serviceStatus, GatewayCallbacks.<UpdateServiceStatusRs>wrap(callback));
    }

    public void getMyHceSjtService(String msisdn, GatewayCallback callback) {
        spServiceGateway.getMyHceSjtService(msisdn, GatewayCallbacks.<GetMyHceSjtServiceRs>wrap(callback));
    }
}
