/*
 * Request body for a device's order history, in which fengMai carries the dispatch-system details,
 * orderStatus selects which orders come back, and phoneNumber, cityCode, osName and walletId
 * identify the user and client. The reply is FindOrdersListRs.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.componentservice.order.model.FengMai;

/**
 * 设备历史订单列表接口请求数据
 */
public class FindOrdersListRq extends Request {
    public FengMai fengMai;            // 调度系统信息
    /**
     * A string here, unlike the int orderStatus in GetAllProductOrderListRq.
     */
    public String orderStatus;         // 订单请求类型
    public String phoneNumber;         // 手机号码
    public String cityCode;            // 城市码
    public String osName;              // 手机系统信息
    public String walletId;

    @Override
    public String toString() {
        return "FindOrdersListRq{" +
                "fengMai=" + fengMai +
                ", orderStatus='" + orderStatus + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", osName='" + osName + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
