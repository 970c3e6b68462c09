/*
 * Serializable data holder for one NFC order record. Its eight public fields default to null or 0,
 * and toString lists all of them.
 */
package com.telrodex.shankephone.gateway.model.order;

import java.io.Serializable;

public class NfcOrder implements Serializable {

    public String orderNo;
    // 订单日期
    public String orderDate;
    // 金额
    public int amount;
    // 订单状态
    public int orderStatus;
    // 逻辑卡号
    public String logicCardNum;
    // 设备名称
    public String deviceName;
    //退款日期
    public String refundDate;
    //支付日期
    public String payDate;

    @Override
    public String toString() {
        // amount and orderStatus are ints yet are printed inside single quotes, so an unset record
        // logs amount='0', orderStatus='0'.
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
