/*
 * Reply giving a partnerNo string and a list of SingelTicketFixedPricePool entries, each of which
 * wraps one int singleTicketFixedPrice.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetTicketPriceListRs extends Response {
    private String partnerNo;
    /**
     * The list is null when the field is absent, while an empty list holds no price at all.
     */
    private List<SingelTicketFixedPricePool> ticketPriceList;

    public String getPartnerNo() {
        return partnerNo;
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
    }

    public List<SingelTicketFixedPricePool> getTicketPriceList() {
        return ticketPriceList;
    }

    public void setTicketPriceList(List<SingelTicketFixedPricePool> ticketPriceList) {
        this.ticketPriceList = ticketPriceList;
    }
}
