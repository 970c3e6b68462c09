/*
 * Logs a user in against the local StubServer, buys and pays for one ride ticket through the two
 * gateway clients, then opens the journey screen by its route. It then checks that the first list
 * entry carries that order number. Both gateway answers arrive through callbacks that put them on
 * one shared queue, and TicketTestSupport.await takes them off in order, so the order must be
 * answered before its number can be paid. The server's paid flag is set only around the payment
 * and is cleared in tearDown, so the next test starts unpaid.
 */
package com.telrodex.shankephone.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.home.order.adapter.SjtItem;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The journey screen, opened by its route, lists the user's paid ride ticket that is
 * not used yet.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyActivityTest {

    /**
     * The account the setup logs in with; the ticket bought in the test belongs to it.
     */
    private static final String PHONE = "13800000417";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the router and login are set up, so every call in the test has a server
        // to reach; tearDown stops it.
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, PHONE);
    }

    @After
    public void tearDown() {
        StubServer.setPaid(false);
        StubServer.stop();
    }

    @Test
    public void listsThePaidUnusedTicket() throws Exception {
        // One ride-code ticket from Jiahe Wanggang to Guangzhou East (4 stops, 3.00), paid.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new TicketGatewayClient(app).requestOrder("2", "", "", 300, 300, 0, "0", 0, "0201", "0105", 1, 300, "100030", "4401",
                TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        // Blocks until the order callback has put its answer on the queue. The order number it
        // carries is then paid and later compared with the list entry.
        String orderNo = ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
        StubServer.setPaid(true); // billing: only a test pays
        new GatewayClient(app).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
        // The second answer on the queue, from the payment, must not be an HttpResult.
        assertTrue(!(TicketTestSupport.await(answers) instanceof HttpResult));

        // Routing by path starts the screen through the application. The next line builds it from
        // the intent that was started.
        ARouter.getInstance().build("/other/JourneyActivity").navigation(app);
        JourneyActivity activity = Robolectric.buildActivity(JourneyActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The list fills after its data arrives, so the test polls until an adapter is set and
        // holds at least one item.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        Object first = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals(orderNo, ((SjtItem) first).universalOrder.orderBigData.ORDER_NO);
        // A measure and layout pass at 1080x1920 makes the RecyclerView create and bind its rows.
        // Without it, findViewHolderForAdapterPosition(0) returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(list.findViewHolderForAdapterPosition(0).itemView));
    }
}
