/*
 * Request body for looking up a single activity by eventId, scoped by cityCode and walletId, with
 * GetEventByIdRs carrying the answer.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 按活动ID查询活动接口请求数据
 */
public class GetEventByIdRq extends BaseRequest {
    public String eventId;     // 活动ID
    public String cityCode;    // 城市码
    public String walletId;

    @Override
    public String toString() {
        return "GetEventByIdRq{" +
                "eventId='" + eventId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
