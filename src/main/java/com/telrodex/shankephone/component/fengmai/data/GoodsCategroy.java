package com.telrodex.shankephone.component.fengmai.data;

import java.util.List;

/**
 * A goods category of a store and its goods.
 */
public class GoodsCategroy {
    private String name;
    private List<Goods> goodsList;

    public String getName() {
        return name;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
