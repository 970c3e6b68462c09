/*
 * Request body for receiving an activity reward. All five fields are public strings that the
 * caller sets directly before sending. It is the same as ActivitieReceiveByOrderRq except that it
 * has no order number.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

public class ActivitieReceiveRq extends Request {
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


    public ActivitieReceiveRq() {
    }

    /**
     * Each value is printed in quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        return "ActivitieReceiveRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", activityId='" + activityId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", ruleType='" + ruleType + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
