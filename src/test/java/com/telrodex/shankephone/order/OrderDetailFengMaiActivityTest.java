/*
 * Tests OrderDetailFengMaiActivity against StubServer with a kiosk mall order belonging to the
 * user logged in during setUp. The order is posted as a form straight to the gateway, using the
 * token that login stored in preferences. The detail is then opened by its ARouter route with the
 * order number, partner and office, and built from the intent that navigation started. The single
 * test checks, in order: the unpaid state and order code, the recommended goods rows, the route
 * map to the kiosk, and finally cancellation. After each of these screens it checks that
 * ViewTexts.spelledIds on the window is empty.
 */
package com.telrodex.shankephone.order;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The kiosk (FengMai) order detail shows an unpaid order of the server, cancels it there,
 * and opens the route map to the kiosk.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFengMaiActivityTest {

    private static final String PHONE = "13800000054";

    private Application app;
    /**
     * Loopback URL with the port StubServer.start returned; newKioskOrder posts under it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, PHONE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** An unpaid order of one sandwich at the kiosk S2, made as the kiosk's order screen makes one. */
    private String newKioskOrder() throws Exception {
        // The token comes from preferences written by the login in setUp, so the order belongs to
        // that user. customerTime and subGoods are URL-encoded because they contain spaces,
        // colons, brackets and quotes.
        String body = "token=" + PreferenceUtil.getString(app, "login_header_token") + "&storeId=S2&customerTime="
                + URLEncoder.encode("2026-12-17 12:00:00", "UTF-8") + "&subGoods=" + URLEncoder.encode("[{\"goodsId\":\"M3\",\"num\":1}]", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/gateway/m5/mall/order/createOrder.do").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // This endpoint is sent a form body, not JSON as in the other requests.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() read the whole reply as one token.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JsonObject rs = JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            // The order number sits under data.mallOrder. If either level is missing,
            // getAsJsonObject returns null and the next call throws NullPointerException.
            return rs.getAsJsonObject("data").getAsJsonObject("mallOrder").get("orderNo").getAsString();
        }
    }

    /**
     * Rereads the state label about every 20 ms until it equals the given string resource. While
     * it differs, the Callable answers null rather than false.
     */
    private void awaitState(final OrderDetailFengMaiActivity detail, final int state) throws Exception {
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thread.sleep(20);
                return detail.getString(state).equals(((TextView) detail.findViewById(R.id.tv_order_detail_state)).getText().toString()) ? true : null;
            }
        });
    }

    @Test
    public void showsCancelsAndRoutesToTheKioskOrder() throws Exception {
        String orderNo = newKioskOrder();
        ARouter.getInstance().build("/order/OrderDetailFengMaiActivity").withString("orderNo", orderNo)
                .withString("partnerNo", "Pmall").withString("officeId", "S2").navigation(app);
        OrderDetailFengMaiActivity detail = Robolectric.buildActivity(OrderDetailFengMaiActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        // state1 is the label for this fresh, unpaid order. Waiting for it also ensures the detail
        // answer has arrived before the order code is read.
        awaitState(detail, R.string.order_detail_state1);
        assertEquals(orderNo, ((TextView) detail.findViewById(R.id.tv_order_code)).getText().toString());
        // the hot goods near the kiosk, in rows under the order
        final RecyclerView goods = (RecyclerView) detail.findViewById(R.id.rl_recommend);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView only creates rows when it is laid out, so each poll measures and
                // lays it out again until the adapter's data yields a first child.
                goods.measure(1080, 1920);
                goods.layout(0, 0, 1080, 1920);
                return goods.getChildCount() > 0;
            }
        });
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(detail.getWindow().getDecorView()));

        // The location row starts the map screen. Its intent is checked, then the map activity is
        // built from it so the shop name it shows can be read.
        detail.findViewById(R.id.layout_shop_location).performClick();
        Intent route = TicketTestSupport.nextStarted(app);
        assertEquals(OrderDetailMapActivity.class.getName(), route.getComponent().getClassName());
        OrderDetailMapActivity map = Robolectric.buildActivity(OrderDetailMapActivity.class, route).setup().get();
        assertEquals("蜂麦广州东站", ((TextView) map.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(map.getWindow().getDecorView()));

        // Cancellation runs on the same detail screen after the map was opened. Its end state is
        // state5, read again from the label.
        detail.findViewById(R.id.tv_cancel_pay).performClick();
        awaitState(detail, R.string.order_detail_state5);
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(detail.getWindow().getDecorView()));
    }
}
