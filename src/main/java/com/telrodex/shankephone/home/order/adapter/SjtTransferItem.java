/*
 * Group-level entity holding a category code, a purchase order and its pay information through
 * getters and setters. It returns 9 as both item type and level. Each field stays null until its
 * setter is called, and toString prints all three fields.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SjtTransferItem extends BaseGroupItem implements MultiItemEntity {
    /**
     * All three fields are null until the matching setter runs, so callers of the getters must
     * handle null.
     */
    private String categoryCode;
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
    /**
     * Returns the same value as getLevel below.
     */
    @Override
    public int getItemType() {
        return 9;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * The purchase order and pay info print through their own toString, and a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "Level1SJTItem{" +
                "categoryCode='" + categoryCode + '\'' +
                ", singleTicketPurchaseOrder=" + purchaseOrder +
                ", singleTicketGarnonixPayInfo=" + garnonixPayInfo +
                '}';
    }

    @Override
    public int getLevel() {
        return 9;
    }
}
