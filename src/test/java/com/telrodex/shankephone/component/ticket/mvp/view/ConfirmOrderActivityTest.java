/*
 * Exercises the single-journey ticket purchase under Robolectric against the local StubServer.
 * setUp resets the router to this test's Application, logs in by SMS and loads the city's
 * stations; open() routes to the confirm screen for a one-stop trip and waits for the server fare.
 * The tests then tap the count, submit and station controls, spacing taps by more than half a
 * second, and follow the started intents into the pay step, the order detail or the station
 * picker. tearDown clears the paid flags on PayTask and the server, so every test starts unpaid.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.telrodex.shankephone.home.ticket.STSelectStaionActivity;
import com.telrodex.shankephone.order.SJTOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * A logged-in user buys single-journey tickets: the fare comes from the server, the count
 * is capped by the server's limit, a picked station must differ from the other one, and the order
 * is created on the server and handed to the pay step (which answers unpaid: billing).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * Phone used for the SMS login in setUp.
     */
    private static final String PHONE = "13800000044";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The router is reset before login and station loading, so both run with providers made
        // for this Application.
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, PHONE);
        TicketTestSupport.loadStations(app);
    }

    @After
    public void tearDown() throws Exception {
        // Both flags are reset even when a test failed before setting them, so the next test
        // starts unpaid.
        setAlipayPaid(false);
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /** Opens the screen by its route, from Tiyu Xilu to Guangzhou East (one stop). */
    private ConfirmOrderActivity open() throws Exception {
        // Route to the confirm screen, from station 0104 to 0105 in city 4401 with service 100008;
        // navigation(app) starts it from the Application.
        ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity")
                .withSerializable("key_start_station", StationCodeHelper.buildStationCode("4401", "0104"))
                .withSerializable("key_end_station", StationCodeHelper.buildStationCode("4401", "0105"))
                .withString("cityCode", "4401").withString("serviceId", "100008").navigation(app);
        Intent intent = TicketTestSupport.nextStarted(app);
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        final ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The unit price comes from the server, so the screen is only returned once it reads 2.00.
        awaitText(activity, R.id.tv_unit_price, "2.00");
        return activity;
    }

    @Test
    public void buysTwoTicketsAtTheServerFareAndHandsTheOrderToThePayStep() throws Exception {
        ConfirmOrderActivity activity = open();
        // Taps closer than half a second are dropped, so each tap waits 510 ms.
        Thread.sleep(510);
        activity.findViewById(R.id.rl_add).performClick();
        assertEquals("2", text(activity, R.id.tv_common_count));
        // One tap raises the count from 1 to 2, so the total is 2 × 2.00 = 4.00.
        assertTrue(text(activity, R.id.tv_pay_amount).endsWith("4.00"));

        Thread.sleep(510);
        activity.findViewById(R.id.tv_submit).performClick();
        // Other started intents are skipped; the wait ends only at the pay step.
        Intent pay = TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(SelectedPayWaysActivity.class.getName()) ? next : null;
            }
        });
        assertEquals("4.00", pay.getStringExtra("pay_ways_total_amount"));
        // A non-empty order number shows the order was created on the server before the hand-off.
        assertFalse(pay.getStringExtra("order_number").isEmpty());
    }

    /**
     * The end of the buying job: paid by Alipay, whose notice reaches the server, the order opens
     * its detail with the server's QR code. Billing: only a test pays; cancelled at Alipay, the
     * order stays unpaid and can be paid again.
     */
    @Test
    public void aPaidOrderOpensItsDetailWithTheQrCode() throws Exception {
        ConfirmOrderActivity activity = open();
        Thread.sleep(510);
        activity.findViewById(R.id.tv_submit).performClick();
        Intent payStep = TicketTestSupport.nextStarted(app);
        final String orderNo = payStep.getStringExtra("order_number");
        final SelectedPayWaysActivity payWays = Robolectric.buildActivity(SelectedPayWaysActivity.class, payStep).setup().get();
        SupportChannel alipay = new SupportChannel();
        alipay.type = "ALIPAY";
        // The server side is told the order is paid, while PayTask's own flag is still false.
        StubServer.setPaid(true);
        Thread.sleep(1100);
        // With PayTask unpaid, the first Alipay attempt ends in the pay-cancelled toast and the
        // order stays open.
        payWays.onChannelClick(alipay);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return payWays.getString(R.string.payways_pay_cancle).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Only now does PayTask report a payment, so the second attempt on the same order goes
        // through.
        setAlipayPaid(true);
        Thread.sleep(1100);
        payWays.onChannelClick(alipay);
        Intent detail = TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                // Intents other than the order detail are skipped while waiting.
                return next != null && next.getComponent().getClassName().equals(SJTOrderDetailActivity.class.getName()) ? next : null;
            }
        });
        final SJTOrderDetailActivity order = Robolectric.buildActivity(SJTOrderDetailActivity.class, detail).setup().get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // The QR code counts as shown once the image view holds a bitmap.
                return ((ImageView) order.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable;
            }
        });
        // The detail belongs to the order created at submit.
        assertEquals(orderNo, ((TextView) order.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("体育西路 - 广州东站", ((TextView) order.findViewById(R.id.tv_station)).getText().toString());
    }

    /** The user's coins, and from 10.00 on (five tickets) the sign-up coupon, are offered. */
    @Test
    public void theHeldCouponAndCoinsAreOffered() throws Exception {
        final ConfirmOrderActivity activity = open();
        // Waits until the coin info text is filled before checking the coin row.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !text(activity, R.id.tv_panchanbi_info).isEmpty();
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_coin).getVisibility());
        // Four taps take the count from 1 to 5, so the amount is 5 × 2.00 = 10.00, the level at
        // which the coupon is offered.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(510);
            activity.findViewById(R.id.rl_add).performClick();
        }
        awaitText(activity, R.id.tv_coupon_amount, activity.getString(R.string.basicview_use_coupon_count, 1));
    }

    @Test
    public void theCountStopsAtTheServerLimit() throws Exception {
        ConfirmOrderActivity activity = open();
        // Nine taps would take the count from 1 to 10; the count stays at 9 and the last tap
        // raises the limit toast with "9".
        for (int i = 0; i < 9; i++) {
            Thread.sleep(510); // the view drops taps closer than half a second
            activity.findViewById(R.id.rl_add).performClick();
        }
        assertEquals("9", text(activity, R.id.tv_common_count));
        assertEquals(activity.getString(R.string.ticket_max_buy_ticket, "9"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedStartEqualToTheEndIsRefused() throws Exception {
        ConfirmOrderActivity activity = open();
        Thread.sleep(510);
        // The start station tap opens the station picker.
        activity.findViewById(R.id.tv_start_station).performClick();
        Intent pick = TicketTestSupport.nextStarted(app);
        assertEquals(STSelectStaionActivity.class.getName(), pick.getComponent().getClassName());
        STSelectStaionActivity picker = Robolectric.buildActivity(STSelectStaionActivity.class, pick).setup().get();
        ListView stations = (ListView) picker.findViewById(R.id.lv_station);
        // Line 1 shows first; its fifth station is the end station, Guangzhou East.
        stations.performItemClick(null, 4, 4);
        // Runs the posted work that hands the pick back to the confirm screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.ticket_st_slelect_different_station), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the start station as it was.
        assertEquals("体育西路", text(activity, R.id.tv_start_station));
    }

    /**
     * Sets PayTask's static field paid by reflection; false makes the Alipay step answer cancelled
     * and true makes it answer paid.
     */
    private static void setAlipayPaid(boolean paid) throws Exception {
        Field field = com.alipay.sdk.app.PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private static String text(ConfirmOrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitText(final ConfirmOrderActivity activity, final int id, final String value) throws Exception {
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(activity, id));
            }
        });
    }
}
