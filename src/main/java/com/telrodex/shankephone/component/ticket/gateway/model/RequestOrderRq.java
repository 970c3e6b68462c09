/*
 * Request for placing an order, built by assigning its public fields directly, since it has no
 * setters or checks. It mixes pricing values (order, pay and discount amounts, coupon and
 * currencyNum), single-ticket values (start and end station, count, unit price, type) and scene
 * and source identifiers. Unset int fields stay 0 and unset Strings stay null. toString lists
 * every field in declaration order.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request order
 */
public class RequestOrderRq extends Request {

    public String cityCode;
    public String phoneNo;
    public String orderS1Source;
    public String orderM3Source;
    public String sceneM3No;
    public String ticketType;
    public String payAccount;
    public String payChannelCode;
    /**
     * The three amounts are independent ints. Nothing here relates payAmount to orderAmount or
     * discountAmount; each holds exactly what the caller assigned.
     */
    public int orderAmount;
    public int payAmount;
    public int discountAmount;
    public String couponId;
    /**
     * An int like the amounts, so an unset value reads as 0, not as absent.
     */
    public int currencyNum;

    /**
     * 出发站
     */
    public String startStationCode;

    /**
     * 到达站
     */
    public String endStationCode;

    /**
     * 单程票张数
     */
    public int singleTicketNum;
    /**
     * 单程票单价
     */
    public int singleTicketPrice;
    /**
     * 单程票类型
     */
    public String singleTicketType;

    /**
     * 二级场景编号
     */
    public String sceneS3No;

    /**
     * 业务ID
     */
    public String serviceId;

    /**
     * 钱包ID
     */
    public String walletId;

    @Override
    public String toString() {
        return "RequestOrderRq{" +
                "cityCode='" + cityCode + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", orderS1Source='" + orderS1Source + '\'' +
                ", orderM3Source='" + orderM3Source + '\'' +
                ", sceneM3No='" + sceneM3No + '\'' +
                ", ticketType='" + ticketType + '\'' +
                ", payAccount='" + payAccount + '\'' +
                ", payChannelCode='" + payChannelCode + '\'' +
                ", orderAmount=" + orderAmount +
                ", payAmount=" + payAmount +
                ", discountAmount=" + discountAmount +
                ", couponId='" + couponId + '\'' +
                ", currencyNum=" + currencyNum +
                ", startStationCode='" + startStationCode + '\'' +
                ", endStationCode='" + endStationCode + '\'' +
                ", singleTicketNum=" + singleTicketNum +
                ", singleTicketPrice=" + singleTicketPrice +
                ", singleTicketType='" + singleTicketType + '\'' +
                ", sceneS3No='" + sceneS3No + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }

}
