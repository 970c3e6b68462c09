/*
 * Request for one good's details at one office, given by officeCode and goodsId, with eventId
 * naming a promotion.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetGoodsDetailRq extends Request {
    public String officeCode;
    public String goodsId;
    /**
     * An int, so an unset value arrives as 0 rather than null.
     */
    public int goodsType; // 商品类型（自取或外送，活动）
    public String eventId; // 促销id

    @Override
    public String toString() {
        return "GetGoodsDetailRq{" +
                "officeCode='" + officeCode + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsType=" + goodsType +
                ", eventId='" + eventId + '\'' +
                '}';
    }
}
