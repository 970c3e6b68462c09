/*
 * Reply returning one page of PurchaseOrder entries together with the PageInfo that describes that
 * page.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.gateway.model.PageInfo;
import java.util.List;

public class GetTicketOrderListRs extends Response {
    private List<PurchaseOrder> purchaseOrderList;
    /**
     * PageInfo is the same type that GetTopupRecordListRq sends and GetTopupRecordListRs returns,
     * so paging uses one shape across both groups.
     */
    private PageInfo pageInfo;

    public List<PurchaseOrder> getPurchaseOrderList() {
        return purchaseOrderList;
    }

    public void setPurchaseOrderList(List<PurchaseOrder> purchaseOrderList) {
        this.purchaseOrderList = purchaseOrderList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
