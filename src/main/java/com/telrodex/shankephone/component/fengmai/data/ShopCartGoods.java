package com.telrodex.shankephone.component.fengmai.data;

/**
 * One line of the store cart: the goods, its count, unit price in yuan and when it was first added.
 */
public class ShopCartGoods {
    private Goods goods;
    private int count;
    private double price;
    private long addTime;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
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

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
