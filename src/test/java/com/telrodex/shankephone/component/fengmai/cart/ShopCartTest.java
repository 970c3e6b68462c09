/*
 * Checks the singleton cart that the hot-item pages share. Each test registers a price listener
 * that copies the three reported totals into an array, then adds and removes goods. It then
 * compares item prices, the unit count and the last totals reported. The cart outlives each test,
 * so tearDown clears it before the next test runs.
 */
package com.telrodex.shankephone.component.fengmai.cart;

import static org.junit.Assert.assertEquals;

import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot-item cart that the detail page fills and order confirmation totals: flash-sale price
 * versus promotion price, units per add, and the totals handed to the price listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

    /**
     * Last values passed to the listener, in order: unit count, goods total and packing-fee total.
     * The count is stored here as a double.
     */
    private final double[] totals = new double[3];

    @Before
    public void setUp() {
        ShopCart.getInstance().setPriceListener(new ShopCart.PriceListener() {
            @Override
            public void showPrice(int count, double goodsPrice, double packFee) {
                totals[0] = count;
                totals[1] = goodsPrice;
                totals[2] = packFee;
            }
        });
    }

    @After
    public void tearDown() {
        ShopCart.getInstance().clear();
    }

    @Test
    public void pricesUnitsAndTotalsFollowTheGoods() {
        ShopCart cart = ShopCart.getInstance();
        MallGoods water = goods("M1", "2.00", "1.50", "", "0.50");
        MallGoods sandwich = goods("M3", "12.00", "9.90", "5.00", "");

        // Regular adds are expected to charge the promotion price, 1.50 rather than the 2.00 sale
        // price. A flash-sale add is expected to charge the flash-sale price of 5.00.
        cart.addGoods(water, false, 0);
        cart.addGoods(water, false, 0);
        // A flash-sale add of 2 units. With 0, each call adds one water, so the count becomes 2 +
        // 2 = 4 and the goods total 2 × 1.5 + 2 × 5.0 = 13.0.
        cart.addGoods(sandwich, true, 2);
        assertEquals(1.5, cart.getItems().get(0).getPrice(), 0.001);
        assertEquals(5.0, cart.getItems().get(1).getPrice(), 0.001);
        assertEquals(4, cart.getCount());
        assertEquals(4, totals[0], 0);
        assertEquals(2 * 1.5 + 2 * 5.0, totals[1], 0.001);
        // Packing fees follow the units: two waters at 0.50 each make 1.0, and the sandwich's
        // empty fee adds nothing.
        assertEquals(1.0, totals[2], 0.001);

        // Each removal takes one unit. After two removals the water line is gone and only the
        // sandwich's 2 × 5.0 = 10.0 remains.
        cart.removeGoods(water);
        cart.removeGoods(water);
        assertEquals(1, cart.getItems().size());
        assertEquals(10.0, totals[1], 0.001);
    }

    @Test
    public void aFlashSaleAddAndARegularAddOfTheSameGoodsEachKeepTheirPrice() {
        ShopCart cart = ShopCart.getInstance();
        MallGoods sandwich = goods("M3", "12.00", "9.90", "5.00", "");

        // The same goods are added once as flash sale and once as regular. The test expects two
        // units priced apart, 5.0 + 9.9 = 14.9, not both at one price.
        cart.addGoods(sandwich, true, 0);
        cart.addGoods(sandwich, false, 0);
        assertEquals(2, cart.getCount());
        assertEquals(5.0 + 9.9, totals[1], 0.001);
    }

    /**
     * Builds goods from string prices, as the model holds them. Passing an empty string leaves
     * that price or fee empty.
     */
    private static MallGoods goods(String id, String sale, String promotion, String secondKill, String packageFee) {
        MallGoods goods = new MallGoods();
        goods.setMallId(id);
        goods.setSalePrice(sale);
        goods.setPromotionPrice(promotion);
        goods.setSecondKillPrice(secondKill);
        goods.setPackageFee(packageFee);
        return goods;
    }
}
