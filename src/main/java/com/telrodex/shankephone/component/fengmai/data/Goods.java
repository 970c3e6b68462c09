/*
 * Serializable record of one store product. Gson annotations map the JSON keys id, picB and picS
 * onto goodsId, bigPic and smallPic. Every other field is read from a key that matches its own
 * name. The class has only plain getters and setters, with no checks or conversions.
 */
package com.telrodex.shankephone.component.fengmai.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description: 门店商品信息
 */
public class Goods implements Serializable {
    /**
     * The wire key is id, so renaming this field keeps the JSON mapping, but dropping the
     * annotation would make Gson look for a goodsId key instead.
     */
    @SerializedName("id")
    private String goodsId;//商品id
    private String goodsName;//商品名
    private String goodsCode;//商品code
    @SerializedName("picB")
    private String bigPic;//商品图片-大
    @SerializedName("picS")
    private String smallPic;//商品图片-小
    private String goodsInfo;//商品描述
    /**
     * salePrice is a primitive double, so an absent value reads as 0.0, while packageFee and
     * promotionPrice are strings that stay null and must be parsed before any arithmetic.
     */
    private double salePrice;//销售价格
    private String goodsType;//商品类型
    private String saleStatus;//销售状态
    private String packageFee;//打包费-字符类型
    private String promotionPrice;//促销价格
    /**
     * Despite the List in its name, this holds a single GoodsPic object; the accessors keep the
     * same capital S spelling, so renaming one side alone breaks the bean naming.
     */
    private GoodsPic goodSInfoPicList;//商品图片信息

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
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

    public String getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(String packageFee) {
        this.packageFee = packageFee;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public GoodsPic getGoodSInfoPicList() {
        return goodSInfoPicList;
    }

    public void setGoodSInfoPicList(GoodsPic goodSInfoPicList) {
        this.goodSInfoPicList = goodSInfoPicList;
    }
}
