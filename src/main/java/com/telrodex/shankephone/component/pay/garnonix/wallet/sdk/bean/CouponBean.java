/*
 * Serializable data for one coupon. Only six of its eighteen fields have getters; the other twelve
 * are written through setters but never read back by this class.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

import java.io.Serializable;

/**
 * A coupon of the wallet checkout.
 */
public class CouponBean implements Serializable {
    /**
     * couponCode and code are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    private String couponCode;
    private String name;
    private String payWay;
    /**
     * The start and end dates stay strings; no date parsing happens in this class.
     */
    private String dtStart;
    private String dtEnd;
    private String memo;
    private String area;
    private String belongMerchants;
    /**
     * As a double, amounts add with binary rounding, so 0.1 + 0.2 gives 0.30000000000000004, and
     * sums need rounding before they are shown.
     */
    private double amount;
    /**
     * type and status are primitives, so they read 0 until set, unlike the String fields, which
     * read null.
     */
    private int type;
    private int status;
    private String code;
    private String description;
    private String remark;
    private String scope;
    private String subtitle;
    private String imageUrl;
    private String useRule;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBelongMerchants(String belongMerchants) {
        this.belongMerchants = belongMerchants;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }
}
