/*
 * Robolectric tests for the screens a ticket order passes through, run against StubServer. setUp
 * logs in a fixed number. order() places a one-ticket order through TicketGatewayClient, and
 * paidOrder() also pays it after switching StubServer to paid, which tearDown switches back.
 * Screens are reached by navigation or by a click; the resulting start intent is taken from the
 * shadow application and the activity is built from it by hand. Waiting goes through
 * TicketTestSupport.await with Callables that return null or false until the screen catches up.
 * Thread.sleep calls let taps get past the screens' click throttles.
 */
package com.telrodex.shankephone.home.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.component.ticket.mvp.view.MetroMapFragment;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.order.SJTOrderDetailActivity;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.order.SingleTicketOrderFragment;
import com.telrodex.shankephone.home.order.adapter.OrderGroupItem;
import com.telrodex.shankephone.home.ticket.common.STPaySuccessActivity;
import com.telrodex.shankephone.home.ticket.detail.STPayTicketCompleteActivity;
import com.telrodex.shankephone.home.ticket.detail.STRefundTicketDetailActivity;
import com.telrodex.shankephone.home.ticket.gzstreet.StreetQrCodeActivity;
import com.telrodex.shankephone.home.ticket.gzstreet.StreetTicketFragment;
import com.telrodex.shankephone.home.ticket.qrcode.QRCodeTicketPassGateActivity;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * A paid ticket from Tiyu Xilu to Jiahe Wanggang (3 stops, 3.00):
 * the after-payment screen, the paid ticket's detail and refund, the pass-gate QR opened from the
 * ticket tab's unfinished-order notice, and the single-ticket order list; a street
 * ticket ordered at one station, paid, and its gate QR shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidTicketScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        // Every test runs as this logged-in user, so each order below belongs to the same account.
        TicketTestSupport.login(app, "13800000407");
    }

    @After
    public void tearDown() {
        // Reset before stopping, because the flag is set through a static call and would otherwise
        // carry over to later tests.
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /** Orders one ticket of the service (100008 picked up, 100030 ride code). */
    private String order(String serviceId) throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Every argument except serviceId is fixed, so all orders here are for the same trip.
        new TicketGatewayClient(app).requestOrder("2", "", "", 300, 300, 0, "0", 0, "0104", "0201", 1, 300, serviceId, "4401",
                TicketTestSupport.<RequestOrderRs>httpCallback(answers));
        // The cast fails the test if the queued answer is anything other than a RequestOrderRs.
        return ((RequestOrderRs) TicketTestSupport.await(answers)).orderNo;
    }

    /** Orders one ticket of the service and pays it. */
    private String paidOrder(String serviceId) throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        String orderNo = order(serviceId);
        StubServer.setPaid(true); // billing: only a test pays
        // The payment answer must not be an HttpResult, so a failed payment stops the test here
        // rather than on a later screen.
        new GatewayClient(app).makePayment(orderNo, "", "", TicketTestSupport.httpCallback(answers));
        assertTrue(!(TicketTestSupport.await(answers) instanceof HttpResult));
        return orderNo;
    }

    /** The legacy home, reached as the program reaches it: after the home screen started. */
    private STHomeActivity legacyHome() {
        // The HomeActivity controller is discarded; only its setup side effects matter.
        Robolectric.buildActivity(HomeActivity.class).setup();
        return Robolectric.buildActivity(STHomeActivity.class, new Intent(app, STHomeActivity.class)).setup().get();
    }

    /** The next start of the given screen; other starts (permission requests) are passed over. */
    private Intent started(final Class<?> screen) throws Exception {
        // getNextStartedActivity consumes each intent it returns, so starts of other screens are
        // dropped and never seen again.
        return TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
            }
        });
    }

    /**
     * Exact match on the whole text; await re-runs the Callable until it holds.
     */
    private static Callable<Boolean> shows(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        };
    }

    @Test
    public void afterPaymentTheOrderAndItsPickupActionShow() throws Exception {
        String orderNo = paidOrder("100008");
        // The navigation records a start with these extras; nextStarted turns it into the intent
        // the activity is built from.
        ARouter.getInstance().build("/other/STPaySuccessActivity").withString("orderId", orderNo)
                .withString("cityCode", "4401").withString("serviceId", "100008").navigation(app);
        STPaySuccessActivity activity = Robolectric.buildActivity(STPaySuccessActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        // The station and amount checks run only after the order number is shown.
        TicketTestSupport.await(shows((TextView) activity.findViewById(R.id.tv_order_num), orderNo));
        assertEquals("体育西路", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("嘉禾望岗", ((TextView) activity.findViewById(R.id.tv_end)).getText().toString());
        assertEquals("3.00", ((TextView) activity.findViewById(R.id.tv_pay_amount)).getText().toString());
        // Here the currency label is joined to "3.00" with no space, unlike the street ticket's
        // price.
        assertEquals(activity.getString(R.string.st_renminbi) + "3.00", ((TextView) activity.findViewById(R.id.tv_pay_amount_detail)).getText().toString());
        assertEquals(activity.getString(R.string.st_getticket), ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
    }

    @Test
    public void aPaidTicketIsRefundedFromItsDetail() throws Exception {
        String orderNo = paidOrder("100008");
        // Built directly from an explicit intent carrying the order number and city.
        Intent intent = new Intent(app, STPayTicketCompleteActivity.class)
                .putExtra("single_ticket_orderId", orderNo).putExtra("cityCode", "4401");
        STPayTicketCompleteActivity detail = Robolectric.buildActivity(STPayTicketCompleteActivity.class, intent).setup().get();
        // The amount showing marks the loaded order, and only then is cancel tapped.
        TicketTestSupport.await(shows((TextView) detail.findViewById(R.id.tv_real_amount), detail.getString(R.string.st_renminbi) + "3.00"));

        Thread.sleep(510); // taps closer than half a second are dropped
        detail.findViewById(R.id.btn_cancel).performClick();
        // Scans all dialogs ever shown for one that is a ConfirmDialog and still showing, since
        // other dialogs may have been shown too.
        Dialog rule = TicketTestSupport.await(new Callable<Dialog>() {
            public Dialog call() {
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof ConfirmDialog && shown.isShowing()) {
                        return shown;
                    }
                }
                return null;
            }
        });
        Thread.sleep(1010); // the dialog drops a tap within a second of the last one
        // The left button leads to the refund screen, whose start started() picks up.
        rule.findViewById(R.id.left).performClick();
        STRefundTicketDetailActivity refund = Robolectric.buildActivity(STRefundTicketDetailActivity.class, started(STRefundTicketDetailActivity.class)).setup().get();
        TicketTestSupport.await(shows((TextView) refund.findViewById(R.id.tv_refund_amount), "3.00"));
        refund.findViewById(R.id.btn_refund).performClick();
        // Waits until the refund screen reports the request as made.
        TicketTestSupport.await(shows((TextView) refund.findViewById(R.id.tv_refund_result), refund.getString(R.string.ticket_refund_requested)));

        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Reads the order back from the server and formats its status into a throwaway TextView
        // with TicketHelper, passing "DCP" as the last argument; the text must be the refunded
        // status.
        new GatewayClient(app).getTicketOrderInfo(orderNo, "4401", TicketTestSupport.<GetTicketOrderInfoRs>httpCallback(answers));
        TextView status = new TextView(app);
        new TicketHelper(app).setOrderStatus(status, ((GetTicketOrderInfoRs) TicketTestSupport.await(answers)).getPurchaseOrder().getOrderStatus(), "DCP");
        assertEquals(app.getString(R.string.ticket_status_refunded), status.getText().toString());
    }

    @Test
    public void theTicketTabsNoticeOpensThePassGateCode() throws Exception {
        String orderNo = paidOrder("100030");
        // Service 100030 gives a ride-code ticket, so the ticket tab's notice leads to the
        // pass-gate screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectBuyTicket();
        // selectBuyTicket must have added the map fragment under the tag "metroMap", or fragment
        // is null.
        final MetroMapFragment fragment = (MetroMapFragment) home.getSupportFragmentManager().findFragmentByTag("metroMap");
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // The click waits until rl_msg carries a tag, which is taken as the notice being
                // filled with the order.
                return fragment.getView() != null && fragment.getView().findViewById(R.id.rl_msg).getTag() != null;
            }
        });
        fragment.getView().findViewById(R.id.tv_look_order).performClick();
        Intent gate = started(QRCodeTicketPassGateActivity.class);
        QRCodeTicketPassGateActivity activity = Robolectric.buildActivity(QRCodeTicketPassGateActivity.class, gate).setup().get();
        assertEquals(orderNo, ((TextView) activity.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals(activity.getString(R.string.ticket_show_code_to_enter), ((TextView) activity.findViewById(R.id.tv_gate_status)).getText().toString());
        // Only the drawable's type is checked, not its bitmap.
        assertTrue(((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theSingleTicketOrderListShowsThePaidOrder() throws Exception {
        String orderNo = paidOrder("100008");
        STHomeActivity home = legacyHome();
        SingleTicketOrderFragment orders = SingleTicketOrderFragment.newInstance();
        // City "4401" matches the city of the orders placed above.
        orders.setCityAndStatus("4401", 0);
        // commitNow runs the transaction at once, so getView is non-null on the next line.
        home.getSupportFragmentManager().beginTransaction().add(orders, "orders").commitNow();
        final RecyclerView list = (RecyclerView) orders.getView().findViewById(R.id.recyclerview);
        // Polls the adapter's data list rather than its views, so the first row can be checked
        // before any layout.
        OrderGroupItem first = (OrderGroupItem) TicketTestSupport.await(new Callable<Object>() {
            public Object call() {
                List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                return rows.isEmpty() ? null : rows.get(0);
            }
        });
        assertEquals(orderNo, first.getPurchaseOrder().getOrderNo());
        assertEquals("体育西路", first.getPurchaseOrder().getPickupStationNameZH());
        // The list is laid out so its row views exist before the fragment's view is scanned.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(orders.getView()));
    }

    @Test
    public void aStreetTicketIsPricedAtItsStationOrderedAndShowsItsCode() throws Exception {
        // Stations are loaded before the fragment opens the picker.
        TicketTestSupport.loadStations(app);
        STHomeActivity home = legacyHome();
        StreetTicketFragment street = StreetTicketFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(street, "street").commitNow();
        street.getView().findViewById(R.id.tv_select_station).performClick();
        Intent pick = started(STSelectStaionActivity.class);
        // The street fragment must open the picker with type 103.
        assertEquals(103, pick.getIntExtra("index_select_station_type", 0));
        STSelectStaionActivity picker = Robolectric.buildActivity(STSelectStaionActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.lv_station)).performItemClick(null, 3, 3); // Tiyu Xilu
        // The price text puts a space between the currency label and "2.00".
        TicketTestSupport.await(shows((TextView) street.getView().findViewById(R.id.tv_single_price), app.getString(R.string.st_renminbi) + " 2.00"));

        // checkouts that earlier tests left open wait on the wallet's one lock, which wakes a single
        // waiter: they are let go, cancelled, first
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        // notifyAll wakes every thread waiting on the lock; calling it without holding the monitor
        // would throw IllegalMonitorStateException.
        synchronized (WalletTask.LOCK) {
            WalletTask.LOCK.notifyAll();
        }
        // The sleep gives the woken threads time to take the cancel result before the main looper
        // runs what they posted. The second sleep lets the buy tap past the 510 ms throttle.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(510);
        street.getView().findViewById(R.id.buy_confirm).performClick();
        Intent pay = started(PayWaysActivity.class);
        // The params extra's string form is searched for the amount and a subject naming the same
        // station at both ends, since only one station was picked.
        String order = String.valueOf(pay.getExtras().get("params"));
        assertTrue(order.contains("amount=2.0"));
        assertTrue(order.contains("subject=体育西路-体育西路"));

        StubServer.setPaid(true); // billing: only a test pays
        // Tapping buy on the built pay screen completes the payment, because StubServer now
        // reports paid.
        Robolectric.buildActivity(PayWaysActivity.class, pay).setup().get().findViewById(R.id.btn_buy).performClick();
        Intent shown = TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the fragment waits 300 ms after payment
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                // Only a StreetQrCodeActivity start is accepted; any other start read here is
                // consumed and dropped.
                return next != null && StreetQrCodeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
        });
        // final so the anonymous Callable below can read it.
        final StreetQrCodeActivity code = Robolectric.buildActivity(StreetQrCodeActivity.class, shown).setup().get();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) code.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    /** An unpaid picked-up ticket's QR detail, once it shows the order as unpaid. */
    private ActivityController<SJTOrderDetailActivity> unpaidDetail() throws Exception {
        // The order is placed but never paid, so the detail shows it as unpaid.
        String orderNo = order("100008");
        // The navigator's start is recorded by the shadow application and picked up by started().
        ActivityNavigator.navigateToSjtOrderDetail(orderNo, "4401");
        ActivityController<SJTOrderDetailActivity> detail = Robolectric.buildActivity(SJTOrderDetailActivity.class, started(SJTOrderDetailActivity.class)).setup();
        // The unpaid status shows once the detail has loaded. The 510 ms sleep after it lets the
        // caller's first tap past the throttle.
        TicketTestSupport.await(shows((TextView) detail.get().findViewById(R.id.tv_order_status), app.getString(R.string.ticket_status_unpaid)));
        Thread.sleep(510);
        // The controller is returned, not the activity, so a caller can recreate the screen.
        return detail;
    }

    /** The unpaid side of the ticket's detail: an unpaid order is cancelled from its QR detail. */
    @Test
    public void anUnpaidOrderIsCancelledFromItsDetail() throws Exception {
        SJTOrderDetailActivity detail = unpaidDetail().get();
        // Captured before the click so the same view is polled after the cancel.
        TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        detail.findViewById(R.id.tv_left).performClick();
        Dialog done = TicketTestSupport.await(new Callable<Dialog>() {
            public Dialog call() {
                // Only the latest dialog is checked, and it must be a NoticeDialog that is
                // showing.
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof NoticeDialog && latest.isShowing() ? latest : null;
            }
        });
        Thread.sleep(510);
        // Closing the notice is followed by the status turning to cancelled.
        done.findViewById(R.id.one_button).performClick();
        TicketTestSupport.await(shows(status, app.getString(R.string.ticket_status_cancelled)));
    }

    /** The use help opened from a picked-up ticket's detail stays open when the screen turns. */
    @Test
    public void theUseHelpStaysOpenWhenTheScreenTurns() throws Exception {
        ActivityController<SJTOrderDetailActivity> detail = unpaidDetail();
        detail.get().findViewById(R.id.lly_help).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a rotation would. The help must come back
        // from the restored framework fragment manager under the tag "QrCodeHelpDialog".
        detail.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment help = (DialogFragment) detail.get().getFragmentManager().findFragmentByTag("QrCodeHelpDialog");
        // help is null and this line throws if the fragment was not restored.
        assertTrue(help.getDialog().isShowing());
    }
}
