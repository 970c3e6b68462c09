/*
 * Group-level entity carrying one card order's details as public fields: category, order number,
 * logical card number, refund, pay and order dates, status and device name. It returns 4 as both
 * item type and level.
 */
package com.telrodex.shankephone.home.order.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NfcDetailItem extends BaseGroupItem implements MultiItemEntity {
    public String categoryCode;
    public String orderNo;
    public String logicCardNum;
    public String refundDate;
    public String payDate;
    /**
     * A plain int, so the status reaches this entity already parsed.
     */
    public int status;
    public String deviceName;
    public String orderDate;

    @Override
    public int getLevel() {
        return 4;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * The string fields are quoted and the status is not. A null orderNo prints as orderNo='null'.
     */
    @Override
    public String toString() {
        return "Level1NFCItem{" +
                "categoryCode='" + categoryCode + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", refundDate='" + refundDate + '\'' +
                ", payDate='" + payDate + '\'' +
                ", status=" + status +
                ", deviceName='" + deviceName + '\'' +
                ", orderDate='" + orderDate + '\'' +
                '}';
    }
}
