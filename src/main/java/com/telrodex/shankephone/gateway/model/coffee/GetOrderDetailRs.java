/*
 * Carries the requested order as a TTasteOrder in orderDetail; toString nests the order's own
 * string.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;

public class GetOrderDetailRs extends Response {
    public TTasteOrder orderDetail;

    @Override
    public String toString() {
        return "GetOrderDetailRs{" +
                "orderDetail=" + orderDetail +
                '}';
    }
}
