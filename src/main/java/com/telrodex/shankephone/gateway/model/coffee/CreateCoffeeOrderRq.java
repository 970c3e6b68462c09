/*
 * Request body for placing a coffee order, filled in only through setters. No getters exist, so
 * other classes can reach the private fields only by reflection. It carries the buyer's phone
 * number, the office code and take time, the goods list, coupon data, an address with recipient
 * name, contact number, gender and coordinates, plus order kind and an on-account flag.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

import java.util.List;

/**
 * 创建咖啡订单请求：orderKind 0 堂食/自提，1 外卖
 */
public class CreateCoffeeOrderRq extends Request {
    private String phoneNumber;
    private String officeCode;
    /**
     * Stays 0 when setTakeTime is never called; nothing here ties it to the current time.
     */
    private long takeTime;
    private String remark;
    /**
     * Each OrderGoods carries goodsId, count, kwList and price. The list is stored as passed, not
     * copied, so later edits to it also change this request.
     */
    private List<OrderGoods> goodsList;
    private String couponId;
    private String couponCode;
    private String giveCouponId;
    /**
     * Defaults to 0 when unset; nothing here checks it against giveCouponId.
     */
    private int giveCouponNum;
    /**
     * type and orderKind are separate ints, and both default to 0 when their setters are not
     * called.
     */
    private int type;
    private String address;
    private String receiptName;
    private String telephoneNumber;
    private String gender;
    /**
     * Coordinates are held as strings, so they keep whatever formatting the caller gives, for
     * example "121.47".
     */
    private String longitude;
    private String latitude;
    /**
     * If setOrderKind is never called, the value is 0, which is the dine-in/pickup kind.
     */
    private int orderKind;
    /**
     * A string flag, not a boolean; its accepted values are not fixed here.
     */
    private String isOnaccount;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setGiveCouponId(String giveCouponId) {
        this.giveCouponId = giveCouponId;
    }

    public void setGiveCouponNum(int giveCouponNum) {
        this.giveCouponNum = giveCouponNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setOrderKind(int orderKind) {
        this.orderKind = orderKind;
    }

    public void setIsOnaccount(String isOnaccount) {
        this.isOnaccount = isOnaccount;
    }
}
