/*
 * Request for a paged search of a user's orders, filtered by phone number, product type, order
 * status and city code, with currentPage and pageSize sent as strings; SearchOrderRs returns the
 * resulting page.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

public class SearchOrderRq extends BaseRequest {


    /**
     * 手机号phoneNo
     * 订单类型productType
     * 订单状态orderStatus
     * 城市code cityCode
     * 每页几页data currentPage
     * 每页数量数  pageSize
     */

    public String phoneNo;
    public String productType;

    public String orderStatus;
    public String cityCode;
    /**
     * Both paging values are strings, so any numeric check, such as pageSize being greater than 0,
     * needs parsing first.
     */
    public String currentPage;
    public String pageSize;

    @Override
    public String toString() {
        return "SearchOrderRs{" +
                "phoneNo='" + phoneNo + '\'' +
                ", productType='" + productType + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", currentPage='" + currentPage + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
