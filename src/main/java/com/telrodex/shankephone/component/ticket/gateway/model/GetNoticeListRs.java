/*
 * Reply for the notice list as three public fields: a notice string, a list of unfinished ticket
 * orders and a list of Affiche entries. Either list is null until assigned, so readers check
 * before iterating.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * Get Notice List
 */
public class GetNoticeListRs extends Response {

    public String noticeInfo;
    public List<UnFinishTicketOrder> unFinishTicketOrderList;
    public List<Affiche> afficheList;

    @Override
    public String toString() {
        return "GetNoticeListRs{" +
                "noticeInfo='" + noticeInfo + '\'' +
                ", unFinishTicketOrderList=" + unFinishTicketOrderList +
                ", afficheList=" + afficheList +
                '}';
    }

}
