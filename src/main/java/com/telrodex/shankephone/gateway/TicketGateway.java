/*
 * Forwards three ticket calls to its own GatewayClient, each through the untyped adapter of
 * GatewayCallbacks. A success reaches the screen as a Response to cast, and a failure lands on
 * exactly one of onNoNetwork, onAutoLoginFailed, onHttpFailed or onFailed.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.shankephone.gateway.GatewayCallbacks.GatewayCallback;
import com.telrodex.shankephone.gateway.model.singleticket.GetCityInfoRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetUnFinishTicketOrderRs;

/**
 * Ticket calls of the legacy home screen, answered through the untyped GatewayCallback.
 */
public class TicketGateway {
    private final GatewayClient client;

    public TicketGateway(Context context) {
        client = new GatewayClient(context);
    }

    public void getCityInfo(String cityCode, GatewayCallback callback) {
        client.getCityInfo(cityCode, GatewayCallbacks.<GetCityInfoRs>wrap(callback));
    }

    public void getUnFinishTicketOrder(String cityCode, GatewayCallback callback) {
        client.getUnFinishTicketOrder(cityCode, GatewayCallbacks.<GetUnFinishTicketOrderRs>wrap(callback));
    }

    public void getQrCodeSjt(String cityCode, String orderNo, String serviceId, GatewayCallback callback) {
        // GetQrCodeSjtRs comes from the order component's model package, unlike the other two
        // response types here.
        client.getQrCodeSjt(cityCode, orderNo, serviceId, GatewayCallbacks.<GetQrCodeSjtRs>wrap(callback));
    }
}
