/*
 * Serializable record of one kw entry with its id, name and count; OrderGoods keeps these in its
 * kwList. count defaults to 0 and has no bounds, so a negative count is stored as given.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import java.io.Serializable;

/**
 * 订单商品所选的一种口味
 */
public class GoodsKw implements Serializable {
    private String kwId;
    private int count;
    private String name;

    public String getKwId() {
        return kwId;
    }

    public void setKwId(String kwId) {
        this.kwId = kwId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
