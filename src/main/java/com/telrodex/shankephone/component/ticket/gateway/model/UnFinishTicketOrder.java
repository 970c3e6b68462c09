package com.telrodex.shankephone.component.ticket.gateway.model;

import java.io.Serializable;

/**
 * An order of the user that is paid and not yet used up, shown as a notice on the ticket home.
 */
public class UnFinishTicketOrder implements Serializable {

    public String orderNo;
    public String categoryCode;
    /**
     * 14: the ride is taken and the order waits to be closed.
     */
    public int orderStatus;

    @Override
    public String toString() {
        return "UnFinishTicketOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", orderStatus=" + orderStatus +
                '}';
    }
}
