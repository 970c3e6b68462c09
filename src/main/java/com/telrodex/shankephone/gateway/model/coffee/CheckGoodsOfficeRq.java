/*
 * Request asking whether one good can be bought at one office. officeCode and goodId are marked
 * required. goodsType is an int that is 0 when not set, and eventId carries a promotion id.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class CheckGoodsOfficeRq extends Request {
    public String officeCode; // 必填
    public String goodId; //必填
    public int goodsType; // 商品类型（自取 0，外送 , 活动1）
    public String eventId;

    @Override
    public String toString() {
        return "CheckGoodsOfficeRq{" +
                "officeCode='" + officeCode + '\'' +
                ", goodId='" + goodId + '\'' +
                ", goodsType=" + goodsType +
                ", eventId='" + eventId + '\'' +
                '}';
    }
}
