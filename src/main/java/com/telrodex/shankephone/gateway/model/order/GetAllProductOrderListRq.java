/*
 * Request body for a paged product order list, filtered by categoryCode and orderStatus within one
 * city. pageInfo carries the paging position, and GetAllProductOrderListRs returns a pageInfo of
 * its own.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 产品订单列表接口请求数据
 */
public class GetAllProductOrderListRq extends Request {
    public String cityCode;         // 城市码
    public String osName;           // 手机系统信息
    /**
     * An int, so it defaults to 0 when left unset.
     */
    public int orderStatus;         // 订单状态
    public String categoryCode;     // 品类码
    public PageInfo pageInfo;       // 分页信息

    @Override
    public String toString() {
        return "GetAllProductOrderListRq{" +
                "cityCode='" + cityCode + '\'' +
                ", osName='" + osName + '\'' +
                ", orderStatus=" + orderStatus +
                ", categoryCode='" + categoryCode + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
