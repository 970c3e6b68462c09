/*
 * Describes one mall product with its normal, promotional, secondKill and first-purchase pricing,
 * limits, stock, sharing links and store ownership, all held as text except a list of picture
 * strings. Every member is a plain getter or setter that stores or returns the reference
 * unchanged, so no field is derived from another and no rule ties secondKillStock to stock or
 * firstPrice to salePrice. Codes such as pickUpType, refundType, attribute, memberType and
 * firstType are strings, so callers must compare them as text, for example
 * "1".equals(getPickUpType()), rather than as numbers. toString walks all fields for logging.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

public class MallGoods implements Serializable {

    private String mallId;              //商品编号
    private String goodsName;           //商品名称
    /**
     * goodsCode is kept apart from mallId; nothing here looks one up from the other.
     */
    private String goodsCode;           //商品條碼
    private String title;               //商品標題
    private String picB;                //商品主图
    private String goodsInfoPic;        //商品详情主图
    /**
     * Prices share the same text form; nothing here orders salePrice, promotionPrice,
     * secondKillPrice and firstPrice, so picking the one that applies is left to the caller.
     */
    private String salePrice;           //商品售价
    private String promotionPrice;      //商品促销价
    /**
     * Normal stock as text; secondKillStock below is a separate counter, and neither is
     * decremented or checked against the other in this class.
     */
    private String stock;               //商品库存
    /**
     * Date and time fields are unparsed strings, so their format is whatever was set, and
     * comparing two of them as strings only works if both use one fixed layout.
     */
    private String activiteEndDate;     //商品活动结束时间
    private String goodsInfo;           //商品详情
    /**
     * Any string is accepted; a value outside the listed codes, or null, passes through unchanged.
     */
    private String pickUpType;          //商品配送方式 0配送到家  1上门自提
    private String refundType;          //退货方式 0 15天无理由退货
    /**
     * A limit held as text; for example buyMax "2" must be parsed to the number 2 before checking
     * an order quantity, and a non-numeric value fails only at that parse.
     */
    private String buyMax;              //商品单次购买上限
    private String packageFee;          //包邮门槛
    /**
     * saleStatus is text too, so an on-sale test is a string comparison and an unset value reads
     * null.
     */
    private String saleStatus;          //商品在售
    private String secondKillPrice;     //秒杀商品价格
    private String secondKillArticle;   //秒杀商品售卖文章id
    /**
     * Begin and end times are independent strings; nothing ensures the begin time comes before the
     * end time.
     */
    private String secondKillBegintime; //秒杀开始时间
    private String secondKillEndtime;   //秒杀结束时间
    private String shareImage;          //分享图片链接
    private String shareArticle;        //分享文章id
    /**
     * Share and redirect fields are stored verbatim; nothing here checks them as links or ids.
     */
    private String shareContent;        //站内信分享链接
    private String wechatShareImage;    //微信分享图片链接
    private String secondKillStock;     //秒杀库存
    /**
     * One of three purchase limits (buyMax, secondKillBuyMax, firstBuyMax); which one applies to
     * an order is decided outside this class.
     */
    private String secondKillBuyMax;    //秒杀购买上限
    private String shareTargetUri;      // 站内信跳转至积分商城uri

    /**
     * Separate from title above; both are stored and printed independently, and neither falls back
     * to the other when null.
     */
    private String goodTitle;           //商品标题

    /**
     * The only non-string field; unset it is null rather than an empty list, so code iterating it
     * must check for null first.
     */
    private List<String> goodsPicArray;
    private String storeName;                   // 商品归属门店
    /**
     * attribute and memberType are separate codes; matching a member's type against a product's
     * attribute is not done here.
     */
    private String attribute;                   // 商品属性(0普通商品, 1金卡会员, 2全部会员种类)
    private String memberType;                  // 属性(0普通会员, 1金卡会员)
    private String firstType;                   // 首购属性(0一口价可与一元购同享, 1首单仅一笔)
    private String firstPrice;                  // 首购商品售价
    /**
     * Like buyMax, a text limit that must be parsed before use; null means it was never set.
     */
    private String firstBuyMax;                 // 首购商品单次购买上限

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

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getActiviteEndDate() {
        return activiteEndDate;
    }

    public void setActiviteEndDate(String activiteEndDate) {
        this.activiteEndDate = activiteEndDate;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    public void setPickUpType(String pickUpType) {
        this.pickUpType = pickUpType;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getBuyMax() {
        return buyMax;
    }

    public void setBuyMax(String buyMax) {
        this.buyMax = buyMax;
    }

    public String getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(String packageFee) {
        this.packageFee = packageFee;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getSecondKillPrice() {
        return secondKillPrice;
    }

    public void setSecondKillPrice(String secondKillPrice) {
        this.secondKillPrice = secondKillPrice;
    }

    public String getSecondKillArticle() {
        return secondKillArticle;
    }

    public void setSecondKillArticle(String secondKillArticle) {
        this.secondKillArticle = secondKillArticle;
    }

    public String getSecondKillBegintime() {
        return secondKillBegintime;
    }

    public void setSecondKillBegintime(String secondKillBegintime) {
        this.secondKillBegintime = secondKillBegintime;
    }

    public String getSecondKillEndtime() {
        return secondKillEndtime;
    }

    public void setSecondKillEndtime(String secondKillEndtime) {
        this.secondKillEndtime = secondKillEndtime;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareArticle() {
        return shareArticle;
    }

    public void setShareArticle(String shareArticle) {
        this.shareArticle = shareArticle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getWechatShareImage() {
        return wechatShareImage;
    }

    public void setWechatShareImage(String wechatShareImage) {
        this.wechatShareImage = wechatShareImage;
    }

    public String getSecondKillStock() {
        return secondKillStock;
    }

    public void setSecondKillStock(String secondKillStock) {
        this.secondKillStock = secondKillStock;
    }

    public String getSecondKillBuyMax() {
        return secondKillBuyMax;
    }

    public void setSecondKillBuyMax(String secondKillBuyMax) {
        this.secondKillBuyMax = secondKillBuyMax;
    }

    public String getShareTargetUri() {
        return shareTargetUri;
    }

    public void setShareTargetUri(String shareTargetUri) {
        this.shareTargetUri = shareTargetUri;
    }

    public List<String> getGoodsPicArray() {
        return goodsPicArray;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * object and in toString.
     */
    public void setGoodsPicArray(List<String> goodsPicArray) {
        this.goodsPicArray = goodsPicArray;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    public String getFirstBuyMax() {
        return firstBuyMax;
    }

    public void setFirstBuyMax(String firstBuyMax) {
        this.firstBuyMax = firstBuyMax;
    }

    /**
     * Prints every field on one line; strings are single-quoted so null shows as 'null', while
     * goodsPicArray is printed bare through List.toString, e.g. [a.png, b.png] or null.
     */
    @Override
    public String toString() {
        // Field order follows declaration order except that goodsPicArray is printed before
        // goodTitle.
        return "MallGoods{" +
                "mallId='" + mallId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsCode='" + goodsCode + '\'' +
                ", title='" + title + '\'' +
                ", picB='" + picB + '\'' +
                ", goodsInfoPic='" + goodsInfoPic + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", stock='" + stock + '\'' +
                ", activiteEndDate='" + activiteEndDate + '\'' +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", pickUpType='" + pickUpType + '\'' +
                ", refundType='" + refundType + '\'' +
                ", buyMax='" + buyMax + '\'' +
                ", packageFee='" + packageFee + '\'' +
                ", saleStatus='" + saleStatus + '\'' +
                ", secondKillPrice='" + secondKillPrice + '\'' +
                ", secondKillArticle='" + secondKillArticle + '\'' +
                ", secondKillBegintime='" + secondKillBegintime + '\'' +
                ", secondKillEndtime='" + secondKillEndtime + '\'' +
                ", shareImage='" + shareImage + '\'' +
                ", shareArticle='" + shareArticle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", wechatShareImage='" + wechatShareImage + '\'' +
                ", secondKillStock='" + secondKillStock + '\'' +
                ", secondKillBuyMax='" + secondKillBuyMax + '\'' +
                ", shareTargetUri='" + shareTargetUri + '\'' +
                ", goodsPicArray=" + goodsPicArray +
                ", goodTitle='" + goodTitle + '\'' +
                ", storeName='" + storeName + '\'' +
                ", attribute='" + attribute + '\'' +
                ", memberType='" + memberType + '\'' +
                ", firstType='" + firstType + '\'' +
                ", firstPrice='" + firstPrice + '\'' +
                ", firstBuyMax='" + firstBuyMax + '\'' +
                '}';
    }
}
