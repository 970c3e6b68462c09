/*
 * Runs the coffee cart, checkout and payment screens under Robolectric against a local stub
 * server, with store code GZ001 saved and ARouter's static context set to this application. The
 * taste tests open the picker of the first menu item and tap tastes. They then read the single
 * cart line back through ShopCartPresenter and compare its sorted taste ids. The checkout tests
 * pick the first of two stores, add a croissant and open CreateOrderActivity; one of them must
 * refuse a past take time, reach the pay ways with 9.00 and end in the order list, and another
 * empties the cart and waits for the loading dialog to close. The paid test creates an order
 * through the gateway and sets the PayTask and stub server paid flags, which tearDown clears. It
 * then follows the pay ways to the pay-success screen and an order state of 1.
 */
package com.telrodex.shankephone.coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.order.CreateOrderActivity;
import com.telrodex.shankephone.coffee.order.CoffeePaySuccessActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.shopcart.SelectTasteDialog;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.store.ShopActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetCoffeeOrderDetailRs;
import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.order.OrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Tastes picked in the menu's taste picker go into the LitePal cart; the
 * checkout at a picked store orders on the server and, left unpaid, ends in the order list; a paid
 * checkout (the test marks the stand-ins paid) goes on through the pay ways to the take-food view.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeCartAndPayTest {

    private static final String PHONE = "13800000067";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Unlike the other coffee tests, the plain Robolectric application is used here, and the
        // router gets it through the reflection below.
        app = RuntimeEnvironment.getApplication();
        BizApplication.getInstance().setCityCode("4401");
        SharedPrefsUtil.saveString(app, "officeCode", "GZ001");
        // mContext is a static field of _ARouter, hence set with null as the target object.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    @After
    public void tearDown() throws Exception {
        // Both paid flags are static and would leak into later tests, so they are cleared here
        // even when the paid test fails midway, and the server flag is cleared before the server
        // stops.
        setAlipayPaid(false);
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * Sets the static boolean field paid of PayTask by reflection, with null as the target.
     */
    private static void setAlipayPaid(boolean paid) throws Exception {
        Field field = PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /**
     * Each of up to 100 passes idles the main looper, so callbacks posted there can run, then
     * polls the queue for 50 ms; after about five seconds with no answer assertNotNull fails. An
     * answer may be an HttpResult from onFailed, in which case the caller's cast throws.
     */
    private static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /**
     * Depth-first search for the view whose tag is a TTasteGoodApp with the given goods id: a view
     * is checked before its children, the first match in child order wins, and null means none,
     * which a caller's performClick turns into a NullPointerException.
     */
    private static View findTaste(View view, String goodsId) {
        if (view.getTag() instanceof TTasteGoodApp && goodsId.equals(((TTasteGoodApp) view.getTag()).getGoodsId())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTaste(((ViewGroup) view).getChildAt(i), goodsId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the menu of GZ001 and taps add on its first goods (americano, which has tastes); gives the taste picker. */
    private Dialog openTastePicker() throws Exception {
        Intent intent = new Intent(app, GoodsListActivity.class).putExtra("coffee_shop_name", "GZ001");
        // visible() attaches the window, so the goods list is laid out and gets child rows to
        // search.
        GoodsListActivity menu = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().visible().get();
        RecyclerView goods = (RecyclerView) menu.findViewById(R.id.rv_goods);
        View add = null;
        // Rows come in as the menu loads; each pass idles, sleeps 50 ms and takes the add button
        // of the first row that has one.
        for (int i = 0; i < 100 && add == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (int c = 0; c < goods.getChildCount() && add == null; c++) {
                add = goods.getChildAt(c).findViewById(R.id.iv_add_shop_cart);
            }
        }
        assertNotNull(add);
        add.performClick();
        Dialog dialog = null;
        // Waits until the latest dialog is the taste picker; any other dialog shown first keeps
        // the loop going.
        for (int i = 0; i < 100 && !(dialog instanceof SelectTasteDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), dialog instanceof SelectTasteDialog);
        return dialog;
    }

    /** Taps add in the picker and gives the taste ids of the one cart line then in the cart. */
    private List<String> addAndReadCartTastes(Dialog dialog) throws Exception {
        Thread.sleep(1100); // the dialog's buttons drop a tap that follows another closely
        dialog.findViewById(R.id.btn_add_shopping_cart).performClick();
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        List<ShopCartGoods> lines = Collections.emptyList();
        // A presenter on a separate bare activity reads the cart; the read is repeated up to 20
        // times until a non-empty list arrives, since the add may not yet have reached the cart.
        ShopCartPresenter cart = new ShopCartPresenter(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 20 && lines.isEmpty(); i++) {
            cart.onGetShopCartList(new ShopCartPresenter.CartListCallback() {
                @Override
                public void onCartLoaded(List<ShopCartGoods> cart) {
                    answers.add(cart);
                }
            });
            @SuppressWarnings("unchecked")
            List<ShopCartGoods> loaded = (List<ShopCartGoods>) await(answers);
            lines = loaded;
        }
        // Exactly one line for G1 is expected; its taste ids are sorted so the string compares as,
        // for example, [K2, K3] whatever order they were stored in.
        assertEquals(1, lines.size());
        assertEquals("G1", lines.get(0).goods.getGoodsId());
        List<String> tastes = new ArrayList<>();
        for (TTasteGoodApp taste : lines.get(0).tasteList) {
            tastes.add(taste.getGoodsId());
        }
        Collections.sort(tastes);
        return tastes;
    }

    @Test
    public void tastesPickedInTheMenuGoIntoTheCart() throws Exception {
        Dialog dialog = openTastePicker();
        View root = dialog.findViewById(R.id.lly_taste_parent);
        findTaste(root, "K2").performClick(); // iced instead of the default hot
        findTaste(root, "K3").performClick(); // and an extra shot
        assertEquals("[K2, K3]", addAndReadCartTastes(dialog).toString());
    }

    /**
     * Expects [K1]: the second tap on K3 undoes the first, while tapping the already chosen K1
     * again leaves it chosen.
     */
    @Test
    public void aPaidTasteTappedAgainIsDroppedAFreeOneStays() throws Exception {
        Dialog dialog = openTastePicker();
        View root = dialog.findViewById(R.id.lly_taste_parent);
        findTaste(root, "K3").performClick();
        findTaste(root, "K3").performClick();
        findTaste(root, "K1").performClick(); // the default hot, tapped again
        assertEquals("[K1]", addAndReadCartTastes(dialog).toString());
    }

    @Test
    public void paidCheckoutEndsOnTheTakeFoodView() throws Exception {
        // This test logs in itself, because setUp does not.
        TicketTestSupport.login(app, PHONE);
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        OrderGoods americano = new OrderGoods();
        americano.setGoodsId("G1");
        americano.setCount(1);
        americano.setGoodsType(1);
        // One G1 at count 1 and goods type 1, for PHONE at store GZ001 and timed now; the other
        // empty strings and zeros are passed as given.
        new CoffeeGateway(app).createOrder(PHONE, "GZ001", System.currentTimeMillis(), "", Collections.singletonList(americano),
                "", "", "", 0, 1, "", "", "", 0, "0", new HttpCallback<CreateCoffeeOrderRs>() {
                    public void onSuccess(CreateCoffeeOrderRs data) {
                        answers.add(data);
                    }

                    public void onFailed(HttpResult result) {
                        answers.add(result);
                    }
                });
        CreateCoffeeOrderRs order = (CreateCoffeeOrderRs) await(answers);

        // what the checkout does with the created order
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // The pay ways Intent is looked for on the application's shadow, not on checkout.
        new ShopCartPresenter(checkout).startPayment(order.getPayInfo(), checkout, order.getFlag());
        Intent ways = null;
        for (int i = 0; i < 100 && ways == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            ways = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(ways);
        assertEquals(SelectedPayWaysActivity.class.getName(), ways.getComponent().getClassName());
        // 15.00 is the total the server's order carries for this one americano, as a string with
        // two decimals.
        assertEquals("15.00", ways.getStringExtra("pay_ways_total_amount"));
        SelectedPayWaysActivity payWays = Robolectric.buildActivity(SelectedPayWaysActivity.class, ways).setup().get();
        RecyclerView channels = (RecyclerView) payWays.findViewById(R.id.recycler_view);
        SupportChannel alipay = null;
        // Channels load into a BaseQuickAdapter; each pass scans its data for type ALIPAY, and if
        // several match the last one wins.
        for (int i = 0; i < 100 && alipay == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Object channel : ((BaseQuickAdapter<?, ?>) channels.getAdapter()).getData()) {
                if ("ALIPAY".equals(((SupportChannel) channel).type)) {
                    alipay = (SupportChannel) channel;
                }
            }
        }
        assertNotNull(alipay);
        // The flags turn to paid only after the channel is found and just before the tap, so the
        // payment and the later order detail both see a paid order.
        setAlipayPaid(true);
        StubServer.setPaid(true);
        Thread.sleep(1100); // the pay ways drop a tap that follows another closely
        payWays.onChannelClick(alipay);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The success screen is started from checkout, the activity given to startPayment,
            // which must also be finishing.
            next = shadowOf(checkout).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CoffeePaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getPayInfo().getOrderNo(), next.getStringExtra("coffee_order_id"));
        assertTrue(checkout.isFinishing());
        // Alipay's notice paid the order on the server: the app reads it as waiting for pick-up
        new CoffeeGateway(app).getCoffeeOrderDetail(order.getPayInfo().getOrderNo(), new HttpCallback<GetCoffeeOrderDetailRs>() {
            public void onSuccess(GetCoffeeOrderDetailRs data) {
                answers.add(data);
            }

            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        });
        assertEquals(1, ((GetCoffeeOrderDetailRs) await(answers)).orderDetail.orderState);
    }

    /** Logs in, picks the first store for dine-in, puts a croissant in the cart and opens checkout. */
    private CreateOrderActivity checkoutACroissantAtAPickedStore() throws Exception {
        TicketTestSupport.login(app, PHONE);
        // dine-in at a store picked as the coffee home picks one
        PreferenceUtil.putString(app, "coffee_drink_type", "coffee_tangshi");
        // Exactly two stores are awaited from the server before the list is laid out at 1080 by
        // 1920 and its first row tapped.
        Intent stores = new Intent(app, ShopActivity.class).putExtra("frome_type", 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, stores).setup().get();
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.recyclerview);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // Picking the store must start the menu; the menu itself is never built here.
        assertEquals(GoodsListActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        TTasteGoodApp croissant = new TTasteGoodApp();
        croissant.setGoodsId("G3");
        croissant.setGoodsName("牛角包");
        // Price 900 goes both on the goods and to addGoods; checkout shows it as 9.00, a hundredth
        // of this value.
        croissant.setPrice(900);
        new ShopCartPresenter(shop).addGoods(croissant, null, 900);

        CreateOrderActivity checkout = Robolectric.buildActivity(CreateOrderActivity.class, new Intent(shop, CreateOrderActivity.class)).setup().get();
        TextView amount = (TextView) checkout.findViewById(R.id.tv_all_amount);
        // Waits for a 9 in the total, the croissant's price; the screen is returned even if it
        // never shows within about five seconds.
        for (int i = 0; i < 100 && !amount.getText().toString().contains("9"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return checkout;
    }

    @Test
    public void checkoutAtAPickedStoreEndsUnpaidInTheOrderList() throws Exception {
        CreateOrderActivity checkout = checkoutACroissantAtAPickedStore();
        // a take time already past is refused before any order is made
        TextView takeTime = (TextView) checkout.findViewById(R.id.tv_time);
        // The take time the screen chose is kept so it can be put back after the refusal.
        CharSequence chosen = takeTime.getText();
        takeTime.setText("2020-01-01 08:00:00");
        Thread.sleep(1100); // the screen drops a tap that follows another closely
        checkout.findViewById(R.id.tv_comform_order).performClick();
        assertEquals(checkout.getString(R.string.coffee_take_time_err), ShadowToast.getTextOfLatestToast());
        takeTime.setText(chosen);
        Thread.sleep(1100);
        checkout.findViewById(R.id.tv_comform_order).performClick();
        Intent ways = null;
        for (int i = 0; i < 100 && ways == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            ways = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(ways);
        assertEquals(SelectedPayWaysActivity.class.getName(), ways.getComponent().getClassName());
        // 9.00 is the croissant's 900 at a hundredth.
        assertEquals("9.00", ways.getStringExtra("pay_ways_total_amount"));

        // the user leaves the pay ways unpaid: the order waits in the order list
        SelectedPayWaysActivity payWays = Robolectric.buildActivity(SelectedPayWaysActivity.class, ways).setup().get();
        // Backing out unpaid must start the order list and finish the checkout screen.
        payWays.onBackClicked(payWays.findViewById(R.id.title_bar));
        Intent orders = null;
        for (int i = 0; i < 100 && orders == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            orders = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(orders);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void checkoutOfACartEmptiedMeanwhileEndsItsLoading() throws Exception {
        CreateOrderActivity checkout = checkoutACroissantAtAPickedStore();

        // the cart is cleared meanwhile (the cart's clear), then the order is submitted
        new ShopCartPresenter(checkout).refreshView();
        Thread.sleep(1100); // the screen drops a tap that follows another closely
        checkout.findViewById(R.id.tv_comform_order).performClick();
        // The latest dialog just after the tap is taken as the loading one; it must stop showing
        // within 40 passes of 50 ms, about two seconds.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        for (int i = 0; i < 40 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(loading.isShowing());
    }
}
