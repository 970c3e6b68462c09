package com.telrodex.shankephone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.order.adapter.SjtTicketItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * Job 5.1: the all-products order list opens on "my orders" with its four status tabs, and its
 * city filter lists the cities the gateway serves; a user's server orders show as its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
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

    @Test
    public void aPlacedTramOrderShowsAsARowOfMyOrders() throws Exception {
        TicketTestSupport.login(TicketTestSupport.routerOnThisApp(), "13800000512");
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new TicketGatewayClient(RuntimeEnvironment.getApplication()).requestOrder("1", "", "", 400, 400, 0, "0", 0, "", "", 2, 200,
                "100032", "5190", TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        String orderNo = ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager))
                .getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        assertEquals(orderNo, ((SjtTicketItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).universalOrder.orderBigData.ORDER_NO);
        TextView payInfo = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_pay_info);
        assertTrue(payInfo.getText().toString().contains(ClickUtils.formatAmount(400)));
    }
}
