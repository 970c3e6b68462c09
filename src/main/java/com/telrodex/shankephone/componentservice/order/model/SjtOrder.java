/*
 * Groups the fields of one ride order: identity and status; entry and exit station and line data
 * with display colour and short name; ticket price, count and totals; the pick-up token and
 * sequence number; and a separate set of actual-exit station and line fields alongside the booked
 * getoff ones. Status, price, totals, counts and payUponArrivalAmount are ints, while dates,
 * refundTicketAmount and all codes are Strings. Nothing here derives one value from another, so
 * ticketTotalAmount is set independently of ticketPrice and singleTicketNum. It is Serializable
 * without a declared serialVersionUID, so changing its fields changes the derived value.
 */
package com.telrodex.shankephone.componentservice.order.model;

import java.io.Serializable;

/**
 * 地铁乘车码订单
 */
public class SjtOrder implements Serializable {
    // 订单编号
    public String orderNo;
    // 订单状态
    public int orderStatus;
    // 外部订单号
    public String externalOrderNo;
    // 下单时间
    public String orderDate;
    // 支付时间
    public String paymentDate;
    // 撤单时间
    public String cancelOrderDate;
    // 退票时间
    public String refundTicketDate;
    // 退票金额
    public String refundTicketAmount;
    // 取票时间
    public String takeTicketDate;
    // 进站站点编码
    public String pickupStationCode;
    // 进站站点中文
    public String pickupStationNameZH;
    // 出站站点编码
    public String getoffStationCode;
    // 出站站点中文
    public String getoffStationNameZH;
    // 单程票类型
    public String singleTicketType;
    // 单程票单价
    public int ticketPrice;
    // 单程票总金额
    public int ticketTotalAmount;
    // 单程票数量
    public int singleTicketNum;
    // 已完成的票数量
    public int completeTicketNum;
    // 取票令牌
    public String takeTicketToken;
    // 取票流水号
    public String takeTicketSeqNum;
    // 进站线路背景色
    public String slineBgColor;
    // 进站线路短名
    public String slineShortName;
    // 出站线路背景色
    public String elineBgColor;
    // 出站线路短名
    public String elineShortName;
    // 城市编码
    public String cityCode;
    // 产品分类代码
    public String categoryCode;
    // 产品分类名称
    public String categoryName;
    // 实际出站线路背景色
    public String actualExitlineBgColor;
    // 实际出站线路短名
    public String actualExitlineShortName;
    // 入站时间
    public String entryDatetime;
    // 出站时间
    public String exitDatetime;
    // 实际出站站点编码
    public String actualExitStationCode;
    // 实际出站站点名称
    public String actualExitStationName;
    // 补车费金额
    public int payUponArrivalAmount;
    // 进站线路编码
    public String pickupLineCode;
    // 进站线路名称
    public String pickupLineName;
    // 出站线路编码
    public String getoffLineCode;
    // 出站线路名称
    public String getoffLineName;

    /**
     * Lists all thirty-eight fields in declaration order. A new field must be added here by hand
     * to appear in the output.
     */
    @Override
    public String toString() {
        // Int fields are printed bare and String fields in single quotes, so an unset int shows as
        // 0 while an unset String shows as 'null'. For a new instance with only orderNo set to S1,
        // the output starts SjtOrder{orderNo='S1', orderStatus=0, externalOrderNo='null', and
        // ticketPrice, ticketTotalAmount and payUponArrivalAmount all read 0. An unset amount
        // therefore cannot be told apart from a real zero, and an unset completeTicketNum reads
        // the same as none completed.
        return "SjtOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", orderStatus=" + orderStatus +
                ", externalOrderNo='" + externalOrderNo + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", paymentDate='" + paymentDate + '\'' +
                ", cancelOrderDate='" + cancelOrderDate + '\'' +
                ", refundTicketDate='" + refundTicketDate + '\'' +
                ", refundTicketAmount='" + refundTicketAmount + '\'' +
                ", takeTicketDate='" + takeTicketDate + '\'' +
                ", pickupStationCode='" + pickupStationCode + '\'' +
                ", pickupStationNameZH='" + pickupStationNameZH + '\'' +
                ", getoffStationCode='" + getoffStationCode + '\'' +
                ", getoffStationNameZH='" + getoffStationNameZH + '\'' +
                ", singleTicketType='" + singleTicketType + '\'' +
                ", ticketPrice=" + ticketPrice +
                ", ticketTotalAmount=" + ticketTotalAmount +
                ", singleTicketNum=" + singleTicketNum +
                ", completeTicketNum=" + completeTicketNum +
                ", takeTicketToken='" + takeTicketToken + '\'' +
                ", takeTicketSeqNum='" + takeTicketSeqNum + '\'' +
                ", slineBgColor='" + slineBgColor + '\'' +
                ", slineShortName='" + slineShortName + '\'' +
                ", elineBgColor='" + elineBgColor + '\'' +
                ", elineShortName='" + elineShortName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", actualExitlineBgColor='" + actualExitlineBgColor + '\'' +
                ", actualExitlineShortName='" + actualExitlineShortName + '\'' +
                ", entryDatetime='" + entryDatetime + '\'' +
                ", exitDatetime='" + exitDatetime + '\'' +
                ", actualExitStationCode='" + actualExitStationCode + '\'' +
                ", actualExitStationName='" + actualExitStationName + '\'' +
                ", payUponArrivalAmount=" + payUponArrivalAmount +
                ", pickupLineCode='" + pickupLineCode + '\'' +
                ", pickupLineName='" + pickupLineName + '\'' +
                ", getoffLineCode='" + getoffLineCode + '\'' +
                ", getoffLineName='" + getoffLineName + '\'' +
                '}';
    }
}
