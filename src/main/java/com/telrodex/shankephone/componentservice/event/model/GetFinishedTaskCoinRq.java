/*
 * Request for claiming task coins: city code, event ID and rule type as public strings on top of
 * BaseRequest; toString prints only these three.
 */
package com.telrodex.shankephone.componentservice.event.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 领取积分币
 */
public class GetFinishedTaskCoinRq extends BaseRequest {

    public String cityCode;

    /**
     * 活动ID
     */
    public String eventId;

    public String ruleType;

    @Override
    public String toString() {
        return "GetFinishedTaskCoinRq{" +
                "cityCode='" + cityCode + '\'' +
                ", eventId='" + eventId + '\'' +
                ", ruleType='" + ruleType + '\'' +
                '}';
    }
}
