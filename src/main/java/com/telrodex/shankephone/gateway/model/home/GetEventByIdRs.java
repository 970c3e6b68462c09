/*
 * Response for the single-activity lookup, where result holds one EventInfo and toString nests
 * that object's own field listing.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * 按活动ID查询活动接口返回数据
 */
public class GetEventByIdRs extends BaseResponse {
    public EventInfo result;     // 活动信息

    @Override
    public String toString() {
        return "GetEventByIdRs{" +
                "result=" + result +
                '}';
    }
}
