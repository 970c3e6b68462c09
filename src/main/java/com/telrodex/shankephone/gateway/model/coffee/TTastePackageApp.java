/*
 * Extends coffee goods data with set-meal package data: id, name, price, picture, recommendation
 * rate, picture list and picture details. All of these package fields are strings, the price and
 * rate included, so they must be parsed before any arithmetic or comparison.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.shankephone.componentservice.coffee.model.CssCoffeeGoods;

/**
 * Fields inherited from CssCoffeeGoods are kept apart from the package fields declared here, and
 * the accessors below touch only the package fields.
 */
public class TTastePackageApp extends CssCoffeeGoods {

    /**
     * 套餐编号
     */
    private String packageId;

    /**
     * 套餐名称
     */
    private String packageName;

    /**
     * 套餐价格
     */
    private String packagePrice;

    /**
     * 套餐图片
     */
    private String packagePic;

    /**
     * 套餐推荐指数
     */
    private String cuteRate;

    /**
     * 套餐图片列表
     */
    private String picList;

    /**
     * 套餐图片详情
     */
    private String picDetails;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the price exactly as it was stored, as text; nothing here converts it to a number.
     */
    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPackagePic() {
        return packagePic;
    }

    public void setPackagePic(String packagePic) {
        this.packagePic = packagePic;
    }

    public String getCuteRate() {
        return cuteRate;
    }

    public void setCuteRate(String cuteRate) {
        this.cuteRate = cuteRate;
    }

    /**
     * The picture list is held as a single String rather than a list, and nothing in this class
     * splits it into separate pictures.
     */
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

    /**
     * toString prints only the seven fields declared here and does not call super.toString(), so
     * inherited goods data is absent from its output.
     */
    @Override
    public String toString() {
        return "TTastePackageApp{" +
                "packageId='" + packageId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", packagePrice='" + packagePrice + '\'' +
                ", packagePic='" + packagePic + '\'' +
                ", cuteRate='" + cuteRate + '\'' +
                ", picList='" + picList + '\'' +
                ", picDetails='" + picDetails + '\'' +
                '}';
    }
}
