/*
 * Carries one goods listing near a metro station, with the store's details and coordinates, in
 * public fields that callers fill directly.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;

/**
 * All fields are public.
 */
public class SubwayArea implements Serializable {
    @Override
    public String toString() {
        // String fields print in quotes even when null, giving 'null'; the int distance prints
        // bare, and the text coordinates are quoted.
        return "SubwayArea{" +
                "id='" + id + '\'' +
                ", distance=" + distance +
                ", metroStation='" + metroStation + '\'' +
                ", storeName='" + storeName + '\'' +
                ", goodsInfoPic='" + goodsInfoPic + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", lonNum='" + lonNum + '\'' +
                ", latNum='" + latNum + '\'' +
                ", totalPage='" + totalPage + '\'' +
                ", subwayAreaID='" + subwayAreaID + '\'' +
                '}';
    }

    /**
     * id  商品ID
     * distance  距离(米）
     * metroStation  地铁站（点）名称
     * storeName  店名
     * goodsInfoPic  商品图片
     * goodsName  商品名称
     * storeAddress  店铺地址
     * goodsInfo  商品信息
     * lonNum  经度
     * latNum  纬度
     */
    public String id;
    /**
     * An int, so fractions of a metre are not kept and an unset distance reads as 0.
     */
    public int distance;
    public String metroStation;
    public String storeName;
    public String goodsInfoPic;
    public String goodsName;
    public String storeAddress;
    public String goodsInfo;
    public String lonNum;
    public String latNum;
    /**
     * Neither totalPage nor subwayAreaID appears in the field notes; SubwayBaopin also has a
     * totalPage, and nothing here keeps the two equal.
     */
    public String totalPage;
    public String subwayAreaID;
}
