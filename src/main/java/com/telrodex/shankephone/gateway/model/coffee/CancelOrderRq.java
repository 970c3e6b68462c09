/*
 * Coffee-shop request to cancel one order by its orderId; toString shows the id quoted.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class CancelOrderRq extends Request {
    public String orderId;

    @Override
    public String toString() {
        return "CancelOrderRq{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
