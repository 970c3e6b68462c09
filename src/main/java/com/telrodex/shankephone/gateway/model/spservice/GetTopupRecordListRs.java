/*
 * Reply returning one page of TopupRecord entries plus the PageInfo for that page. It has the same
 * shape GetTicketOrderListRs uses to page PurchaseOrder entries.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;
import java.util.List;

public class GetTopupRecordListRs extends Response {
    private List<TopupRecord> topupRecordList;
    private PageInfo pageInfo;

    public List<TopupRecord> getTopupRecordList() {
        return topupRecordList;
    }

    public void setTopupRecordList(List<TopupRecord> topupRecordList) {
        this.topupRecordList = topupRecordList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
