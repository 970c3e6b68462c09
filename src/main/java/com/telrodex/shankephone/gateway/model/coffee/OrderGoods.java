/*
 * Serializable order line that goes into CreateCoffeeOrderRq's goodsList and, as a
 * MultiItemEntity, can also be a row in a multi-type recycler adapter. It holds a goods id, count,
 * type, event id and price, a list of GoodsKw entries, and display text in name, picList and
 * giftDesc. Serializing a line works only if every element of kwList serializes too. GoodsKw
 * implements Serializable, so that holds as long as the List implementation used is serializable
 * as well.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 下单商品：提交的商品、数量与口味，以及展示用的名称、图片与活动说明
 */
public class OrderGoods implements MultiItemEntity, Serializable {
    private String goodsId;
    private int count;
    private int goodsType;
    private String eventId;
    /**按周边标准，金额乘以100*/
    private int price;
    private List<GoodsKw> kwList;
    private String name;
    /**
     * Held as one string; this class does no splitting of it.
     */
    private String picList;
    private String giftDesc;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<GoodsKw> getKwList() {
        return kwList;
    }

    public void setKwList(List<GoodsKw> kwList) {
        this.kwList = kwList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    @Override
    public int getItemType() {
        // Returns 0 for every instance, so an adapter sees one row type for all goods lines.
        return 0;
    }
}
