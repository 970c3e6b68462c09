/*
 * Request body for the receive-activity call, which sends only cityCode and gets GetEventReceiveRs
 * back.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 用户领取活动接口请求数据
 */
public class GetEventReceiveRq extends BaseRequest {
    public String cityCode;

    @Override
    public String toString() {
        return "GetEventReceiveRq{" +
                "cityCode='" + cityCode + '\'' +
                '}';
    }
}
