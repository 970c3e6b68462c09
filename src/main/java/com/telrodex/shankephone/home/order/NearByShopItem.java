/*
 * A list entry for a multi-type list adapter that groups a station code with a list of nearby
 * shops. getItemType and getLevel both report 14, and toString prints both the shop list and the
 * station code.
 */
package com.telrodex.shankephone.home.order;

import com.telrodex.shankephone.componentservice.order.model.NearByShopList;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;

import java.util.List;

/**
 * 附近门店分组实体
 */

public class NearByShopItem extends BaseOrderItem implements com.chad.library.adapter.base.entity.MultiItemEntity {

    public StationCode stationCode;

    public List<NearByShopList> nearByShopList;

    @Override
    public String toString() {
        return "Level0NearByShopItem{" +
                "nearByShopList=" + nearByShopList +
                ", stationCode=" + stationCode +
                '}';
    }

    @Override
    public int getItemType() {
        return 14;
    }

    @Override
    public int getLevel() {
        return 14;
    }
}
