package com.telrodex.shankephone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.order.adapter.SjtTicketItem;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsTicketPaySuccessActivity;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The all-products order list opens on "my orders" with its four status tabs, and its
 * city filter lists the cities the gateway serves; a user's server orders show as its rows, once each;
 * a row pays its unpaid order again and opens the ride code of its paid one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** The ride code screen refreshes its QR on a timer: it is closed after the test. */
    private ActivityController<TramsTicketPaySuccessActivity> rideCode;

    @After
    public void tearDown() {
        if (rideCode != null) {
            rideCode.pause().stop().destroy();
        }
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /** Lays the popup's list out and taps the tv_name of its row at the given position. */
    private static void tapRow(PopupWindow popup, int position) {
        RecyclerView rows = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_name).performClick();
    }

    @Test
    public void productAndCityChoicesRetitleTheList() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        activity.findViewById(R.id.tv_product_name).performClick();
        PopupWindow products = shadowOf(activity.getApplication()).getLatestPopupWindow();
        tapRow(products, 2);
        assertEquals("商品", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());

        activity.findViewById(R.id.lly_location).performClick();
        PopupWindow cities = null;
        for (int i = 0; i < 100 && (cities == null || cities == products); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            cities = shadowOf(activity.getApplication()).getLatestPopupWindow();
        }
        tapRow(cities, 1);
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // new categories for the new city: the list starts again on "my orders"
        assertEquals("我的订单", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
    }

    @Test
    public void opensOnMyOrdersAndFiltersByTheServedCities() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals("我的订单", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

        activity.findViewById(R.id.lly_location).performClick();
        PopupWindow popup = null;
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(popup);
        RecyclerView cities = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cities.getAdapter();
        assertEquals(3, adapter.getData().size());
        assertEquals("广州", ((CityCode) adapter.getData().get(0)).getCityName());
    }

    /** A tram ride code order of two tickets (4.00) placed as the confirm screen places it; paid when asked (billing: only a test pays). */
    private String tramOrder(int coins, boolean paid) throws Exception {
        TicketTestSupport.login(TicketTestSupport.routerOnThisApp(), "13800000512");
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new TicketGatewayClient(RuntimeEnvironment.getApplication()).requestOrder("1", "", "", 400, 400, 0, "0", coins, "", "", 2, 200,
                "100032", "5190", TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        String orderNo = ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
        if (paid) {
            StubServer.setPaid(true);
            new GatewayClient(RuntimeEnvironment.getApplication()).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
            TicketTestSupport.await(answers);
        }
        return orderNo;
    }

    /**
     * My orders' list, once its first row is laid out. On a device the window's first layout (which
     * makes the pages) comes before any answer to onResume's request; under Robolectric, setup() can
     * run a quick answer before it, so the window is shown before the screen resumes.
     */
    private static RecyclerView myOrders() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).create().start().postCreate(null)
                .visible().resume().topActivityResumed(true).get();
        final RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager))
                .getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        return list;
    }

    /** Taps the right button (pay, ride code) of my orders' first row; gives the screen it starts. */
    private static Intent tapFirstRowsRightButton() throws Exception {
        RecyclerView list = myOrders();
        Thread.sleep(1100); // past the fast-click window
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right).performClick();
        return TicketTestSupport.nextStarted(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPlacedTramOrderShowsAsARowOfMyOrdersOnce() throws Exception {
        String orderNo = tramOrder(0, false);
        RecyclerView list = myOrders();
        // the short list asks for more as its last row shows: there is no second page
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 1080, 1920);
        }
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertEquals(orderNo, ((SjtTicketItem) rows.get(0)).universalOrder.orderBigData.ORDER_NO);
        TextView payInfo = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_pay_info);
        assertTrue(payInfo.getText().toString().contains(ClickUtils.formatAmount(400)));
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(list.getRootView()));
    }

    @Test
    public void anUnpaidTramOrderIsPaidAgainFromItsRowAtTheFullAmount() throws Exception {
        String orderNo = tramOrder(100, false);
        Intent pay = tapFirstRowsRightButton();
        assertEquals(SelectedPayWaysActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, pay.getStringExtra("order_number"));
        assertEquals("4.00", pay.getStringExtra("pay_ways_total_amount"));
    }

    @Test
    public void aPaidTramOrdersRideCodeShowsItsQr() throws Exception {
        String orderNo = tramOrder(0, true);
        Intent ride = tapFirstRowsRightButton();
        assertEquals(orderNo, ride.getStringExtra("pay_success_zhuhai"));
        assertEquals("ZH_RAIL", ride.getStringExtra("zhuhai_categoryCode"));
        rideCode = Robolectric.buildActivity(TramsTicketPaySuccessActivity.class, ride).setup();
        final TramsTicketPaySuccessActivity code = rideCode.get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable;
            }
        });
    }
}
