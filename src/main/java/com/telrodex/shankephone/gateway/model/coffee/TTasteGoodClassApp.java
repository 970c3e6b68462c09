/*
 * One goods class with its id, display name and the goods that belong to it. It is Serializable,
 * but serializing it with a non-null goods list also needs every TTasteGoodApp in the list to be
 * serializable, or Java serialization fails.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.io.Serializable;
import java.util.List;

public class TTasteGoodClassApp implements Serializable {

    private String goodsClassId;

    private String name;

    private List<TTasteGoodApp> goodsList;

    public List<TTasteGoodApp> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<TTasteGoodApp> goodsList) {
        this.goodsList = goodsList;
    }

    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * toString includes the whole goods list, so its length grows with the number of goods in the
     * class.
     */
    @Override
    public String toString() {
        return "TTasteGoodClassApp{" +
                "goodsClassId='" + goodsClassId + '\'' +
                ", name='" + name + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
