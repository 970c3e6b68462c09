/*
 * Response carrying a PurchaseOrder and a GarnonixPayInfo through plain getters and setters. These
 * store and return the references without checks, and both stay null until set.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

/**
 * 获取购票订单信息接口，响应类
 */
public class GetTicketOrderInfoRs extends Response {
    private PurchaseOrder purchaseOrder;			// 购票订单信息
    private GarnonixPayInfo garnonixPayInfo;		// 盘缠支付配置信息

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

    /**
     * Prints both nested objects through their own toString, so a missing one appears as the text
     * null.
     */
    @Override
    public String toString() {
        return "GetTicketOrderInfoRs{" +
                "purchaseOrder=" + purchaseOrder +
                ", garnonixPayInfo=" + garnonixPayInfo +
                '}';
    }
}
