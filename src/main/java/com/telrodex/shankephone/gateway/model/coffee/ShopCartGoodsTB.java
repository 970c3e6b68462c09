/*
 * LitePal model extending DataSupport, so each private field maps to a column. Only setters are
 * defined, so rows are read back through LitePal rather than through getters.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import org.litepal.crud.DataSupport;

/**
 * 购物车表 shopcartgoodstb（LitePal）：每加入一份商品存一行，同商品同口味同活动的行数即数量
 */
public class ShopCartGoodsTB extends DataSupport {
    private String goodsId;
    private String goodsName;
    private int goodsType;
    private String imgUrl;
    /**按周边标准，金额乘以100*/
    private int price;
    /**口味：id-名称，多个以|分隔*/
    private String kwInfo;
    /**
     * A long that stays 0 until setCreDate runs.
     */
    private long creDate;
    private String eventId;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setKwInfo(String kwInfo) {
        this.kwInfo = kwInfo;
    }

    public void setCreDate(long creDate) {
        this.creDate = creDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
