package com.telrodex.shankephone.app.event;

/**
 * EventBus event posted when an order list resets its status filter; carries the filter's label
 * and code.
 */
public class OrderUpdateEvent {
    private final String statusName;
    private final int statusCode;

    public OrderUpdateEvent(String statusName, int statusCode) {
        this.statusName = statusName;
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
