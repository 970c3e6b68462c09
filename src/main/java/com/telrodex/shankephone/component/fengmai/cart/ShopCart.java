package com.telrodex.shankephone.component.fengmai.cart;

import android.text.TextUtils;

import com.telrodex.shankephone.component.fengmai.data.ShopCartBaoPinGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-item cart shared by the detail page, the quantity dialog and order confirmation. A
 * flash-sale add prices the goods at the flash-sale price, any other at the promotion price when
 * present, else the sale price. The price listener hears the totals at once and after each change.
 */
public class ShopCart {

    public interface PriceListener {
        void showPrice(int count, double goodsPrice, double packFee);
    }

    private static final ShopCart INSTANCE = new ShopCart();

    private final List<ShopCartBaoPinGoods> items = new ArrayList<>();
    private PriceListener priceListener;

    private ShopCart() {
    }

    public static ShopCart getInstance() {
        return INSTANCE;
    }

    public List<ShopCartBaoPinGoods> getItems() {
        return items;
    }

    /**
     * Adds count units of the goods, or one unit when count is 0.
     */
    public void addGoods(MallGoods goods, boolean secondKill, int count) {
        String price = secondKill ? goods.getSecondKillPrice()
                : !TextUtils.isEmpty(goods.getPromotionPrice()) ? goods.getPromotionPrice() : goods.getSalePrice();
        double unitPrice = TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
        ShopCartBaoPinGoods item = find(goods, unitPrice);
        if (item == null) {
            item = new ShopCartBaoPinGoods();
            item.setGoods(goods);
            item.setPrice(unitPrice);
            items.add(item);
        }
        item.setCount(item.getCount() + (count > 0 ? count : 1));
        notifyPrice();
    }

    /** Takes one unit of the goods out; the line goes when none is left. */
    public void removeGoods(MallGoods goods) {
        ShopCartBaoPinGoods item = find(goods);
        if (item == null) {
            return;
        }
        item.setCount(item.getCount() - 1);
        if (item.getCount() <= 0) {
            items.remove(item);
        }
        notifyPrice();
    }

    public int getCount() {
        int count = 0;
        for (ShopCartBaoPinGoods item : items) {
            count += item.getCount();
        }
        return count;
    }

    public void clear() {
        items.clear();
        notifyPrice();
    }

    public void setPriceListener(PriceListener listener) {
        this.priceListener = listener;
        notifyPrice();
    }

    private ShopCartBaoPinGoods find(MallGoods goods) {
        for (ShopCartBaoPinGoods item : items) {
            if (TextUtils.equals(item.getGoods().getMallId(), goods.getMallId())) {
                return item;
            }
        }
        return null;
    }

    private ShopCartBaoPinGoods find(MallGoods goods, double price) {
        for (ShopCartBaoPinGoods item : items) {
            if (TextUtils.equals(item.getGoods().getMallId(), goods.getMallId())
                    && Double.compare(item.getPrice(), price) == 0) {
                return item;
            }
        }
        return null;
    }

    private void notifyPrice() {
        if (priceListener == null) {
            return;
        }
        double goodsPrice = 0;
        double packFee = 0;
        for (ShopCartBaoPinGoods item : items) {
            goodsPrice += item.getPrice() * item.getCount();
            String fee = item.getGoods().getPackageFee();
            if (!TextUtils.isEmpty(fee)) {
                packFee += Double.parseDouble(fee) * item.getCount();
            }
        }
        priceListener.showPrice(getCount(), goodsPrice, packFee);
    }
}
