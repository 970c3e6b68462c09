/*
 * Creates and pays a top-up order for the phone's card through SpServiceGateway and GatewayClient
 * against StubServer. It then hosts CsOrderFragment in a bare BaseActivity and checks that the
 * list holds exactly that order. Finally it refunds the order from the row's button and its
 * confirm dialog, and polls the first CSDT order until it reaches status "4". The order has to
 * exist and be paid on the server before the fragment loads, because the list reflects the
 * server's state at that moment.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.home.order.CsOrderFragment;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The Changsha top-up orders of the phone's NFC card list the user's paid orders that were
 * not written to the card, and refunding one from its row refunds it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CsOrderFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        RealCardTopUpTest.logIn("13800000096");
    }

    @After
    public void tearDown() {
        // The paid flag is cleared so that it does not carry over into later tests.
        StubServer.setPaid(false);
        StubServer.stop();
    }

    @Test
    public void aPaidPhoneCardOrderIsListedAndRefundedFromItsRow() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new SpServiceGateway(RuntimeEnvironment.getApplication()).generateCustomerOrder("7300000138000000", "100001", "", "5000", 0, "",
                RealCardTopUpTest.<GenerateCustomerorderRs>httpCallback(answers));
        // The order number comes from the pay info in the reply and is used below to match the
        // listed row.
        String orderNo = ((GenerateCustomerorderRs) RealCardTopUpTest.await(answers)).getGarnonixPayInfo().orderNo;
        // billing: only a test pays
        StubServer.setPaid(true);
        // The same queue gets the payment reply that the next await takes.
        new GatewayClient(RuntimeEnvironment.getApplication()).makePayment(orderNo, "", "", RealCardTopUpTest.httpCallback(answers));
        RealCardTopUpTest.await(answers);

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CsOrderFragment orders = CsOrderFragment.newInstance(0);
        // commitNow runs the add at once, so pullDownView and its list exist on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        final ListView list = orders.pullDownView.getListView();
        // The wrapped adapter is captured before the data arrives; the polling below depends on
        // the list keeping this same adapter instance.
        final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() > 0;
            }
        }));
        // Exactly one row is expected: the paid order created above.
        assertEquals(1, adapter.getCount());
        // The row view is built directly from the adapter, so it can be checked without any layout
        // pass.
        View row = adapter.getView(0, null, list);
        assertEquals(orderNo, ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
        // spelledIds of the row must return an empty list.
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(row));

        Thread.sleep(1100);
        // The refund button is clicked only after more than a second has passed, and the same
        // pause comes before the dialog button.
        row.findViewById(R.id.btn_order_refund).performClick();
        Thread.sleep(1100);
        // The left button of the latest dialog confirms the refund.
        ShadowDialog.getLatestDialog().findViewById(com.telrodex.basicview.R.id.left).performClick();
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "4".equals(RealCardTopUpTest.topUpOrders("CSDT").get(0).getOrderStatus());
            }
        }));
    }
}
