/*
 * Stores one product's detail as fourteen text properties reached only through plain getters and
 * setters. Prices, discount, free-shipping threshold and stock are all strings, so any arithmetic
 * or comparison needs parsing by the caller, and a value that is not numeric is stored without
 * complaint. Nothing links the fields: a promotion price above the sale price, or a stock of "-1",
 * is kept as given.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;

public class GoodDetail implements Serializable {

    /**
     * Setters store exactly the reference passed, including null, so an unset field stays null
     * rather than becoming empty text.
     */
    private String mallId;              //商品编号
    private String goodsName;           //商品名称
    private String picB;                //商品主图
    private String goodsInfoPic;        //商品详情主图
    private String goodsInfo;           //商品详情
    /**
     * Kept as text, so "19.90" and "19.9" differ as strings; parse before comparing with
     * promotionPrice.
     */
    private String salePrice;           //商品售价
    private String promotionPrice;      //商品促销价
    private String discountValue;       //商品折扣
    private String goodsType;           //商品分类
    /**
     * Stored as a string, so an on-sale check is a string comparison and null means the value was
     * never set.
     */
    private String saleStatus;          //商品在售
    private String refundType;          //退货方式
    private String remarks;             //退货备注说明
    private String packageFee;          //包邮门槛
    /**
     * A string here, unlike the int counts in EventBuyTimes, so the two must be converted before
     * they can be compared.
     */
    private String stock;               //商品库存

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPicB() {
        return picB;
    }

    public void setPicB(String picB) {
        this.picB = picB;
    }

    public String getGoodsInfoPic() {
        return goodsInfoPic;
    }

    public void setGoodsInfoPic(String goodsInfoPic) {
        this.goodsInfoPic = goodsInfoPic;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(String packageFee) {
        this.packageFee = packageFee;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Builds a one-line dump by concatenation with every field wrapped in single quotes, so an
     * unset field prints as 'null', indistinguishable from the literal text null.
     */
    @Override
    public String toString() {
        return "GoodDetail{" +
                "mallId='" + mallId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", picB='" + picB + '\'' +
                ", goodsInfoPic='" + goodsInfoPic + '\'' +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", discountValue='" + discountValue + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", saleStatus='" + saleStatus + '\'' +
                ", refundType='" + refundType + '\'' +
                ", remarks='" + remarks + '\'' +
                ", packageFee='" + packageFee + '\'' +
                ", stock='" + stock + '\'' +
                '}';
    }
}
