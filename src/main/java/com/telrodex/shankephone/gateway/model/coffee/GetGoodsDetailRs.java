/*
 * Details of one good as a TTasteGoodApp, plus the CoffeeEvent promotions listed with it; toString
 * prints both and shows null for any part never set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class GetGoodsDetailRs extends Response {
    public TTasteGoodApp goodsDetail;
    public List<CoffeeEvent> eventList;

    @Override
    public String toString() {
        return "GetGoodsDetailRs{" +
                "goodsDetail=" + goodsDetail +
                ", eventList=" + eventList +
                '}';
    }
}
