/*
 * Carries one order record as flat public String fields, so amounts, counts, dates, states and
 * codes are all kept as text. The class does no parsing or validation and has no behaviour beyond
 * toString. Any conversion to numbers or dates is left to the code that reads it. Any field not
 * assigned stays null.
 */
package com.telrodex.shankephone.gateway;

/**
 * 返回的订单列表类
 */
public class SearchOrderRs2 {

    //支付账号
    public String payAccount;

    //状态
    public String state;

    //订单号
    public String orderNo;

    //车票code
    public String productCode;

    //退款金额
    public String refundAmount;

    //起点线路code
    public String pickupLineCode;

    //创建时间
    public String createTime;

    //退款状态
    public String refundState;

    //交易时间
    public String paymentDate;

    //优惠金额
    public String discountAmount;

    //终点线路code
    public String getoffLineCode;

    //支付来源
    public String paySource;

    //退款日期
    public String refundAmountDate;

    //实际出票数量
    public String actualTicketNum;

    //起点站点code
    public String pickupStationCode;

    //城市code
    public String cityCode;

    //订单日期
    public String orderDate;

    //支付状态
    public String payStatus;

    //支付金额
    public String cashAmount;

    //时间戳
    public String timestamp;

    //优惠券金额
    public String couponAmount;

    //注册时间
    public String regDate;

    //订单类型
    public String orderType;

    //退款时间
    public String refundTime;

    //提票日期
    public String takeTicketDate;

    //支付类型
    public String paymentType;

    //支付时间
    public String payTime;

    //产品类型
    public String productType;

    //最后时间戳
    public String lastTimestamp;

    //合作伙伴号
    public String partnerNo;

    //订单来源
    public String orderSource;

    //取消的订单日期
    public String cancelOrderDate;

    //出票数量
    public String ticketNum;

    //是否启用
    public String enabled;

    //总金额
    public String totalAmount;

    //修改时间
    public String modifyTime;

    /**
     * Every field appears in declaration order, so adding a field means adding a matching pair
     * here; the output names the type SearchOrderRs, without the trailing 2.
     */
    @Override
    public String toString() {
        // Builds one line of KEY='value' pairs with upper-snake keys written by hand, so some
        // differ from the field names, for example T_TIMESTAMP for timestamp and CANCLE_ORDER_DATE
        // for cancelOrderDate. A null field prints as the text null, so a null payAccount gives
        // PAY_ACCOUNT='null'. Quotes inside values are not escaped.
        return "SearchOrderRs{" +
                "PAY_ACCOUNT='" + payAccount + '\'' +
                ", STATE='" + state + '\'' +
                ", ORDER_NO='" + orderNo + '\'' +
                ", PRODUCT_CODE='" + productCode + '\'' +
                ", REFUND_AMOUNT='" + refundAmount + '\'' +
                ", PICKUP_LINE_CODE='" + pickupLineCode + '\'' +
                ", CREATE_TIME='" + createTime + '\'' +
                ", REFUND_STATE='" + refundState + '\'' +
                ", PAYMENT_DATE='" + paymentDate + '\'' +
                ", DISCOUNT_AMOUT='" + discountAmount + '\'' +
                ", GETOFF_LINE_CODE='" + getoffLineCode + '\'' +
                ", PAY_SOURCE='" + paySource + '\'' +
                ", REFUND_AMOUNT_DATE='" + refundAmountDate + '\'' +
                ", ACTUAL_TICKET_NUM='" + actualTicketNum + '\'' +
                ", PICKUP_STATION_CODE='" + pickupStationCode + '\'' +
                ", CITY_CODE='" + cityCode + '\'' +
                ", ORDER_DATE='" + orderDate + '\'' +
                ", PAY_STATUS='" + payStatus + '\'' +
                ", CASH_AMOUNT='" + cashAmount + '\'' +
                ", T_TIMESTAMP='" + timestamp + '\'' +
                ", COUPON_AMOUNT='" + couponAmount + '\'' +
                ", REG_DATE='" + regDate + '\'' +
                ", ORDER_TYPE='" + orderType + '\'' +
                ", REFUND_TIME='" + refundTime + '\'' +
                ", TAKE_TICKET_DATE='" + takeTicketDate + '\'' +
                ", PAYMENT_TYPE='" + paymentType + '\'' +
                ", PAY_TIME='" + payTime + '\'' +
                ", PRODUCT_TYPE='" + productType + '\'' +
                ", T_LAST_TIMESTAMP='" + lastTimestamp + '\'' +
                ", PARTNER_NO='" + partnerNo + '\'' +
                ", ORDER_SOURCE='" + orderSource + '\'' +
                ", CANCLE_ORDER_DATE='" + cancelOrderDate + '\'' +
                ", TICKET_NUM='" + ticketNum + '\'' +
                ", ENABLED='" + enabled + '\'' +
                ", TOTAL_AMOUNT='" + totalAmount + '\'' +
                ", MODIFY_TIME='" + modifyTime + '\'' +
                '}';
    }
}
