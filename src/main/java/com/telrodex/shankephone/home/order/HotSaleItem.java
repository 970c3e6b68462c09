/*
 * A list entry for a multi-type list adapter that holds a list of TTasteGoodApp hot-sale goods.
 * getItemType and getLevel both report 6, and toString prints the list under a Level0HotSaleItem
 * label.
 */
package com.telrodex.shankephone.home.order;

import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.home.order.adapter.BaseOrderItem;

import java.util.ArrayList;

/**
 * 周边热销列表实体
 */

public class HotSaleItem extends BaseOrderItem implements com.chad.library.adapter.base.entity.MultiItemEntity {

    public ArrayList<TTasteGoodApp> hotSaleList;

    @Override
    public String toString() {
        return "Level0HotSaleItem{" +
                "hotSaleList=" + hotSaleList +
                '}';
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getLevel() {
        return 6;
    }
}
