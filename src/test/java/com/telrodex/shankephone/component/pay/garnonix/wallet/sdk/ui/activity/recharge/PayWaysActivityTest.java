package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.ResourceIds;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Part 8.1, 8.16: paying an order through the pay provider opens the wallet checkout with the
 * order's amount; leaving it reports a cancel to the caller, and an order the wallet cannot take
 * is refused before any screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWaysActivityTest {

    private final List<String> results = new ArrayList<>();
    private Activity caller;
    private IPayService service;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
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
        service.pay(caller, order, "", callback());
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        PayWaysActivity checkout = Robolectric.buildActivity(PayWaysActivity.class, opened).setup().get();
        assertTrue(((TextView) checkout.findViewById(ResourceIds.Id.tv_order_amount)).getText().toString().contains("15"));

        checkout.onBackPressed();
        assertEquals(6001, new JSONObject(awaitResult()).getInt("result_status"));
    }

    @Test
    public void anOrderWithAnUnknownPayTypeIsRefusedWithoutACheckout() throws Exception {
        GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1500");
        order.setPayType("9");
        service.pay(caller, order, "", callback());
        assertEquals(4003, new JSONObject(awaitResult()).getInt("result_status"));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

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

    private String awaitResult() throws Exception {
        return await(new Callable<String>() {
            public String call() {
                return results.isEmpty() ? null : results.get(0);
            }
        });
    }
}
