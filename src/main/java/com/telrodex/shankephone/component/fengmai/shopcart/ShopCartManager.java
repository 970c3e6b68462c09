/*
 * Keeps the shopping cart in memory as one static map from goods id to a ShopCartGoods that
 * carries the item, its quantity, its unit price and when it was first added. Callers reach it
 * through getInstance; addGoods and removeGoods change quantities one unit at a time. notifyCount,
 * getTotalCount and notifyTotals walk the whole map to sum quantities, prices and package fees,
 * and push the results to a listener interface. getGoodsList returns a new list of the same entry
 * objects, sorted by when each was first added. Nothing is saved, so the cart is empty when the
 * process starts.
 */
package com.telrodex.shankephone.component.fengmai.shopcart;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.ShopCartGoods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 集合内存实现购物车
 */
public class ShopCartManager {

    private static volatile ShopCartManager instance;

    private static Object lock = new Object();

    private ShopCartManager() {
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ShopCartManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShopCartManager();
                }
            }
        }
        return instance;
    }

    /**
     * key为商品id，value为购物车中的商品
     */
    public static Map<String, ShopCartGoods> goodsMap = new HashMap<>();

    /**
     * Returns 0 for an id that is not in the cart.
     */
    public int getGoodsCount(String goodsId) {
        return goodsMap.containsKey(goodsId) ? goodsMap.get(goodsId).getCount() : 0;
    }


    /**
     * A second add of the same id only raises the count, keeping the first add time and price; the
     * price is the parsed promotion price when one is set, otherwise the sale price, so a
     * promotion price of "9.90" gives 9.9.
     */
    public void addGoods(Goods goods) {
        String goodsId = goods.getGoodsId();
        if (goodsMap.containsKey(goodsId)) {
            ShopCartGoods shopCartGoods = goodsMap.get(goodsId);
            shopCartGoods.setCount(shopCartGoods.getCount() + 1);
        } else {
            ShopCartGoods shopCartGoods = new ShopCartGoods();
            shopCartGoods.setGoods(goods);
            shopCartGoods.setCount(1);
            shopCartGoods.setAddTime(System.currentTimeMillis());
            if (goods.getPromotionPrice() != null) {
                shopCartGoods.setPrice(Double.parseDouble(goods.getPromotionPrice()));
            } else {
                shopCartGoods.setPrice(goods.getSalePrice());
            }

            goodsMap.put(goodsId, shopCartGoods);
        }
    }

    /**
     * Decrements the quantity, removing the entry when it would reach 0: a count of 3 becomes 2, a
     * count of 1 is removed.
     */
    public void removeGoods(Goods goods) {
        String goodsId = goods.getGoodsId();

        ShopCartGoods shopCartGoods = goodsMap.get(goodsId);
        int count = shopCartGoods.getCount();
        if (count <= 1) {
            goodsMap.remove(goodsId);
        } else {
            shopCartGoods.setCount(count - 1);
        }
    }

    /**
     * Sums quantities and count times price over all entries; for example, item A with 2 at 3.5
     * and item B with 1 at 10.0 give 3 and 17.0. An empty cart reports 0 and 0.0.
     */
    public void notifyCount(CartCountListener cartCountListener) {
        final Map<String, ShopCartGoods> map = ShopCartManager.getInstance().getGoodsMap();
        Iterator<Map.Entry<String, ShopCartGoods>> it = map.entrySet().iterator();
        int countValue = 0;
        double totalPrice = 0;
        while (it.hasNext()) {
            Map.Entry<String, ShopCartGoods> entry = it.next();
            ShopCartGoods goods = entry.getValue();
            countValue = countValue + goods.getCount();
            totalPrice = totalPrice + (goods.getCount() * goods.getPrice());
        }


        cartCountListener.updateSummary(countValue, totalPrice);
    }

    public int getTotalCount() {
        final Map<String, ShopCartGoods> map = ShopCartManager.getInstance().getGoodsMap();
        Iterator<Map.Entry<String, ShopCartGoods>> it = map.entrySet().iterator();
        int countValue = 0;
        while (it.hasNext()) {
            Map.Entry<String, ShopCartGoods> entry = it.next();
            ShopCartGoods goods = entry.getValue();
            countValue = countValue + goods.getCount();
        }
        return countValue;
    }

    public void notifyTotals(CartTotalListener cartTotalListener) {
        final Map<String, ShopCartGoods> map = ShopCartManager.getInstance().getGoodsMap();
        Iterator<Map.Entry<String, ShopCartGoods>> it = map.entrySet().iterator();
        int countValue = 0;
        double totalPrice = 0;
        double totalPackageFee = 0;
        while (it.hasNext()) {
            Map.Entry<String, ShopCartGoods> entry = it.next();
            ShopCartGoods goods = entry.getValue();
            countValue = countValue + goods.getCount();
            totalPrice = totalPrice + (goods.getCount() * goods.getPrice());

            // A null package fee adds nothing; otherwise the fee string is parsed and multiplied
            // by the quantity, so "0.5" with a count of 4 adds 2.0.
            if (goods.getGoods().getPackageFee() != null) {
                totalPackageFee += Double.parseDouble(goods.getGoods().getPackageFee()) * goods.getCount();
            }
        }
        cartTotalListener.onTotalsChanged(countValue, totalPrice, totalPackageFee);
    }

    /**
     * The list is new but holds the map's own entry objects, so later count changes show through
     * it; sorting by add time gives a stable oldest-first order that plain HashMap iteration does
     * not.
     */
    public List<ShopCartGoods> getGoodsList() {
        List<ShopCartGoods> list = new ArrayList<>();

        final Map<String, ShopCartGoods> map = ShopCartManager.getInstance().getGoodsMap();
        Iterator<Map.Entry<String, ShopCartGoods>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ShopCartGoods> entry = it.next();
            ShopCartGoods goods = entry.getValue();
            list.add(goods);
        }

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShopCartGoods item1 = (ShopCartGoods) o1;
                ShopCartGoods item2 = (ShopCartGoods) o2;
                return compareByAddTime(item1, item2);
            }

            public int compareByAddTime(ShopCartGoods object1, ShopCartGoods object2) {
                return Long.compare(object1.getAddTime(), object2.getAddTime());
            }
        });

        return list;
    }

    /**
     * Lists already returned by getGoodsList keep their entries; callers must fetch the list again
     * to see the empty cart.
     */
    public void clearCart() {
        goodsMap.clear();
    }

    public Map<String, ShopCartGoods> getGoodsMap() {
        return goodsMap;
    }

    public interface CartCountListener {
        void updateSummary(int countValue, double totalPrice);
    }

    public interface CartTotalListener {
        void onTotalsChanged(int countValue, double totalAmount, double totalPackageFee);
    }

    public interface CartChangeListener {
        void onGoodsAdded(ShopCartGoods goods);

        void onGoodsRemoved(ShopCartGoods goods);
    }
}
