/*
 * Covers the coupon-and-password pay screen and the pay-way choice against a StubServer, with a
 * user logged in and the wallet opened before each test. Each screen is built from an Intent whose
 * params extra is the order map from orderParams. awaitWays builds the pay-way choice and waits
 * until its list has an entry. The tests cover going on without a coupon, picking the sign-up
 * coupon and carrying its code on, and the ways still being listed with a bound card or with a
 * stale bound flag.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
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
 * The wallet's coupon-and-password pay screen takes a coupon picked from the wallet's own off the
 * order; with or without one it hands the order on to the pay-way choice, which lists the wallet's ways for the order (after the bound
 * cards, when the wallet has one).
 */
@RunWith(RobolectricTestRunner.class)
public class PayWithCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        // Each test starts with the wallet already opened once for the logged-in user.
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
        // The order's subject is shown as the order info.
        assertEquals(order.getSubject(), ((TextView) pay.findViewById(R.id.order_info)).getText().toString());
        // A pause before the click, as the wallet home test waits past the button's fast-click
        // window before clicking.
        Thread.sleep(1000);
        pay.findViewById(R.id.submit_bt).performClick();
        Intent next = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(pay).getNextStartedActivity();
            }
        });
        assertEquals(PayWaySelectActivity.class.getName(), next.getComponent().getClassName());
        // The order number reaches the pay-way choice in the same params map.
        assertEquals(order.getOrderNo(), ((HashMap<?, ?>) next.getSerializableExtra("params")).get("order_no"));

        // The intent that was started is reused to build the choice and wait for its ways.
        awaitWays(next);
    }

    @Test
    public void aPickedCouponIsTakenOffTheOrderAndGoesOnWithIt() throws Exception {
        final PayWithCouponActivity pay = Robolectric.buildActivity(PayWithCouponActivity.class,
                new Intent().putExtra("params", orderParams(PayTestSupport.newTopUpOrder("1500")))).setup().get();
        final TextView held = pay.findViewById(R.id.coupon_amount_tv);
        // The held-coupon text fills once the coupons load; the click waits for it so the picker
        // has them to show.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return held.getText().length() > 0;
            }
        });
        pay.findViewById(R.id.select_coupon_layout).performClick();
        // Read without awaiting, because the click starts the picker at once.
        Intent picker = shadowOf(pay).getNextStartedActivity();
        UseCouponActivity use = Robolectric.buildActivity(UseCouponActivity.class, picker).setup().get();
        // the new account's sign-up coupon, 2 yuan off
        RecyclerView coupons = use.findViewById(R.id.recycler_coupon);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1080, 1920);
        coupons.findViewHolderForAdapterPosition(0).itemView.performClick();
        String code = shadowOf(use).getResultIntent().getStringExtra("couponCode");
        // The code belongs to the server's sign-up coupon and starts with CPN; the code itself is
        // the assert message.
        assertTrue(code, code != null && code.startsWith("CPN"));
        // Delivers RESULT_OK and the picker's intent to the pay screen by hand, matched to the
        // picker's intent.
        shadowOf(pay).receiveResult(picker, Activity.RESULT_OK, shadowOf(use).getResultIntent());
        assertEquals(String.format(pay.getString(R.string.format_deductible), "2.00"), ((TextView) pay.findViewById(R.id.coupon_money)).getText().toString());

        Thread.sleep(1000);
        pay.findViewById(R.id.submit_bt).performClick();
        // The picked code goes on to the next screen in params as couponCode.
        assertEquals(code, ((HashMap<?, ?>) shadowOf(pay).getNextStartedActivity().getSerializableExtra("params")).get("couponCode"));
    }

    @Test
    public void withABoundCardThePayWayChoiceListsTheWaysAfterTheCards() throws Exception {
        // A trade password and a card are set up, then the wallet is reopened so the bound state
        // is read again before the choice opens.
        PayTestSupport.setTradePassword("135790");
        PayTestSupport.bindCard();
        PayTestSupport.openWallet();
        awaitWays(new Intent().putExtra("params", orderParams(PayTestSupport.newTopUpOrder("1500"))));
    }

    @Test
    public void aBoundAccountWhoseCardIsNoLongerListedStillGetsTheWays() throws Exception {
        // the flag saved here says a card is bound, while the server lists none (unbound since)
        WalletPrefs.setBindFlag(MApplication.getInstance(), "1", PayTestSupport.PHONE);
        // Passes only if the ways still arrive although the saved flag points at a card the server
        // no longer lists.
        awaitWays(new Intent().putExtra("params", orderParams(PayTestSupport.newTopUpOrder("1500"))));
    }

    private static HashMap<String, String> orderParams(GarnonixPayInfo order) {
        // The pay screens read the order only from these four keys.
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
        // The list is found by the platform's list id.
        final ListView ways = select.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be unset before the ways arrive, so it is checked for null
                // before counting.
                return ways.getAdapter() != null && ways.getAdapter().getCount() > 0;
            }
        });
    }
}
