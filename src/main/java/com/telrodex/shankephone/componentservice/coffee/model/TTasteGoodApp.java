/*
 * Mutable goods record that extends CssCoffeeGoods and so is Serializable. It holds names, ids,
 * picture strings, an int price, a category, a pay flag and sale fields, exposed through getters
 * and setters. Some fields are also public and can be written directly, without the setters.
 * goodsType is meant to hold one of the two constants declared at the top.
 */
package com.telrodex.shankephone.componentservice.coffee.model;

public class TTasteGoodApp extends CssCoffeeGoods {

    /**
     * goodsType starts at 0, so a record whose type is never set reads as GOODS_TYPE_PACKAGE
     * rather than GOODS_TYPE_COMMON.
     */
    public static final int GOODS_TYPE_PACKAGE = 0;//套餐
    public static final int GOODS_TYPE_COMMON = 1;

    private String goodsName;
    private String goodsId;
    private String goodsPic;
    /**
     * price and cuteRate are plain ints with no unit or range enforced here and default to 0.
     */
    private int price;

    private int cuteRate;
    /**
     * isAdded is a String rather than a boolean, so callers compare its text and it may be null.
     */
    private String isAdded;
    private String picList;//列表图片
    private String picDetails;//详情图片
    private int goodsType;//商品类型

    private String categoryCode;
    private String categoryName;

    /**
     * The public field and the isNeedPay() method share one name, which Java allows because fields
     * and methods live in separate namespaces. The setter is named setNeedPay, without the is
     * prefix.
     */
    public boolean isNeedPay;

    //活动信息
    public String eventId;
    /**
     * currentSaleYN is kept as free text, not a boolean, so any value, including null, passes
     * through unchanged.
     */
    public String currentSaleYN;
    public String giftDesc;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCuteRate() {
        return cuteRate;
    }

    public void setCuteRate(int cuteRate) {
        this.cuteRate = cuteRate;
    }

    public String getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(String isAdded) {
        this.isAdded = isAdded;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getPicDetails() {
        return picDetails;
    }

    public void setPicDetails(String picDetails) {
        this.picDetails = picDetails;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isNeedPay() {
        return isNeedPay;
    }

    /**
     * The parameter is named needPay, so the assignment needs no this qualifier to reach the
     * field.
     */
    public void setNeedPay(boolean needPay) {
        isNeedPay = needPay;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCurrentSaleYN() {
        return currentSaleYN;
    }

    public void setCurrentSaleYN(String currentSaleYN) {
        this.currentSaleYN = currentSaleYN;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    /**
     * toString prints every field, including the public ones. Strings are quoted and the ints and
     * the boolean are printed bare.
     */
    @Override
    public String toString() {
        return "TTasteGoodApp{" +
                "goodsName='" + goodsName + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsPic='" + goodsPic + '\'' +
                ", price=" + price +
                ", cuteRate=" + cuteRate +
                ", isAdded='" + isAdded + '\'' +
                ", picList='" + picList + '\'' +
                ", picDetails='" + picDetails + '\'' +
                ", goodsType=" + goodsType +
                ", categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", isNeedPay=" + isNeedPay +
                ", eventId='" + eventId + '\'' +
                ", currentSaleYN='" + currentSaleYN + '\'' +
                ", giftDesc='" + giftDesc + '\'' +
                '}';
    }
}
