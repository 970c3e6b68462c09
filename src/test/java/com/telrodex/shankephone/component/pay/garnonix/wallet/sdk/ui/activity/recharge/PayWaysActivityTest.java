/*
 * Exercises the pay service's pay flow against a StubServer, with a logged-in user, a bare caller
 * activity and the service looked up through ARouter. Every pay call here gets callback(), whose
 * methods append to results. awaitResult waits for the first entry, which the tests read as JSON
 * with a result_status. Checkouts are built from the intent the caller started. payByUnionPay
 * picks way 0001, builds the plug-in screen and feeds its result back to the checkout. The
 * statuses checked are 6001 on leaving, 4003 for an unknown pay type, 4001 for an unreachable
 * server, and 9000 or 8000 after UnionPay.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.PayWay;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.DialogActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.unionpay.uppay.PayActivity;

import stubs.server.StubServer;

/**
 * Paying an order through the pay provider opens the wallet checkout with the
 * order's amount and its pay ways; leaving it reports a cancel to the caller, an order the wallet
 * cannot take is refused before any screen opens, and a wallet server out of reach is shown in the
 * wallet's error screen, whose closing reports a failure. Paying at the checkout by UnionPay, the
 * plug-in's return makes the checkout ask the server for the trade's result, which the caller gets
 * as paid when the server charged the order and as unconfirmed when it refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWaysActivityTest {

    /**
     * Filled by the callback's three methods in the order they arrive; only the first entry is
     * ever read.
     */
    private final List<String> results = new ArrayList<>();
    private Activity caller;
    private IPayService service;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        // A bare activity acts as the caller; the screens that pay starts are read back from it.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        service = (IPayService) ARouter.getInstance().build("/pay/service").navigation();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void checkoutShowsTheOrderAndLeavingItReportsACancel() throws Exception {
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        // No wallet token is passed here; only the unreachable-server test fetches one and passes
        // it in.
        service.pay(caller, order, "", callback());
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        PayWaysActivity checkout = Robolectric.buildActivity(PayWaysActivity.class, opened).setup().get();
        // Checks only that the shown amount contains 15, so its exact format is not fixed by the
        // test.
        assertTrue(((TextView) checkout.findViewById(R.id.tv_order_amount)).getText().toString().contains("15"));
        // the wallet's pay ways are listed for choosing
        final ListView ways = checkout.findViewById(R.id.list_pay_ways);
        // The pay ways arrive after the screen opens, so the test waits until the list has at
        // least one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ways.getAdapter().getCount() > 0;
            }
        });

        // Backing out of the checkout reports status 6001 through the callback.
        checkout.onBackPressed();
        assertEquals(6001, new JSONObject(awaitResult()).getInt("result_status"));
    }

    /** The checkout's coupon row opens the picker on the user's coupons (the sign-up 2.00, with its area), and the pick is taken off. */
    @Test
    public void aCouponPickedAtTheCheckoutIsTakenOffTheOrder() throws Exception {
        service.pay(caller, PayTestSupport.newTopUpOrder("1500"), "", callback());
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        final PayWaysActivity checkout = Robolectric.buildActivity(PayWaysActivity.class, opened).setup().get();
        final ListView ways = checkout.findViewById(R.id.list_pay_ways);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the coupons, the coins and the pay ways have all arrived
                return checkout.getString(R.string.text_can_use_coupon).equals(text(checkout, R.id.tv_coupon_tip))
                        && !text(checkout, R.id.tv_show_coin).isEmpty() && ways.getAdapter().getCount() > 0;
            }
        });
        // Clicked only once the coupon tip reads text_can_use_coupon, so the coupons have loaded
        // before the picker opens.
        checkout.findViewById(R.id.rl_coupon).performClick();
        Intent pick = await(new Callable<Intent>() {
            public Intent call() {
                // Screens started for a result are queued in order; null tells await to poll
                // again.
                ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
                if (started == null) {
                    return null;
                }
                // Any screen that is not the picker is skipped by calling again until the picker's
                // intent or an empty queue turns up.
                return UseCouponActivity.class.getName().equals(started.intent.getComponent().getClassName()) ? started.intent : call();
            }
        });
        // The picker receives the order amount 1500 as its ticket amount.
        assertEquals(1500, pick.getIntExtra("key_ticket_amount", 0));
        // The first coupon offered is the sign-up coupon, named 满10减2.
        assertEquals("满10减2", ((ArrayList<M3Coupon>) pick.getSerializableExtra("key_coupon_info")).get(0).couponName);
        UseCouponActivity picker = Robolectric.buildActivity(UseCouponActivity.class, pick).setup().get();
        RecyclerView coupons = picker.findViewById(R.id.recycler_coupon);
        coupons.measure(0, 0);
        // The list must be measured and laid out before its rows have view holders to click.
        coupons.layout(0, 0, 1080, 1920);
        View row = coupons.findViewHolderForAdapterPosition(0).itemView;
        // the coupon's area, as the ticket checkout's picker shows it
        assertEquals(picker.getString(R.string.text_area, "满10元可用"), ((TextView) row.findViewById(R.id.tv_area)).getText().toString());
        row.performClick();
        // Delivers the picker's result code and intent to the checkout by hand, matched to the
        // pick intent, because the two activities were built separately.
        shadowOf(checkout).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(checkout.getString(R.string.format_deductible, "2.00"), text(checkout, R.id.tv_coupon_amount));
        // The amount to pay contains 13, which is 15 less the 2.00 coupon.
        assertTrue(text(checkout, R.id.tv_really_amount).contains("13"));
        checkout.onBackPressed(); // the checkout lets the wallet's lock go
        // Waits for the callback's report after the back press before the test ends.
        awaitResult();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderWithAnUnknownPayTypeIsRefusedWithoutACheckout() throws Exception {
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        // Pay type 9 is one the service does not take; the call answers 4003 and starts no screen.
        order.setPayType("9");
        service.pay(caller, order, "", callback());
        assertEquals(4003, new JSONObject(awaitResult()).getInt("result_status"));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void aWalletServerOutOfReachIsShownAndClosingItReportsAFailure() throws Exception {
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        final List<String> token = new ArrayList<>();
        // A token is fetched while the server is still running, so the pay below already has one
        // when it meets the stopped server.
        service.fetchGarnonixToken(caller, new HttpResultCallback<String>() {
            public void onFinish() {
            }

            public void onData(String data) {
                token.add(data);
            }

            public void onResult(HttpResult result) {
            }

            public void onErrorCode(int code, String message) {
            }
        });
        // The token arrives through onData; the test waits until it has been added.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !token.isEmpty();
            }
        });
        // the wallet token in hand, the wallet server goes out of reach
        StubServer.stop();
        // With the server stopped, the pay opens DialogActivity with tips_net_error as its message
        // instead of a checkout.
        service.pay(caller, order, token.get(0), callback());
        Intent error = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        assertEquals(DialogActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(caller.getString(R.string.tips_net_error), error.getStringExtra("message"));
        // Building the dialog screen shows its alert, and dismissing that alert is what reports
        // 4001 to the caller.
        Robolectric.buildActivity(DialogActivity.class, error).setup();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(4001, new JSONObject(awaitResult()).getInt("result_status"));
    }

    @Test
    public void aUnionPayReturnIsReportedPaidWhenTheServerChargedTheOrder() throws Exception {
        // The server is told the order was charged; the next test leaves this unset and gets 8000.
        StubServer.setPaid(true);
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        JSONObject result = new JSONObject(payByUnionPay(order));
        assertEquals(9000, result.getInt("result_status"));
        // The paid result also carries the order's number under result.order_no.
        assertEquals(order.getOrderNo(), result.getJSONObject("result").getString("order_no"));
    }

    @Test
    public void aUnionPayReturnIsReportedUnconfirmedWhenTheServerRefusedTheCharge() throws Exception {
        // Without setPaid, the server's answer to the trade query ends in status 8000.
        assertEquals(8000, new JSONObject(payByUnionPay(PayTestSupport.newTopUpOrder("1500"))).getInt("result_status"));
    }

    /** Pays the order at the checkout by UnionPay and hands the plug-in's result back to the checkout; gives the caller's result. */
    private String payByUnionPay(GarnonixPayInfo order) throws Exception {
        // As in the other pay calls, no wallet token is passed.
        service.pay(caller, order, "", callback());
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        PayWaysActivity checkout = Robolectric.buildActivity(PayWaysActivity.class, opened).setup().get();
        final ListView ways = checkout.findViewById(R.id.list_pay_ways);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ways.getAdapter().getCount() > 0;
            }
        });
        // Clicks each row whose way code is 0001; the loop carries on after a match, so every row
        // with that code is clicked.
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if ("0001".equals(((PayWay) ways.getAdapter().getItem(i)).getWayCode())) {
                ways.performItemClick(null, i, i);
            }
        }
        final ShadowActivity shadow = shadowOf(checkout);
        // requestCode -1 marks a plain start, and those are skipped by calling again; null makes
        // await poll once more.
        ShadowActivity.IntentForResult plugin = await(new Callable<ShadowActivity.IntentForResult>() {
            public ShadowActivity.IntentForResult call() {
                ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                // the screens started before (the checkout itself) are passed over
                return started == null || started.requestCode != -1 ? started : call();
            }
        });
        // The plug-in screen is built from the started intent so that its result code and data can
        // be read.
        PayActivity pluginScreen = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        // Handing the plug-in's result to the checkout makes it query the trade, and that query
        // ends in the callback read by awaitResult.
        shadow.receiveResult(plugin.intent, shadowOf(pluginScreen).getResultCode(), shadowOf(pluginScreen).getResultIntent());
        return awaitResult();
    }

    /**
     * Each callback adds one string: onSuccess adds its data, onResult its type, and onError its
     * message.
     */
    private PayStringCallback callback() {
        return new PayStringCallback() {
            public void onSuccess(String data) {
                results.add(data);
            }

            public void onResult(String type, String data) {
                results.add(type);
            }

            public void onError(String msg) {
                results.add(msg);
            }
        };
    }

    /**
     * Gives null until the first entry arrives, which keeps await polling; any later entries are
     * ignored.
     */
    private String awaitResult() throws Exception {
        return await(new Callable<String>() {
            public String call() {
                return results.isEmpty() ? null : results.get(0);
            }
        });
    }
}
