/*
 * Holds one shop order: its amounts, voucher, refund and payment details, a list of
 * TTasteOrderDetail line items, the store's name, address, phone, coordinates and opening hours,
 * and the receiver's contact details. Amounts and state are ints, voucherValue and distributionFee
 * are Strings, and the coordinates are doubles. No field is derived from another. toString renders
 * the detail list and payInfo through their own toString methods.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import java.util.List;

public class TTasteOrder {
    public String orderNo;		 	// 订单号
    /**
     * orderAmount, orderTotalAmount and refundAmount are separate ints with no relation enforced
     * here, and distributionFee is a String, so the total is never computed from amount plus fee
     * in this class.
     */
    public int orderAmount;		// 订单金额
    public int orderTotalAmount;   // 订单总金额
    public String voucherValue;		// 券面值
    public String voucherType;     // 券类型
    public int refundAmount;        // 退款金额
    public int orderState; 	    // 订单状态
    public String payType;			// 支付方式
    public String payTime;			// 支付时间
    public String takeAwayTime;	// 自取核单时间
    public String takeTime;		// 自提取餐时间
    public String createTime;		// 创建时间
    public String refundReason;	// 退款原因
    public String deptName;		// 商户门店名称
    public String refundTime;
    public String orderId;			// 订单ID
    /**
     * The list prints through its own toString, which calls TTasteOrderDetail.toString for each
     * entry; a null list prints as null.
     */
    public List<TTasteOrderDetail> tTasteOrderDetailList;		// 订单详情
    public String remarks;			// 备注
    public GarnonixPayInfo payInfo;			// 支付信息
    public String deptAddress;		//  商户门店地址
    public String telphone;		// 商户门店联系电话
    public String address;
    public String receiptName;		// 收货人姓名
    public String telephoneNumber;	// 收货人电话
    public String gender;			// 收货人性别
    public String distributionFee;	// 配送费用
    public String orderType;		// 订单类型
    public String deliveryStatus;
    public String officeCode;
    /**
     * Coordinates are primitive doubles, so an unset location reads 0.0 rather than null and
     * cannot be told apart from a real zero.
     */
    public double longitude;
    public double latitude;
    // 营业时间
    public String startTime;
    public String endTime;
    public String isOnaccount;
    public String deptPic;

    @Override
    public String toString() {
        // Strings appear in single quotes and numbers bare, so an unset orderAmount prints 0 while
        // an unset orderNo prints 'null'.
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
                ", telphone='" + telphone + '\'' +
                ", address='" + address + '\'' +
                ", receiptName='" + receiptName + '\'' +
                ", telephoneNumber='" + telephoneNumber + '\'' +
                ", gender='" + gender + '\'' +
                ", distributionFee='" + distributionFee + '\'' +
                ", orderType='" + orderType + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", officeCode='" + officeCode + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", isOnaccount='" + isOnaccount + '\'' +
                ", deptPic='" + deptPic + '\'' +
                '}';
    }
}
