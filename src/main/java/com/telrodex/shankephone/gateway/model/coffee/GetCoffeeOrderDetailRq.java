/*
 * Request for the full details of one coffee order by orderId; GetCoffeeOrderDetailRs returns the
 * order as a TTasteOrder.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetCoffeeOrderDetailRq extends Request {
    public String orderId;


    @Override
    public String toString() {
        return "GetCoffeeOrderDetailRq{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
