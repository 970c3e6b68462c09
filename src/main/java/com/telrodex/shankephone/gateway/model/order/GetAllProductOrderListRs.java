/*
 * Response holding one page of UniversalOrder entries in orderList, together with the pageInfo
 * returned for that page.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.gateway.model.PageInfo;

import java.util.List;

/**
 * 产品订单列表接口返回数据
 */
public class GetAllProductOrderListRs extends Response {
    public List<UniversalOrder> orderList;      // 订单列表
    public PageInfo pageInfo;                   // 分页信息

    @Override
    public String toString() {
        return "GetAllProductOrderListRs{" +
                "orderList=" + orderList +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
