/*
 * Response carrying one NFC order's detail as flat string fields directly on the response: card
 * number, dates, device, amount, status, payment channel, product and refund date.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;

/**
 * NFC订单详情接口返回数据
 */
public class GetNfcOrderDetailRs extends Response {
    public String orderNo;             // 订单号
    public String logicCardNum;        // 逻辑卡号
    public String payDate;             // 支付时间
    public String orderDate;           // 订单时间
    public String deviceName;          // 设备名称
    /**
     * The amount is held as a string under the name amout, and readers parse it themselves.
     */
    public String amout;               // 订单金额
    public String orderStatus;         // 订单状态
    /**
     * Payment channel and product each arrive as a code paired with a display name.
     */
    public String payChannelCode;      // 支付方式标识
    public String payChannelName;      // 支付方式名称
    public String productCode;         // 产品标识
    public String productName;         // 产品名称
    public String refundDate;          // 退款日期

    /**
     * Lists all twelve fields in declaration order.
     */
    @Override
    public String toString() {
        return "GetNfcOrderDetailRs{" +
                "orderNo='" + orderNo + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", payDate='" + payDate + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", amout='" + amout + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", payChannelCode='" + payChannelCode + '\'' +
                ", payChannelName='" + payChannelName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productName='" + productName + '\'' +
                ", refundDate='" + refundDate + '\'' +
                '}';
    }
}
