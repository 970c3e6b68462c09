/*
 * Carries the data for a new coffee order as public mutable fields, with no validation or defaults
 * beyond Java's own: null for strings and the list, and zero for the numbers. Coupon, gift coupon,
 * pickup, delivery address and account settings all sit side by side, so a caller fills only the
 * fields its order needs. toString prints every one of the fifteen fields, which is useful for
 * logging a request before it is sent.
 */
package com.telrodex.shankephone.coffee.order;

import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;

import java.util.List;

public class CreateOrder {
    public String phoneNumber;
    public String officeCode;//网点code
    public long takeTime;//自提时间
    public String remark;//备注
    public List<OrderGoods> goodsList;//商品信息列表
    public String couponId;//优惠券id
    public String couponCode;// 优惠券code
    public String giveCouponId;//赠送的优惠券id
    public int giveCouponNum;//赠送的优惠券数量
    public int type;
    public String address;//送餐地址文字描述
    /**
     * The coordinates are kept as strings, so no numeric range is checked here.
     */
    public String addressLongitude;//送餐地址经度
    public String addressLatitude;//送餐地址纬度
    public int orderKind;//订单交易类型
    public String isOnaccount;//是否挂账

    @Override
    public String toString() {
        // Quoted fields print null as 'null'; for example, an unset remark gives remark='null'.
        // goodsList is printed through the list's own toString.
        return "CreateOrder{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", officeCode='" + officeCode + '\'' +
                ", takeTime=" + takeTime +
                ", remark='" + remark + '\'' +
                ", goodsList=" + goodsList +
                ", couponId='" + couponId + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", giveCouponId='" + giveCouponId + '\'' +
                ", giveCouponNum=" + giveCouponNum +
                ", type=" + type +
                ", address='" + address + '\'' +
                ", addressLongitude='" + addressLongitude + '\'' +
                ", addressLatitude='" + addressLatitude + '\'' +
                ", orderKind=" + orderKind +
                ", isOnaccount='" + isOnaccount + '\'' +
                '}';
    }
}
