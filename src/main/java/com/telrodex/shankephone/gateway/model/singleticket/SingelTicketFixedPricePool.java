/*
 * One element of GetTicketPriceListRs's price list, wrapping a single int price that reads 0 when
 * absent.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

public class SingelTicketFixedPricePool {
    private int singleTicketFixedPrice;

    public int getSingleTicketFixedPrice() {
        return singleTicketFixedPrice;
    }

    public void setSingleTicketFixedPrice(int singleTicketFixedPrice) {
        this.singleTicketFixedPrice = singleTicketFixedPrice;
    }
}
