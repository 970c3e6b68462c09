/*
 * Reply carrying a list of UnFinishTicketOrder entries. Each entry has an int status, an order
 * number, a category code and three station name strings.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetUnFinishTicketOrderRs extends Response {
    private List<UnFinishTicketOrder> unFinishTicketOrderList;

    public List<UnFinishTicketOrder> getUnFinishTicketOrderList() {
        return unFinishTicketOrderList;
    }

    public void setUnFinishTicketOrderList(List<UnFinishTicketOrder> unFinishTicketOrderList) {
        this.unFinishTicketOrderList = unFinishTicketOrderList;
    }
}
