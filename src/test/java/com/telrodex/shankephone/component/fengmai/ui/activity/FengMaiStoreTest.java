/*
 * Walks the legacy kiosk and store screens against a stub server. The kiosk list fragment, hosted
 * in a bare FragmentActivity, leads to a store page and to store search. A store page's goods are
 * added to the cart and carried to order confirmation. A store page without a kiosk id reports the
 * server's refusal. Rows are read through row(), which forces a layout, and started screens
 * through nextStarted. Two cart singletons, ShopCartManager's and ShopCart, are both cleared after
 * each test, since the store-page test leaves goods in ShopCart.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.shopcart.ShopCartManager;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The legacy kiosk list (grouped by metro line) opens a kiosk's store page
 * and the store search,
 * whose goods go into the cart and on to order confirmation; the store page opened with no kiosk
 * (as the legacy main screen opens it) shows the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class FengMaiStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        BizApplication.getInstance().setCityCode("4401");
    }

    @After
    public void tearDown() {
        // Both carts are singletons that outlive the screens, so each is emptied for the next
        // test.
        ShopCartManager.getInstance().clearCart();
        ShopCart.getInstance().clear();
        StubServer.stop();
    }

    private Intent nextStarted(final Activity from) throws Exception {
        return PayTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null || from == null ? next : shadowOf(from).getNextStartedActivity();
            }
        });
    }

    /**
     * Returns the bound row at a position. A headless RecyclerView lays out nothing by itself, so
     * each poll first measures and lays it out at 1080 by 1920. The callable yields null until the
     * row exists.
     */
    private static RecyclerView.ViewHolder row(final RecyclerView list, final int position) throws Exception {
        return PayTestSupport.await(new Callable<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(position);
            }
        });
    }

    @Test
    public void theKioskListOpensAKiosksStorePage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // navigation() without a context returns the routed Fragment rather than starting a
        // screen. commitNow attaches it at once, so getView() is non-null.
        Fragment list = (Fragment) ARouter.getInstance().build("/fengmai/StoreListFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        // one metro line: its title row, then the line's two kiosks
        RecyclerView kiosks = (RecyclerView) list.getView().findViewById(R.id.rv_right);
        // Position 2 is therefore the line's second kiosk, expected to be kiosk S2.
        RecyclerView.ViewHolder second = row(kiosks, 2);
        assertEquals("蜂麦广州东站", ((TextView) second.itemView.findViewById(R.id.tvShopName)).getText().toString());
        // The tap starts the store page from the host activity, which nextStarted(host) falls back
        // to.
        second.itemView.performClick();
        Intent store = nextStarted(host);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("S2", store.getStringExtra("storeId"));

        // the search bar opens the store search page with its sample stores
        Thread.sleep(1100); // the bar drops taps that follow another within a second
        list.getView().findViewById(R.id.ll_search).performClick();
        Intent search = nextStarted(host);
        assertEquals(SearchStoreActivity.class.getName(), search.getComponent().getClassName());
        SearchStoreActivity stores = Robolectric.buildActivity(SearchStoreActivity.class, search).setup().get();
        // The search page is expected to list ten sample stores as soon as it is set up.
        assertEquals(10, ((RecyclerView) stores.findViewById(R.id.rv_store)).getAdapter().getItemCount());
    }

    @Test
    public void aStorePagesGoodsGoThroughTheCartToOrderConfirmation() throws Exception {
        // The user logs in first, so the store page and order confirmation have a user.
        PayTestSupport.logIn();
        ARouter.getInstance().build("/fengmai/StoreActivity").withString("storeId", "S2").navigation(app);
        final StoreActivity store = Robolectric.buildActivity(StoreActivity.class, nextStarted(null)).setup().get();
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "蜂麦广州东站".equals(((TextView) store.findViewById(R.id.tvShopName)).getText().toString());
            }
        });

        RecyclerView goods = (RecyclerView) store.findViewById(R.id.rv_right);
        // Row 1 of the goods list is expected to be the sandwich, M3.
        RecyclerView.ViewHolder sandwich = row(goods, 1);
        assertEquals("三明治", ((TextView) sandwich.itemView.findViewById(R.id.tvName)).getText().toString());
        // The plus button adds one unit, and the page's cart badge then reads 1.
        sandwich.itemView.findViewById(R.id.iv_plus).performClick();
        assertEquals("1", ((TextView) store.findViewById(R.id.tv_shopping_cart_count)).getText().toString());

        // the goods' own page, loaded from the server, shows the count already in the cart
        row(goods, 1).itemView.performClick();
        // Tapping the row opens the goods page from the store. Once the goods have loaded, its
        // count view must show the 1 unit already in the cart.
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, nextStarted(store)).setup().get();
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "三明治".equals(((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString());
            }
        });
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());

        // the screen's click handler, called as ButterKnife calls it (its debouncing is shared by all screens)
        store.onClick(store.findViewById(R.id.tv_choose_complete));
        // Confirming carries the goods in ShopCart: one item, M3, at the 9.90 promotion price,
        // since it was a regular add.
        assertEquals(OrderConfirmActivity.class.getName(), nextStarted(store).getComponent().getClassName());
        assertEquals(1, ShopCart.getInstance().getItems().size());
        assertEquals("M3", ShopCart.getInstance().getItems().get(0).getGoods().getMallId());
        assertEquals(9.9, ShopCart.getInstance().getItems().get(0).getPrice(), 0.001);
    }

    @Test
    public void theStorePageOpenedWithoutAKioskShowsTheRefusal() throws Exception {
        // The route carries no storeId at all.
        ARouter.getInstance().build("/fengmai/StoreActivity").navigation(app);
        Robolectric.buildActivity(StoreActivity.class, nextStarted(null)).setup();
        // Waits for any toast. The latest one's text must mention store, as the server's refusal
        // does.
        String refusal = PayTestSupport.await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertTrue(refusal, refusal.contains("store"));
    }
}
