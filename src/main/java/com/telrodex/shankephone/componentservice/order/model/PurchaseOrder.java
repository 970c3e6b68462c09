/*
 * Exposes a ticket purchase order through getters. Apart from the three fields the class declares
 * itself, each getter returns a field inherited from SjtOrder, so those fields must stay visible
 * to this subclass. Money values are mixed: ticketPrice, ticketTotalAmount, payUponArrivalAmount
 * and refundAmount are ints, while refundRate and refundTicketAmount are strings, so callers must
 * treat them differently.
 */
package com.telrodex.shankephone.componentservice.order.model;

/**
 * A single-journey ticket purchase order as the ticket gateway returns it: the fields of SjtOrder,
 * read through getters.
 */
public class PurchaseOrder extends SjtOrder {
    /**
     * These three fields are public, so they can be set directly as well as read through getters;
     * the int refundAmount is 0 when absent.
     */
    public String cityName;
    public String refundRate;
    public int refundAmount;

    /**
     * Inherited fields are returned as they are, so a value missing from the reply reads as null
     * for a string and 0 for an int.
     */
    public String getTakeTicketToken() {
        return takeTicketToken;
    }

    public String getRefundRate() {
        return refundRate;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getSingleTicketNum() {
        return singleTicketNum;
    }

    public String getGetoffStationNameZH() {
        return getoffStationNameZH;
    }

    public int getTicketTotalAmount() {
        return ticketTotalAmount;
    }

    public String getPickupStationNameZH() {
        return pickupStationNameZH;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    /**
     * refundTicketAmount is a string while refundAmount is an int, so the two cannot be compared
     * without parsing.
     */
    public String getRefundTicketAmount() {
        return refundTicketAmount;
    }

    public int getPayUponArrivalAmount() {
        return payUponArrivalAmount;
    }

    public String getExitDatetime() {
        return exitDatetime;
    }

    public String getTakeTicketDate() {
        return takeTicketDate;
    }

    public String getCancelOrderDate() {
        return cancelOrderDate;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public String getActualExitStationName() {
        return actualExitStationName;
    }

    public String getRefundTicketDate() {
        return refundTicketDate;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getGetoffStationCode() {
        return getoffStationCode;
    }

    public int getCompleteTicketNum() {
        return completeTicketNum;
    }

    public String getEntryDatetime() {
        return entryDatetime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPickupStationCode() {
        return pickupStationCode;
    }

    public String getSingleTicketType() {
        return singleTicketType;
    }

    public String getPickupLineCode() {
        return pickupLineCode;
    }

    public String getGetoffLineCode() {
        return getoffLineCode;
    }

    public String getCityName() {
        return cityName;
    }
}
