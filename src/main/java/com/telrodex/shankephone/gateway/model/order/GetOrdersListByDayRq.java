/*
 * Request body for the paper-ticket order history. It carries three separate status selectors, one
 * each for scan-to-buy, ticket and ticket-machine orders, so each order kind has its own status
 * value in the one request. Alongside them go the fengMai dispatch details and the phone number,
 * city, OS and wallet that identify the caller, and GetOrdersListByDayRs carries the reply.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.componentservice.order.model.FengMai;

/**
 * 纸票历史订单列表接口请求数据
 */
public class GetOrdersListByDayRq extends Request {
    public FengMai fengMai;                // 调度系统信息
    public String coffeeOrderStatus;       // 扫码购订单请求类型
    public String ticketOrderStatus;       // 票务订单请求类型
    public String fengMaiOrderStatus;      // 购票设备订单请求类型
    public String phoneNumber;             // 手机号码
    public String cityCode;                // 城市码
    public String osName;                  // 手机系统信息
    public String walletId;

    @Override
    public String toString() {
        return "GetOrdersListByDayRq{" +
                "fengMai=" + fengMai +
                ", coffeeOrderStatus='" + coffeeOrderStatus + '\'' +
                ", ticketOrderStatus='" + ticketOrderStatus + '\'' +
                ", fengMaiOrderStatus='" + fengMaiOrderStatus + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", osName='" + osName + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
