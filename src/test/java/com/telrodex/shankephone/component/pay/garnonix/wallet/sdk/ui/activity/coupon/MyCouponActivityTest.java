/*
 * Robolectric tests of the coupon list and code redemption against the stub server, with the
 * default phone signed in before each test. The first test opens the list through the routed pay
 * service and waits for rows to load. It then opens the exchange screen from the list's right
 * menu, redeems a code and waits until the exchange screen finishes and the same list's adapter
 * has one more row. The second test builds the exchange screen alone, sends an unknown code, and
 * checks the server's message and that the screen stays open.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.componentservice.pay.IPayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * My coupons opened by the pay provider, and a code redeemed on the exchange
 * screen that the coupon list opens, which then reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aRedeemedCodeAppearsInMyCoupons() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ((IPayService) ARouter.getInstance().build("/pay/service").navigation()).openCouponList(caller, PayTestSupport.PHONE, "");
        Intent opened = shadowOf(caller).getNextStartedActivity();
        final MyCouponActivity list = Robolectric.buildActivity(MyCouponActivity.class, opened).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_view_coupon);
        // A new account holds its sign-up coupon.
        final int held = await(new Callable<Integer>() {
            public Integer call() {
                return rows.getAdapter().getItemCount() > 0 ? rows.getAdapter().getItemCount() : null;
            }
        });

        // The right menu starts the exchange screen, built from that started intent.
        list.onRightMenuClick();
        final ExchangeCouponActivity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) exchange.findViewById(R.id.et_code)).setText(" welcome2026 ");
        exchange.findViewById(R.id.exchange_Bt).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold together: the exchange screen finished and the list reloaded with
                // exactly one more row, e.g. 1 becomes 2.
                return exchange.isFinishing() && rows.getAdapter().getItemCount() == held + 1;
            }
        });
    }

    @Test
    public void anUnknownCodeIsRefusedWithTheServerMessage() throws Exception {
        // Built without an intent; redemption needs only the typed code.
        final ExchangeCouponActivity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.et_code)).setText("NOSUCHCODE");
        ShadowToast.reset();
        // NOSUCHCODE is refused by the stub server.
        exchange.findViewById(R.id.exchange_Bt).performClick();
        assertEquals("invalid redeem code", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // After a refusal the screen stays open so another code can be typed.
        assertFalse(exchange.isFinishing());
    }
}
