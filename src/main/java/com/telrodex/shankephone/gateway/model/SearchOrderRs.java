/*
 * Response with one page of order records plus the user's total order count and page count, both
 * counts as strings.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseResponse;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息接口
 */
public class SearchOrderRs extends BaseResponse {

   /**
    * Starts as an empty ArrayList, so reading it before any data arrives gives no entries rather
    * than null, unless something later assigns null.
    */
   public List<OrderBigData> reSponseJson = new ArrayList<>();
   public String totalCount; // 用户订单总数
   public String pageCount; // 分页数量

    @Override
    public String toString() {
        return "SearchOrderRs{" +
                "reSponseJson=" + reSponseJson +
                ", totalCount='" + totalCount + '\'' +
                ", pageCount='" + pageCount + '\'' +
                '}';
    }
}
