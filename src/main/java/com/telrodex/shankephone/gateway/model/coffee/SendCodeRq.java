/*
 * Request that carries only the id of the order a code is to be sent for.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class SendCodeRq extends Request {
    public String orderId;

    @Override
    public String toString() {
        return "SendCodeRq{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
