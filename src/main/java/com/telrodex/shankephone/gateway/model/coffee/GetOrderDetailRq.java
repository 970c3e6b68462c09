/*
 * Request for one order's details by orderId, answered by GetOrderDetailRs.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetOrderDetailRq extends Request {
    public String orderId;

    @Override
    public String toString() {
        return "GetOrderDetailRq{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
