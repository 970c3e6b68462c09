/*
 * Data holder for a single line of a TTasteOrder, covering price, count, xiaoji, names, picture
 * field, flag and remarks. All fields are public, with null or 0 defaults.
 */
package com.telrodex.shankephone.gateway.model.coffee;

public class TTasteOrderDetail {
    public int price;
    public int num;
    /**
     * Kept as its own field, and nothing here computes it from price and num.
     */
    public int xiaoji;
    public String goodName;
    public String packageName;
    public String picApp;
    public int flag;
    public String remarks;

    @Override
    public String toString() {
        return "TTasteOrderDetail{" +
                "price=" + price +
                ", num=" + num +
                ", xiaoji=" + xiaoji +
                ", goodName='" + goodName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", picApp='" + picApp + '\'' +
                ", flag=" + flag +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
