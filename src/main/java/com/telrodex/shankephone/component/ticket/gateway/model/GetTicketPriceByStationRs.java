/*
 * Response pairing the fare with the partner number as a string.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * The fare in fen between two stations and the partner that sells it.
 */
public class GetTicketPriceByStationRs extends Response {

    /**
     * The fare is a whole number of fen: 200 means 2 yuan. Being an int, it reads 0 until set.
     */
    private int ticketPrice;
    private String partnerNo;

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getPartnerNo() {
        return partnerNo;
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
    }

    @Override
    public String toString() {
        // The price prints as a bare number and partnerNo in quotes.
        return "GetTicketPriceByStationRs{" +
                "ticketPrice=" + ticketPrice +
                ", partnerNo='" + partnerNo + '\'' +
                '}';
    }
}
