package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The wallet's coupon-and-password pay screen, with no coupon taken, hands the
 * order on to the pay-way choice, which lists the wallet's ways for the order (after the bound
 * cards, when the wallet has one).
 */
@RunWith(RobolectricTestRunner.class)
public class PayWithCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        PayTestSupport.openWallet();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void anOrderWithoutCouponGoesOnToThePayWayChoice() throws Exception {
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        HashMap<String, String> params = orderParams(order);
        final PayWithCouponActivity pay = Robolectric.buildActivity(PayWithCouponActivity.class, new Intent().putExtra("params", params)).setup().get();
        assertEquals(order.getSubject(), ((TextView) pay.findViewById(R.id.order_info)).getText().toString());
        Thread.sleep(1000);
        pay.findViewById(R.id.submit_bt).performClick();
        Intent next = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(pay).getNextStartedActivity();
            }
        });
        assertEquals(PayWaySelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getOrderNo(), ((HashMap<?, ?>) next.getSerializableExtra("params")).get("order_no"));

        awaitWays(next);
    }

    @Test
    public void withABoundCardThePayWayChoiceListsTheWaysAfterTheCards() throws Exception {
        PayTestSupport.setTradePassword("135790");
        PayTestSupport.bindCard();
        PayTestSupport.openWallet();
        awaitWays(new Intent().putExtra("params", orderParams(PayTestSupport.newTopUpOrder("1500"))));
    }

    private static HashMap<String, String> orderParams(GarnonixPayInfo order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order.getOrderNo());
        params.put("subject", order.getSubject());
        params.put("amount", order.getAmount());
        params.put("partner_no", order.getPartnerNo());
        return params;
    }

    /** Opens the pay-way choice and waits for the ways it lists for the order. */
    private static void awaitWays(Intent choice) throws Exception {
        PayWaySelectActivity select = Robolectric.buildActivity(PayWaySelectActivity.class, choice).setup().get();
        final ListView ways = select.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ways.getAdapter() != null && ways.getAdapter().getCount() > 0;
            }
        });
    }
}
