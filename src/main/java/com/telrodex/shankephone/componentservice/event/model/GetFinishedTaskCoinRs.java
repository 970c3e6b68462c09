/*
 * Response to a coin claim: BaseResponse plus one result object describing the credited event,
 * order and amounts.
 */
package com.telrodex.shankephone.componentservice.event.model;

import com.telrodex.framework.http.model.BaseResponse;

public class GetFinishedTaskCoinRs extends BaseResponse {

    /**
     * Left null until set; toString then prints result=null instead of the nested fields.
     */
    public EventReceiveInfo result;

    @Override
    public String toString() {
        return "GetFinishedTaskCoinRs{" +
                "result=" + result +
                '}';
    }

    /**
     * EventReceiveInfo is an inner, non-static class, so each instance belongs to an enclosing
     * GetFinishedTaskCoinRs. Every value, amounts and signed counts included, is held as a String
     * and must be parsed before any arithmetic.
     */
    public class EventReceiveInfo {
        /**
         * 事件id
         */
        public String eventId;
        /**
         * 事件名称
         */
        public String eventName;
        /**
         * 积分币数量（流水值），正为加，负为减
         */
        public String currencyNum;
        /**
         * 优惠券数量（流水值），正为加，负为减
         */
        public String couponNum;
        /**
         * 积分币货币类型
         */
        public String changeType;
        /**
         * 珠贝流水值（+虚拟货币）
         */
        public String points;
        /**
         * 城市代码
         */
        public String cityCode;
        /**
         * 订单编号
         */
        public String orderNo;
        /**
         * 场景编号
         */
        public String sceneNo;
        /**
         * 合作商编号
         */
        public String partnerNo;
        /**
         * 订单总金额
         */
        public String orderAmount;
        /**
         * 优惠金额
         */
        public String prefAmount;
        /**
         * 支付金额
         */
        public String payAmount;

        /**
         * Each field is quoted, so an unset one prints as 'null' and a negative count such as -5
         * prints as '-5'.
         */
        @Override
        public String toString() {
            return "EventReceiveInfo{" +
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
}
