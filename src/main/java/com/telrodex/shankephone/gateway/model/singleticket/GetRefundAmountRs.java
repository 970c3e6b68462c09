/*
 * Reply wrapping one PurchaseOrder, the same type that GetTicketOrderListRs returns in a list. The
 * field stays null until it is set.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;

public class GetRefundAmountRs extends Response {
    private PurchaseOrder purchaseOrder;

    public PurchaseOrder getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }
}
