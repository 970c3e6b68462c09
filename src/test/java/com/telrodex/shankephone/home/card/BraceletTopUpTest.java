/*
 * Tops up a bracelet from its detail screen and follows the order from end to end. The test
 * connects a listed device and waits for its card number. It picks the second amount, submits, and
 * pays with the Alipay channel while only the SDK says the order is paid, so the load fails and a
 * retry dialog appears. It then tells StubServer the order is paid, reports the payment, and
 * retries. After that it checks the order status, the balance read again from the card, and the
 * bracelet's history. awaitStarted is also used by BraceletFindTest.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectedPayWaysActivity;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.telrodex.shankephone.home.card.bracelet.BraceletDetailActivity;
import com.telrodex.shankephone.home.card.bracelet.BraceletHistActivity;
import com.telrodex.shankephone.home.card.bracelet.CssBraceletConnectService;
import com.telrodex.shankephone.home.card.bracelet.connect.ConnectBraceletLakalaActivity;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.view.ArcProgress;
import com.telrodex.shankephone.view.PullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * A connected bracelet is topped up through its top-up screen: a server order and payment
 * (only a test pays); the server refuses the load while it has no payment, and once it has, a retry
 * sends the server's load commands to the bracelet's card over the link, its balance is read again,
 * and the bracelet's own top-up history shows the load.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTopUpTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Routing is pointed at this app before any screen navigates through the router.
        TicketTestSupport.routerOnThisApp();
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        // This test class logs in with its own phone number; the other test classes in this
        // package use different numbers.
        RealCardTopUpTest.logIn("13800000097");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        // Both paid flags are put back to false so that a later test starts with an unpaid order.
        setAlipayPaid(false);
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * Polls the started activities of the whole application up to 100 times, idling the main
     * looper on each pass. An intent for a different screen is dropped and the next one is read at
     * once. The loop sleeps 50 ms only when nothing was started, so at most about 5 s goes to
     * sleeping before the AssertionError.
     */
    static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            if (next == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static void setAlipayPaid(boolean paid) throws Exception {
        // PayTask's "paid" field is private, so it is made accessible before it is written.
        Field field = PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        // The null target works only because "paid" is a static field.
        field.setBoolean(null, paid);
    }

    @Test
    public void aConnectedBraceletIsToppedUpOncePaidAndShowsTheLoad() throws Exception {
        // The service is only created here, with no start command, so the connect screen can link
        // to it.
        Robolectric.buildService(CssBraceletConnectService.class).create();
        // The device list is built directly and passed in the "discoveredDevices" extra, so this
        // test needs no scan.
        ArrayList<Device> found = new ArrayList<>();
        found.add(new Device("LKL-B2", "66:55:44:33:22:11"));
        ConnectBraceletLakalaActivity connect = Robolectric.buildActivity(ConnectBraceletLakalaActivity.class,
                new Intent().putExtra("discoveredDevices", found)).setup().get();
        ((ListView) connect.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        final BraceletDetailActivity detail = Robolectric.buildActivity(BraceletDetailActivity.class,
                awaitStarted(BraceletDetailActivity.class)).setup().get();
        // The number shows that the connect and the card read have finished, so the top-up can now
        // be started.
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return "3166554433221100".equals(((TextView) detail.findViewById(R.id.tv_cardnumber)).getText().toString());
            }
        }));

        // 20 yuan, paid through the pay ways
        ((GridView) detail.findViewById(R.id.gv_ticket_amount)).performItemClick(null, 1, 1);
        // More than a second passes between the amount click and the submit click.
        Thread.sleep(1100);
        detail.findViewById(R.id.btnSubmit).performClick();
        SelectedPayWaysActivity payWays = Robolectric.buildActivity(SelectedPayWaysActivity.class,
                awaitStarted(SelectedPayWaysActivity.class)).setup().get();
        RecyclerView channels = (RecyclerView) payWays.findViewById(R.id.recycler_view);
        SupportChannel alipay = null;
        // The pay channels load asynchronously, so the adapter's data is polled up to 100 times,
        // 50 ms apart, until a channel of type ALIPAY is there.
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
        // billing: only a test pays; the pay ways answer paid, the server does not know yet
        setAlipayPaid(true);
        // More than a second passes again before the channel is clicked.
        Thread.sleep(1100);
        payWays.onChannelClick(alipay);
        // PayTestSupport.await waits for a non-null result, which here is a NoticeDialog whose
        // text is write_card_fail. The load fails because the server has not yet been told of the
        // payment.
        final NoticeDialog retry = PayTestSupport.await(new Callable<NoticeDialog>() {
            public NoticeDialog call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog && ((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.notice_content)).getText().toString().equals(detail.getString(R.string.write_card_fail))
                        ? (NoticeDialog) ShadowDialog.getLatestDialog() : null;
            }
        });
        // get(0) takes the first CSSH order listed for this user. The test expects it to carry
        // status "1" and an amount of 2000, which is the 20 yuan from the comment above times 100.
        TopupRecord order = RealCardTopUpTest.topUpOrders("CSSH").get(0);
        assertEquals("1", order.getOrderStatus());
        assertEquals(2000, order.getAmount());

        // the payment reaches the server, and the load is retried
        StubServer.setPaid(true);
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // The payment is reported to the server, and the shared queue receives the reply that
        // await then takes.
        new GatewayClient(RuntimeEnvironment.getApplication()).makePayment(order.getOrderNo(), "", "", RealCardTopUpTest.httpCallback(answers));
        RealCardTopUpTest.await(answers);
        Thread.sleep(600);
        // The dialog's left button retries the load, and the test expects the order's status to
        // become "3" afterwards.
        retry.findViewById(R.id.left).performClick();
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "3".equals(RealCardTopUpTest.topUpOrders("CSSH").get(0).getOrderStatus());
            }
        }));
        // the card is read again after the load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The balance comes from reading the card again, so the test waits until the progress
        // value matches the 2000 that was loaded.
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ArcProgress) detail.findViewById(R.id.balance_progress)).getProgress() == 2000;
            }
        }));

        // The history screen is opened with the bracelet's address and the "topup" flag, which
        // select the records it shows.
        final BraceletHistActivity history = Robolectric.buildActivity(BraceletHistActivity.class, new Intent()
                .putExtra("address", "66:55:44:33:22:11").putExtra("flag", "topup")).setup().get();
        final ListView records = ((PullDownView) history.findViewById(R.id.lvDevice)).getListView();
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // HeaderViewListAdapter reports itself empty while its wrapped adapter is empty,
                // so this waits for real rows and not just the header.
                return !records.getAdapter().isEmpty();
            }
        }));
        // The header adapter is unwrapped so that only record rows are counted: exactly one, for
        // "20" and of the topup type.
        ListAdapter rows = ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("20", ((TransactionRecord) rows.getItem(0)).getAmount());
        assertEquals(history.getString(R.string.topup), ((TransactionRecord) rows.getItem(0)).getType());
    }
}
