/*
 * Response for the by-type lookup, where result is a list of EventInfo that toString prints
 * through the list's own formatting of each element.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseResponse;

import java.util.List;

/**
 * 按活动类型查询活动接口返回数据
 */
public class GetEventByTypeIdRs extends BaseResponse {
    public List<EventInfo> result;     // 活动信息列表

    @Override
    public String toString() {
        return "GetEventByTypeIdRs{" +
                "result=" + result +
                '}';
    }
}
