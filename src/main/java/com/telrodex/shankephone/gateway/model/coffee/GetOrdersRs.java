/*
 * Response with one page of TTasteOrder records and its paging info.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;

import java.util.List;

public class GetOrdersRs extends Response {
    public List<TTasteOrder> orderList;
    /**
     * The type is written in full because PageInfo lives in the parent model package and is not
     * imported here.
     */
    public com.telrodex.shankephone.gateway.model.PageInfo PageInfo;

    @Override
    public String toString() {
        return "GetOrdersRs{" +
                "orderList=" + orderList +
                ", pageInfo=" + PageInfo +
                '}';
    }
}
