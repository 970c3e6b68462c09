/*
 * Request body for receiving an activity reward tied to an order. It has the five fields of
 * ActivitieReceiveRq plus receiveOrderNo, all public strings set directly.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

public class ActivitieReceiveByOrderRq extends Request {
    //参赛人员、发放对象
    public String phoneNo;
    //活动编号
    public String activityId;
    //城市代码
    public String cityCode;
    //优惠券类型
    public String ruleType;
    //来源渠道
    public String source;
    /**
     * The only field ActivitieReceiveRq lacks; it names the order the reward is received against.
     */
    public String receiveOrderNo;


    public ActivitieReceiveByOrderRq() {
    }

    /**
     * Output starts with the label ActivitieReceiveRq and lists all six fields, with
     * receiveOrderNo last.
     */
    @Override
    public String toString() {
        return "ActivitieReceiveRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", activityId='" + activityId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", ruleType='" + ruleType + '\'' +
                ", source='" + source + '\'' +
                ", receiveOrderNo='" + receiveOrderNo + '\'' +
                '}';
    }
}
