/*
 * Paging holder shared by the bbs and inbox list requests and responses; its three ints default to
 * 0 and no setter checks range, so a pageNumber of 0 or a negative pageSize passes through
 * unchanged.
 */
package com.telrodex.shankephone.gateway.model;

public class PageInfo {
    private int pageNumber;
    private int pageSize;
    private int totalPage;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
