/*
 * Request body for listing the activities of one type, chosen by typeId and scoped by cityCode and
 * walletId, with GetEventByTypeIdRs carrying the answer.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 按活动类型查询活动接口请求数据
 */
public class GetEventByTypeIdRq extends BaseRequest {
    public String typeId;      // 活动类型ID
    public String cityCode;    // 城市码
    public String walletId;

    @Override
    public String toString() {
        return "GetEventByTypeIdRq{" +
                "typeId='" + typeId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
