package com.telrodex.shankephone.component.fengmai.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrodex.shankephone.component.fengmai.data.ShopCartBaoPinGoods;

import java.util.List;

/**
 * The cart as the subGoods form field: a JSON array of {goodsId, num}.
 */
public class GoodsJsonUtils {

    public static String toGoodsJson(List<ShopCartBaoPinGoods> items) {
        return lines(items).toString();
    }

    /** The lines with each unit price in fen and the order total in fen beside them. */
    public static String toEncodedOrderJson(List<ShopCartBaoPinGoods> items, int orderAmountFen) {
        JsonArray lines = lines(items);
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            line.addProperty("price", Math.round(items.get(i).getPrice() * 100));
            line.addProperty("orderAmount", orderAmountFen);
        }
        return lines.toString();
    }

    private static JsonArray lines(List<ShopCartBaoPinGoods> items) {
        JsonArray lines = new JsonArray();
        for (ShopCartBaoPinGoods item : items) {
            JsonObject line = new JsonObject();
            line.addProperty("goodsId", item.getGoods().getMallId());
            line.addProperty("num", item.getCount());
            lines.add(line);
        }
        return lines;
    }
}
