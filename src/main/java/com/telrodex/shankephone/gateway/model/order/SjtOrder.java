/*
 * Serializable data holder for one ticket order, covering order numbers and status, a date for
 * each step, the boarding and leaving stations and lines, ticket counts and amounts, the
 * take-ticket token and sequence number, and the actual entry and exit data. All fields are public
 * and unchecked, so unset strings are null and unset ints 0. toString prints every field in
 * declaration order.
 */
package com.telrodex.shankephone.gateway.model.order;

import java.io.Serializable;

public class SjtOrder implements Serializable {

    public String orderNo;
    /**
     * Held as an int code, and this class gives its values no meaning.
     */
    public int orderStatus;
    public String externalOrderNo;
    public String orderDate;
    public String paymentDate;
    public String cancelOrderDate;
    public String refundTicketDate;
    /**
     * This is a String, unlike the int fields ticketPrice, ticketTotalAmount and
     * payUponArrivalAmount, so any arithmetic that mixes refunds with those amounts needs a parse
     * first.
     */
    public String refundTicketAmount;
    public String takeTicketDate;
    public String pickupStationCode;
    public String pickupStationNameZH;
    public String getoffStationCode;
    public String getoffStationNameZH;
    public String singleTicketType;
    // 票价
    public int ticketPrice;
    // 订单总金额
    public int ticketTotalAmount;
    // 单票数量
    public int singleTicketNum;
    /**
     * completeTicketNum is a separate count from singleTicketNum, and nothing here checks that it
     * stays within singleTicketNum.
     */
    public int completeTicketNum;

    /**
     * The token and sequence number are kept as strings, and this class only stores them without
     * creating or checking them.
     */
    public String takeTicketToken;
    public String takeTicketSeqNum;
    /**
     * The sline and eline pairs each keep a background colour string next to a short name, with no
     * format check on either.
     */
    public String slineBgColor;
    public String slineShortName;
    public String elineBgColor;
    public String elineShortName;
    public String cityCode;
    public String categoryCode;
    public String categoryName;

    /**
     * The actualExit fields are stored apart from getoffStationCode and getoffLineCode, so the
     * recorded actual exit may differ from the getoff station.
     */
    public String actualExitlineBgColor;
    public String actualExitlineShortName;
    public String entryDatetime;
    public String exitDatetime;
    public String actualExitStationCode;
    public String actualExitStationName;
    // 补款金额
    public int payUponArrivalAmount;
    public String pickupLineCode;
    public String pickupLineName;
    public String getoffLineCode;
    public String getoffLineName;

    /**
     * A field added above must also be added here, or log output will silently omit it.
     */
    @Override
    public String toString() {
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
