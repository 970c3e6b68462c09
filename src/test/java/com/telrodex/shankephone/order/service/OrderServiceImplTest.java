/*
 * Two tests of the order module against StubServer. The first gets IOrderService from
 * ServiceLocator and checks that it is OrderServiceImpl. It then asks for the shops near one
 * station, pumping the main looper while polling the queue for whichever callback answers first,
 * and expects data rather than a result or an error code. The second test places and pays one
 * ticket, then loads search pages 1 and 2 through OrderManager and checks that both hand back a
 * single order. tearDown clears the paid flag the second test sets.
 */
package com.telrodex.shankephone.order.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.order.OrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The order provider found by its route "/order/service" asks the gateway for the coffee
 * shops and FengMai kiosks near a station and hands them back.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceImplTest {

    /**
     * Every callback in this class puts its answer here: data, an HttpResult or an error string.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.setPaid(false);
        StubServer.stop();
    }

    @Test
    public void nearbyShopsComeFromTheOrderProvider() throws Exception {
        // A set-up Activity is the context that getNearbyShops is given.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IOrderService service = ServiceLocator.getOrderService(null);
        // The assertion message shows what the locator gave back when it is not OrderServiceImpl.
        assertTrue(String.valueOf(service), service instanceof OrderServiceImpl);
        CssLatLong station = new CssLatLong();
        station.latitude = 23.1263;
        station.longitude = 113.2647;
        station.cityCode = "4401";

        // Each callback puts a different kind of object on the queue: the HttpResult, the typed
        // data, or a "code message" string. This lets the instanceof check below tell which path
        // ran. onFinish adds nothing, so it never counts as an answer.
        service.getNearbyShops(activity, Collections.singletonList(station), "4401", new HttpResultCallback<GetNearbyShopListRs>() {
            @Override
            public void onResult(HttpResult result) {
                answers.add(result);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(GetNearbyShopListRs data) {
                answers.add(data);
            }

            @Override
            public void onErrorCode(int code, String message) {
                answers.add(code + " " + message);
            }
        });
        Object answer = null;
        // Up to 100 rounds. Each round idles the main looper so posted callbacks run, then waits
        // up to 100 ms for an answer, about 10 s in all.
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(100, TimeUnit.MILLISECONDS);
        }

        // On failure, the message shows the answer that came instead, such as an error string.
        assertTrue(String.valueOf(answer), answer instanceof GetNearbyShopListRs);
        GetNearbyShopListRs shops = (GetNearbyShopListRs) answer;
        // One coffee shop is expected near the station, with S1 as the first FengMai kiosk.
        assertEquals(1, shops.coffeeList.size());
        assertEquals("公园前店", shops.coffeeList.get(0).officeName);
        assertEquals("S1", shops.fengMaiList.get(0).shopId);
    }

    @Test
    public void searchPagesPastTheLastAddNoOrders() throws Exception {
        Application app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, "13800000461");
        // one paid ride-code ticket: the search has one page
        new TicketGatewayClient(app).requestOrder("2", "", "", 300, 300, 0, "0", 0, "0201", "0105", 1, 300, "100030", "4401",
                TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        String orderNo = ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
        // Payment is awaited before searching, so the server counts this ticket as paid when the
        // search runs.
        StubServer.setPaid(true); // billing: only a test pays
        new GatewayClient(app).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
        TicketTestSupport.await(answers);

        // OrderManager is built on a freshly set-up Activity.
        OrderManager orders = new OrderManager(Robolectric.buildActivity(Activity.class).setup().get());
        // Page 1 holds the only order placed above.
        orders.loadSearchOrders(1, "0", TicketTestSupport.callback(answers));
        assertEquals(1, ((ArrayList<?>) TicketTestSupport.await(answers)).size());
        // Page 2 lies past the last page, yet the list handed back still has one entry, so a page
        // beyond the last adds no orders to it.
        orders.loadSearchOrders(2, "0", TicketTestSupport.callback(answers));
        assertEquals(1, ((ArrayList<?>) TicketTestSupport.await(answers)).size());
    }
}
