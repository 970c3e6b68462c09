/*
 * Result of IOrderService.getTicketOrderInfo, combining the purchase order with its payment info.
 * Unlike the other models in this package, its fields are private and reached through getters and
 * setters.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

public class GetTicketOrderInfoRs extends Response {
	
	private PurchaseOrder purchaseOrder;
	private GarnonixPayInfo garnonixPayInfo;
	
	public PurchaseOrder getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}

	public GarnonixPayInfo getGarnonixPayInfo() {
		return garnonixPayInfo;
	}

	public void setGarnonixPayInfo(GarnonixPayInfo garnonixPayInfo) {
		this.garnonixPayInfo = garnonixPayInfo;
	}

	@Override
	public String toString() {
		// Both nested objects print through their own toString.
		return "GetTicketOrderInfoRs{purchaseOrder=" + purchaseOrder + ", garnonixPayInfo=" + garnonixPayInfo + "}";
	}

}
