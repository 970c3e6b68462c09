/*
 * Carries one TTasteOrder in orderDetail, the same shape as GetOrderDetailRs; toString nests the
 * order's own string or prints null.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;

public class GetCoffeeOrderDetailRs extends Response {
    public TTasteOrder orderDetail;

    @Override
    public String toString() {
        return "GetCoffeeOrderDetailRs{" +
                "orderDetail=" + orderDetail +
                '}';
    }
}
