/*
 * One NFC order record. amount and orderStatus are ints that default to 0, while the dates, card
 * number and device name are strings. It is Serializable, so a record can be stored or passed
 * whole.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;

public class NfcOrder implements Serializable {
    public String orderNo;
    public String orderDate;
    public int amount;
    public int orderStatus;
    public String logicCardNum;
    public String deviceName;
    public String refundDate;
    public String payDate;

    public NfcOrder() {
    }

    /**
     * Prints amount and orderStatus inside quotes, the same way as the string fields.
     */
    @Override
    public String toString() {
        return "NfcOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", amount='" + amount + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", refundDate='" + refundDate + '\'' +
                ", payDate='" + payDate + '\'' +
                '}';
    }
}
