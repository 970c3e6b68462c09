/*
 * Reply holding one int, ticketPrice. As a primitive, it reads 0 when the field is absent.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class GetTicketPriceByStationRs extends Response {
    private int ticketPrice;

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }
}
