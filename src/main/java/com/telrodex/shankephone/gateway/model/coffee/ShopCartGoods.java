/*
 * One shopping cart entry: a goods item, its unit price in cents, its creation time, how many were
 * added, and a list of taste goods.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ShopCartGoods implements MultiItemEntity, Serializable{

    public TTasteGoodApp goods;

    /**按周边标准，金额乘以100得到数值 如：6.14元表示为614*/
    public int price;

    /**
     * 创建时间
     */
    public long creDate;

    /**该商品加入购物车的数量*/
    public int count;

    public List<TTasteGoodApp> tasteList;

    @Override
    public String toString() {
        return "ShopCartGoods{" +
                "goods=" + goods +
                ", price=" + price +
                ", creDate=" + creDate +
                ", count=" + count +
                ", tasteList=" + tasteList +
                '}';
    }

    /**
     * Always returns 0, so every cart entry uses the same item view type in a multi-type list
     * adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
