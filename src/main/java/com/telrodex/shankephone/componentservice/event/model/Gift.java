/*
 * Holds one coupon entry of a gift pack as read-only data. No setter or constructor assigns the
 * fields, so they stay null unless something fills them reflectively, as the JSON parsing of the
 * pack does.
 */
package com.telrodex.shankephone.componentservice.event.model;

/**
 * One coupon of a gift pack.
 */
public class Gift {
    private String activityId;
    private String ruleType;
    private String couponName;
    private String description;
    private String denomShow;
    private String sceneNo;

    public String getActivityId() {
        return activityId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getDescription() {
        return description;
    }

    public String getDenomShow() {
        return denomShow;
    }

    public String getSceneNo() {
        return sceneNo;
    }
}
