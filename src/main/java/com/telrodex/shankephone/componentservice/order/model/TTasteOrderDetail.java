/*
 * Holds one order line item with int price, num and xiaoji plus names, an image address, a flag
 * and remarks. xiaoji is stored as given and never computed from price and num, so price 500 and
 * num 2 leave xiaoji at whatever value was set, not 1000.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class TTasteOrderDetail {
    public int price;		// 单价
    public int num;		// 数量
    public int xiaoji;		// 小计
    public String goodName;		// 商品名
    public String packageName;		// 套餐名
    public String picApp;			// 商品图片地址
    public int flag;
    public String remarks;		// 备注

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
