/*
 * A list entry for a multi-type list adapter that pairs a station code with a list of mall goods.
 * getItemType and getLevel both report 14, and toString prints only the goods list.
 */
package com.telrodex.shankephone.home.order;

import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;

import java.util.List;

/**
 * 爆品商品列表实体
 */

public class BaoPinGoodsItem extends BaseOrderItem implements com.chad.library.adapter.base.entity.MultiItemEntity {

    public StationCode stationCode;
    public List<MallGoods> mallGoodsList;

    @Override
    public String toString() {
        return "Level0BaoPinItem{" +
                "baoPinStoresList=" + mallGoodsList +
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
