/*
 * Plain data holder for one order together with its detail lines, pay info and delivery contact
 * fields. Every field is public and unchecked, so unset strings stay null and unset ints stay 0.
 * toString joins all of them into one line for logging.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import java.util.List;

public class TTasteOrder {
    public String orderNo;
    /**
     * orderAmount and orderTotalAmount are separate ints, and nothing here derives one from the
     * other, so callers must keep them consistent themselves.
     */
    public int orderAmount;
    public int orderTotalAmount;
    public String voucherValue;
    public String voucherType;
    public int refundAmount;
    /**
     * Stored as a bare int code, and this class gives its values no meaning.
     */
    public int orderState;
    public String payType;
    public String payTime;
    public String takeAwayTime;
    public String takeTime;
    public String createTime;
    public String refundReason;
    public String deptName;
    public String refundTime;
    public String orderId;
    /**
     * May be null or empty, in which case toString prints null or []. Otherwise toString relies on
     * each TTasteOrderDetail's own toString for the lines.
     */
    public List<TTasteOrderDetail> tTasteOrderDetailList;
    public String remarks;
    public GarnonixPayInfo payInfo;
    public String deptAddress;
    public String address;
    public String receiptName;
    public String telephoneNumber;
    public String gender;
    //配送金额
    public String distributionFee;
    //订单类型
    public String orderType;

    /**
     * Fields are printed in declaration order. A field added above is left out of log output
     * unless it is added here too.
     */
    @Override
    public String toString() {
        return "TTasteOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", orderAmount=" + orderAmount +
                ", orderTotalAmount=" + orderTotalAmount +
                ", voucherValue='" + voucherValue + '\'' +
                ", voucherType='" + voucherType + '\'' +
                ", refundAmount=" + refundAmount +
                ", orderState=" + orderState +
                ", payType='" + payType + '\'' +
                ", payTime='" + payTime + '\'' +
                ", takeAwayTime='" + takeAwayTime + '\'' +
                ", takeTime='" + takeTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", refundReason='" + refundReason + '\'' +
                ", deptName='" + deptName + '\'' +
                ", refundTime='" + refundTime + '\'' +
                ", orderId='" + orderId + '\'' +
                ", tTasteOrderDetailList=" + tTasteOrderDetailList +
                ", remarks='" + remarks + '\'' +
                ", payInfo=" + payInfo +
                ", deptAddress='" + deptAddress + '\'' +
                ", address='" + address + '\'' +
                ", receiptName='" + receiptName + '\'' +
                ", telephoneNumber='" + telephoneNumber + '\'' +
                ", gender='" + gender + '\'' +
                ", distributionFee='" + distributionFee + '\'' +
                ", orderType='" + orderType + '\'' +
                '}';
    }
}
