/*
 * Robolectric tests of the coupon-pay screen and the coupon exchange confirmation against the stub
 * server. setUp signs in the default phone and opens its wallet. payScreenFor builds the pay
 * screen from an order's fields. The pay tests type a trade password, tap submit and check either
 * the toast or the started confirmation together with ResultBuilder's last result. The stub
 * server's paid flag decides whether the charge counts as paid. Each tap follows a one-second
 * sleep, and its outcome is read through await because the answer comes from the server.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayConfirmActivity;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Paying an order on the wallet's coupon-pay screen sets the trade password first
 * for a new account and is refused while the charge is unpaid, then settles once it is paid; the
 * exchange of coupons for China Mobile pay balance is refused by the carrier's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeCouponActivityTest {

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

    /**
     * Copies five order fields into a HashMap, passed as the serializable "params" extra the
     * screen reads.
     */
    private static CoffeeCouponActivity payScreenFor(GarnonixPayInfo order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order.getOrderNo());
        params.put("subject", order.getSubject());
        params.put("amount", order.getAmount());
        params.put("partner_no", order.getPartnerNo());
        params.put("notify_url", order.getNotifyUrl());
        return Robolectric.buildActivity(CoffeeCouponActivity.class, new Intent().putExtra("params", params)).setup().get();
    }

    @Test
    public void aNewAccountSetsItsPasswordAndPaysOnceTheChargeGoesThrough() throws Exception {
        // A top-up order for amount "1500" made through the stub server.
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        final CoffeeCouponActivity pay = payScreenFor(order);
        // The order's subject is shown as the order info.
        assertEquals(order.getSubject(), ((TextView) pay.findViewById(R.id.order_info)).getText().toString());

        ((EditText) pay.findViewById(R.id.passEdit)).setText("135790");
        Thread.sleep(1000);
        ShadowToast.reset();
        // The account has no trade password yet; with the charge still unpaid the attempt ends in
        // "payment cancelled".
        pay.findViewById(R.id.submit_bt).performClick();
        assertEquals("payment cancelled", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));

        // From here the stub server reports the charge as paid, so the next submit can settle.
        StubServer.setPaid(true);
        Thread.sleep(1000);
        pay.findViewById(R.id.submit_bt).performClick();
        Intent confirm = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(pay).getNextStartedActivity();
            }
        });
        assertEquals(PayConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // ResultBuilder.lastResult is a static string holding the last result; it must mention
        // this order's number.
        assertTrue(ResultBuilder.lastResult, ResultBuilder.lastResult.contains(order.getOrderNo()));
        // The result is JSON whose result_status the test expects to be 9000.
        assertEquals(9000, new JSONObject(ResultBuilder.lastResult).getInt("result_status"));
    }

    @Test
    public void aWrongTradePasswordPaysNothing() throws Exception {
        // The password is set before the screen opens, so this account is not new.
        PayTestSupport.setTradePassword("135790");
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        final CoffeeCouponActivity pay = payScreenFor(order);

        // Marked paid up front, so only the password can make this payment fail.
        StubServer.setPaid(true);
        ((EditText) pay.findViewById(R.id.passEdit)).setText("246800");
        Thread.sleep(1000);
        ShadowToast.reset();
        pay.findViewById(R.id.submit_bt).performClick();
        assertEquals("wrong trade password", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // A refused password must start no activity at all.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void theCarrierRefusesACouponExchange() throws Exception {
        // The screen receives the amount to exchange, 50, and the balance it converts to, 45.
        Intent intent = new Intent().putExtra(CouponExchangingConfirmActivity.EXTRA_AMOUNT_TO_EXCHANGE, 50)
                .putExtra(CouponExchangingConfirmActivity.EXTRA_CM_AMOUNT_EXCHANGED, 45);
        CouponExchangingConfirmActivity confirm = Robolectric.buildActivity(CouponExchangingConfirmActivity.class, intent).setup().get();
        // The converted balance, 45, appears in its text view.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_cmAmount)).getText().toString().contains("45"));
        Thread.sleep(1000);
        ShadowToast.reset();
        // The exchange request is refused with "carrier pay not available".
        confirm.findViewById(R.id.btn_submit).performClick();
        assertEquals("carrier pay not available", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
    }
}
