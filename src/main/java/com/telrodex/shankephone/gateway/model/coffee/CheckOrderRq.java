/*
 * Request to check one coffee order by its orderId; CheckOrderRs is the empty reply.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class CheckOrderRq extends Request {
    public String orderId;

    @Override
    public String toString() {
        return "CheckOrderRq{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
