package com.telrodex.shankephone.component.fengmai.data;

import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;

/**
 * One line of the hot-item cart: the goods, how many units and the unit price in yuan.
 */
public class ShopCartBaoPinGoods {
    private MallGoods goods;
    private int count;
    private double price;

    public MallGoods getGoods() {
        return goods;
    }

    public void setGoods(MallGoods goods) {
        this.goods = goods;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
