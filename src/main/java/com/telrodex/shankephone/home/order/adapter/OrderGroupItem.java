/*
 * Holds one single-ticket purchase order and its category code as the level 0 row of
 * OrderListAdapter, which shows the order number, stations and date and reports taps that expand
 * or collapse the row.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;

/**
 * Level 0 row of the single-ticket order list: one purchase order, which expands into its
 * OrderDetailItem once the detail is loaded.
 */
public class OrderGroupItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    private String categoryCode;
    private PurchaseOrder purchaseOrder;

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

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Selects the item_order_group layout that the adapter's constructor registers for
        // TYPE_GROUP; convert tells rows apart by class, not by this value.
        return OrderListAdapter.TYPE_GROUP;
    }
}
