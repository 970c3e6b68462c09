/*
 * Robolectric tests that follow a Zhuhai tram ticket for city 5190 from the home screen's ticket
 * tab through order confirmation, payment, the QR screen and the ride-success screen, against a
 * stub server with a logged-in user. started polls the application's started activities until one
 * of the wanted class appears, and confirmScreen chains the tab, its buy button and the confirm
 * screen, so two tests begin from a confirm screen already showing 2.00. paidRideCodes skips the
 * screens: it orders directly through the ticket gateway client and pays with the stub server
 * switched to paid, which tearDown switches back. The remaining tests open that paid order from
 * the order detail or the journey list and check its QR and ride-success screens.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.journey.JourneyActivity;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/** Zhuhai tram tickets (city 5190, a flat fare of 2.00) from the ticket tab to the ride. */
@RunWith(RobolectricTestRunner.class)
public class TramsTicketTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, "13800000411");
        // Set after login; the home screen's buy tab is then expected to hold the fragment tagged
        // zhuhai.
        BizApplication.getInstance().setCityCode("5190");
    }

    @After
    public void tearDown() {
        // The paid flag is stub-server state, cleared here so an order paid in one test does not
        // make later orders paid.
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so starts of other screens are
     * consumed and skipped; returning null keeps await polling until the wanted class shows up.
     */
    private Intent started(final Class<?> screen) throws Exception {
        return TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
            }
        });
    }

    /** The confirm screen reached from the tram tab's buy button, once it shows the flat fare. */
    private TramsConfrimOrderActivity confirmScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches the home screen to the ticket tab, whose fragment is then found by its tag.
        home.selectBuyTicket();
        final TramsTicketFragment tab = (TramsTicketFragment) home.getSupportFragmentManager().findFragmentByTag("zhuhai");
        // The fragment is attached asynchronously, so its view may still be null until this wait
        // ends.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return tab.getView() != null && tab.isVisible();
            }
        });
        // Just over half a second passes before the tab is checked and tapped; the same 510 ms gap
        // precedes later taps in this file.
        Thread.sleep(510);
        // An empty list is expected over the tab's whole view.
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(tab.getView()));
        tab.getView().findViewById(R.id.btn_buy_ticket).performClick();
        // Built from the intent the buy button started, matched by class so other starts are
        // skipped.
        final TramsConfrimOrderActivity confirm = Robolectric.buildActivity(TramsConfrimOrderActivity.class,
                started(TramsConfrimOrderActivity.class)).setup().get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // The unit price arrives from the server asynchronously; 2.00 is the flat tram
                // fare.
                return ((TextView) confirm.findViewById(R.id.tv_unit_price)).getText().toString().equals("2.00");
            }
        });
        Thread.sleep(510);
        return confirm;
    }

    @Test
    public void theTramTabOrdersRideCodesAtTheFlatFare() throws Exception {
        confirmScreen().findViewById(R.id.tv_submit).performClick();
        // Submitting is expected to start the pay-ways screen with the order's city and a total of
        // one ride at the flat fare.
        Intent pay = started(SelectedPayWaysActivity.class);
        assertEquals("5190", pay.getStringExtra("order_citycode"));
        // Parsed as a number so "2.00" and "2" both equal 2.0 with zero tolerance.
        assertEquals(2.0, Double.parseDouble(pay.getStringExtra("pay_ways_total_amount")), 0);
    }

    /** A ride added on the confirm screen and taken off again leaves one ride at the flat fare. */
    @Test
    public void aRideTakenOffOnTheConfirmScreenShowsInItsCountAndTotal() throws Exception {
        TramsConfrimOrderActivity confirm = confirmScreen();
        // The pay amount is looked up inside the coupon view rather than the whole screen.
        TextView total = (TextView) confirm.findViewById(R.id.couponView).findViewById(R.id.tv_pay_amount);
        // The one-ride total before any tap; after one add and one removal both count and total
        // must be back at it.
        String fare = total.getText().toString();
        confirm.findViewById(R.id.rl_add).performClick();
        Thread.sleep(510);
        confirm.findViewById(R.id.rl_min).performClick();
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_common_count)).getText().toString());
        assertEquals(fare, total.getText().toString());
    }

    /** Two ride codes ordered as the confirm screen orders them (no stations), and paid. */
    private String paidRideCodes() throws Exception {
        // One queue collects the answers of both requests in order, and each await on it waits for
        // the next answer.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new TicketGatewayClient(app).requestOrder("1", "", "", 400, 400, 0, "0", 0, "", "", 2, 200, "100032", "5190",
                TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        // The first answer is the order reply, whose orderNo identifies the order to pay.
        String orderNo = ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
        StubServer.setPaid(true); // billing: only a test pays
        // Pays that order number with empty extra arguments; the stub server answers as paid
        // because of the flag set just above.
        new GatewayClient(app).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
        // An HttpResult answer is treated as failure here, so any other answer counts as a payment
        // made.
        assertTrue(!(TicketTestSupport.await(answers) instanceof HttpResult));
        return orderNo;
    }

    @Test
    public void aPaidRideCodeShowsItsQrUntilTheTramValidatesIt() throws Exception {
        final String orderNo = paidRideCodes();
        // The order detail is opened with type DCP from a freshly built home screen and is
        // expected to start the tram pay-success screen.
        TicketHelper.openOrderDetail(Robolectric.buildActivity(HomeActivity.class).setup().get(), orderNo, "DCP");
        final TramsTicketPaySuccessActivity paid = Robolectric.buildActivity(TramsTicketPaySuccessActivity.class,
                started(TramsTicketPaySuccessActivity.class)).setup().get();
        // Waits until the QR is a rendered bitmap and the shown order number matches the paid
        // order.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) paid.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable
                        && orderNo.equals(((TextView) paid.findViewById(R.id.tv_order_number)).getText().toString());
            }
        });
        assertEquals(orderNo, ((TextView) paid.findViewById(R.id.tv_order_number)).getText().toString());

        // The pay-success screen is expected to answer this local broadcast by starting the
        // ride-success screen with the same order id.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.telrodex.shankephone.TICKET_VERIFY_RESUL"));
        Intent rode = started(TramsTicketTakeCarSuccessActivity.class);
        assertEquals(orderNo, rode.getStringExtra("orderId"));
        TramsTicketTakeCarSuccessActivity done = Robolectric.buildActivity(TramsTicketTakeCarSuccessActivity.class, rode).setup().get();
        assertEquals(app.getString(R.string.trams_ticket_takce_car_success), ((TextView) done.findViewById(R.id.pay_tip)).getText().toString());
    }

    /** With the server out of reach, the ride-success screen's event query fails and its loading goes. */
    @Test
    public void theRideSuccessScreenDropsItsLoadingWhenItsEventQueryFails() throws Exception {
        // Stopped before the screen opens, so its event query cannot reach the server.
        StubServer.stop();
        Intent rode = new Intent(app, TramsTicketTakeCarSuccessActivity.class).putExtra("orderId", "1").putExtra("cityCode", "5190");
        Robolectric.buildActivity(TramsTicketTakeCarSuccessActivity.class, rode).setup();
        // The loading dialog may appear after setup, so its appearance is awaited first and then
        // its dismissal.
        final Dialog loading = TicketTestSupport.await(() -> ShadowDialog.getLatestDialog());
        TicketTestSupport.await(() -> !loading.isShowing());
    }

    @Test
    public void theJourneyOpensAPaidRideCodesQr() throws Exception {
        String orderNo = paidRideCodes();
        // Stores 5190 as the chosen city before the journey opens, so the tram order is expected
        // in its list.
        PreferenceUtil.putString(app, "choiceCityCode", "5190");
        ARouter.getInstance().build("/other/JourneyActivity").navigation(app);
        JourneyActivity journey = Robolectric.buildActivity(JourneyActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        final RecyclerView list = (RecyclerView) journey.findViewById(R.id.recyclerview);
        // Measured and laid out on each poll so the first row gets a bound view holder once the
        // journey data arrives.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        Thread.sleep(510);
        // The first row's right-hand button is expected to open the QR screen for the paid order.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right).performClick();
        Intent ride = started(QrCodeTicketZhuHaiByCarActivity.class);
        assertEquals(orderNo, ride.getStringExtra("orderId"));
        final QrCodeTicketZhuHaiByCarActivity code = Robolectric.buildActivity(QrCodeTicketZhuHaiByCarActivity.class, ride).setup().get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) code.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable;
            }
        });
    }
}
