/*
 * Carries the outcome of order processing for an activity: the event that applied, the currency,
 * coupons and points it yields, and the order's original, reduced and paid amounts. It is the
 * payload of GetEventOrderCurrencyRs, and every value, amounts included, is a string.
 */
package com.telrodex.shankephone.gateway.model.home;

import java.io.Serializable;

/**
 * 获取订单处理结果接口返回数据
 */
public class EventOrderCurrency implements Serializable {
    public String eventId;         // 活动ID
    public String eventName;       // 活动名称
    public String currencyNum;     // 货币数量
    public String couponNum;       // 优惠券数量
    public String changeType;      // 转换类型
    public String points;          // 奖励积分
    public String cityCode;        // 城市码
    public String orderNo;         // 订单号
    public String sceneNo;         // 场景码
    public String partnerNo;       // 第三方订单号
    /**
     * orderAmount, prefAmount and payAmount arrive as three separate strings, and nothing here
     * derives one from the others.
     */
    public String orderAmount;     // 原订单金额
    public String prefAmount;      // 立减
    public String payAmount;       // 订单支付金额

    /**
     * Prints all thirteen fields in declaration order.
     */
    @Override
    public String toString() {
        return "EventOrderCurrency{" +
                "eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", currencyNum='" + currencyNum + '\'' +
                ", couponNum='" + couponNum + '\'' +
                ", changeType='" + changeType + '\'' +
                ", points='" + points + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", partnerNo='" + partnerNo + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", prefAmount='" + prefAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                '}';
    }
}
