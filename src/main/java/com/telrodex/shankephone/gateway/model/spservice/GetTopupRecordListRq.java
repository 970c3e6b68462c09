/*
 * Request for a page of records, giving the PageInfo to fetch along with a category code and an
 * int order status. GetTopupRecordListRs returns the page.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class GetTopupRecordListRq extends Request {
    private PageInfo pageInfo;
    private String categoryCode;
    /**
     * As a primitive, orderStatus reads 0 when unset, which is the same as an explicit 0.
     */
    private int orderStatus;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
