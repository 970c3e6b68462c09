/*
 * Response giving an isEmpYn flag and a list of TicketInfo; toString prints both, with the list
 * printed through each element's toString.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetEmpInfoRs extends Response {
    /**
     * 员工标识 Y是 N否
     */
    public String isEmpYn;

    public List<TicketInfo> ticketList;

    @Override
    public String toString() {
        return "GetEmpInfoRs{" +
                "isEmpYn='" + isEmpYn + '\'' +
                ", ticketList=" + ticketList +
                '}';
    }
}
