/*
 * Holds the loaded detail of one single-ticket purchase order, with its category code and the pay
 * info for paying it, as the level 1 row that OrderListAdapter binds to the detail layout under an
 * OrderGroupItem.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

/**
 * Level 1 row of the single-ticket order list: the loaded detail of an order with its actions.
 */
public class OrderDetailItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    private String categoryCode;
    private PurchaseOrder purchaseOrder;
    /**
     * Carried for whoever handles the detail row's actions; OrderListAdapter itself reads only the
     * purchase order.
     */
    private GarnonixPayInfo garnonixPayInfo;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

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
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        // Selects the item_order_detail layout that OrderListAdapter's constructor registers for
        // TYPE_DETAIL.
        return OrderListAdapter.TYPE_DETAIL;
    }
}
