/*
 * Response that holds the per-order limit as a primitive int.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * How many single-journey tickets one order may hold.
 */
public class GetBuySinlgeTicketMaxNumRs extends Response {

    /**
     * An int cannot be null, so until the setter runs this reads as 0, the same as a real limit of
     * zero.
     */
    private int buySinlgeTicketMaxNum;

    public int getBuySinlgeTicketMaxNum() {
        return buySinlgeTicketMaxNum;
    }

    public void setBuySinlgeTicketMaxNum(int buySinlgeTicketMaxNum) {
        this.buySinlgeTicketMaxNum = buySinlgeTicketMaxNum;
    }

    @Override
    public String toString() {
        return "GetBuySinlgeTicketMaxNumRs{" +
                "buySinlgeTicketMaxNum=" + buySinlgeTicketMaxNum +
                '}';
    }
}
