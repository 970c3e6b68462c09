/*
 * Exercises the buttons of the single-journey ticket detail against StubServer, for a user logged
 * in during setUp. Each test places an unpaid ticket through TicketGatewayClient and opens
 * SJTOrderDetailActivity through its ARouter route with an OrderBigData describing that ticket. It
 * then taps a button and either checks the intent of the pay screen that starts, or polls the
 * server until the order reaches the expected status. Every asynchronous answer goes through the
 * answers queue into TicketTestSupport.await, so each request is awaited before the next is sent.
 */
package com.telrodex.shankephone.order;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.gateway.GatewayClient;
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
 * The order list's actions (OrderListPresenter) on the server's orders, from the buttons of a
 * ticket order's detail: cancel and pay again an unpaid ticket, refund a paid one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    private static final String PHONE = "13800000051";

    private Application app;
    /**
     * Callbacks put their answers here and TicketTestSupport.await reads them. Because each
     * request is awaited straight away, one step's answer is not read by a later step.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, PHONE);
    }

    @After
    public void tearDown() {
        // The paid flag is server state that the refund test sets. Clearing it here keeps it out
        // of the next test.
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /** An unpaid single-journey ticket (DCP), Jiahe Wanggang to Guangzhou East, 3.00. */
    private String newTicket() throws Exception {
        // Places the order through the app's gateway client and waits for its RequestOrderRs. The
        // orderNo it carries is what the detail screen and the status checks use.
        new TicketGatewayClient(app).requestOrder("2", "", "", 300, 300, 0, "0", 0, "0201", "0105", 1, 300, "100032", "4401",
                TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        return ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
    }

    /**
     * Navigates through ARouter, then builds the activity from the intent that navigation started
     * (nextStarted), so the route's serialized order reaches it. Waiting until the left button
     * reads leftText shows the screen has applied the given status. The Callable answers null, not
     * false, while the text still differs.
     */
    private SJTOrderDetailActivity openDetail(String orderNo, String status, final int leftText) throws Exception {
        OrderBigData order = new OrderBigData();
        order.ORDER_NO = orderNo;
        order.CITY_CODE = "4401";
        order.CATEGORY_CODE = "DCP";
        // Callers pass "1" for an unpaid ticket, whose left button cancels, and "2" for a paid
        // one, whose left button refunds.
        order.ORDER_STATUS = status;
        order.TOTAL_AMOUNT = "300";
        order.PARTNER_NO = "Pticket";
        ARouter.getInstance().build("/order/sjtOrderDetailActivity").withSerializable("order_detail_universalOrder", order).navigation(app);
        final SJTOrderDetailActivity detail = Robolectric.buildActivity(SJTOrderDetailActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getString(leftText).equals(((TextView) detail.findViewById(R.id.tv_left)).getText().toString()) ? true : null;
            }
        });
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(detail.getWindow().getDecorView()));
        return detail;
    }

    /**
     * Asks the gateway for the order's info and returns the purchase order's numeric status,
     * waiting on the queue for that answer.
     */
    private int serverStatus(String orderNo) throws Exception {
        new GatewayClient(app).getTicketOrderInfo(orderNo, "4401", TicketTestSupport.<GetTicketOrderInfoRs>httpCallback(answers));
        return ((GetTicketOrderInfoRs) TicketTestSupport.await(answers)).getPurchaseOrder().getOrderStatus();
    }

    /**
     * The button's request runs asynchronously, so this asks the server again every 100 ms or so
     * until the status matches. Cancelling is expected to reach 6 and refunding 3.
     */
    private void awaitStatus(final String orderNo, final int status) throws Exception {
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thread.sleep(100);
                return serverStatus(orderNo) == status ? true : null;
            }
        });
    }

    @Test
    public void cancelsAnUnpaidTicketOnTheServer() throws Exception {
        String orderNo = newTicket();
        SJTOrderDetailActivity detail = openDetail(orderNo, "1", R.string.st_order_detail_cancel_order);
        // For an unpaid ticket the left button cancels, and the status change happens on the
        // server, not just on screen.
        detail.findViewById(R.id.tv_left).performClick();
        awaitStatus(orderNo, 6);
    }

    @Test
    public void paysAnUnpaidTicketAgainThroughThePayWays() throws Exception {
        String orderNo = newTicket();
        SJTOrderDetailActivity detail = openDetail(orderNo, "1", R.string.st_order_detail_cancel_order);
        detail.findViewById(R.id.tv_right).performClick();
        Intent pay = TicketTestSupport.nextStarted(app);
        assertEquals(SelectedPayWaysActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, pay.getStringExtra("order_number"));
        // The TOTAL_AMOUNT of "300" set in openDetail reaches the pay screen as "3.00".
        assertEquals("3.00", pay.getStringExtra("pay_ways_total_amount"));
    }

    @Test
    public void refundsAPaidTicketOnTheServer() throws Exception {
        String orderNo = newTicket();
        StubServer.setPaid(true); // billing: only a test pays
        // Payment is awaited before the detail opens, so the server already holds the order as
        // paid when the screen loads it.
        new GatewayClient(app).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
        TicketTestSupport.await(answers);
        SJTOrderDetailActivity detail = openDetail(orderNo, "2", R.string.order_detail_fengmai_refunded);
        detail.findViewById(R.id.tv_left).performClick();
        awaitStatus(orderNo, 3);
    }
}
