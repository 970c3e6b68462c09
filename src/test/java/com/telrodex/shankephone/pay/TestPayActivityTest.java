/*
 * Checks TestPayActivity's pay button against the StubServer. A top-up order of 50 is created for
 * a logged-in user, the server is set to count it paid, and the pay callback must then report the
 * order number and close the activity. The same order is then asked for pay data through the pay
 * service that ARouter finds at "/pay/service", and the code of the refusal is compared. setUp
 * logs in only after the server is up, and tearDown clears the paid flag before stopping the
 * server.
 */
package com.telrodex.shankephone.pay;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;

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
 * The debug pay callback posts the provider's notification for a top-up order to the
 * configured server, which settles the order (billing: once the test marks the stand-in paid).
 */
@RunWith(RobolectricTestRunner.class)
public class TestPayActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.setPaid(false);
        StubServer.stop();
    }

    @Test
    public void theCallbackSettlesTheOrderOnTheConfiguredServer() throws Exception {
        final GarnonixPayInfo order = PayTestSupport.newTopUpOrder("50");

        // Records the order number on success or "failed" on failure, so the first entry shows
        // which way the callback went.
        final List<String> results = new ArrayList<>();
        TestPayActivity.setPayCallback(new TestPayActivity.PayResultCallback() {
            public void onSuccess(String orderNo) {
                results.add(orderNo);
            }

            public void onFailure() {
                results.add("failed");
            }
        });
        // Must be set before the click, because the click posts the notification that the server
        // settles.
        StubServer.setPaid(true);
        Intent intent = new Intent(MApplication.getInstance(), TestPayActivity.class).putExtra("payinfo", order);
        TestPayActivity activity = Robolectric.buildActivity(TestPayActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_pay).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals(order.getOrderNo(), results.get(0));
        // The activity finishes itself once the callback has fired.
        assertTrue(activity.isFinishing());
        // The order is now paid: the pay provider refuses pay data for it.
        final List<Integer> refused = new ArrayList<>();
        ((IPayService) ARouter.getInstance().build("/pay/service").navigation()).getS3PayData(Robolectric.buildActivity(Activity.class).setup().get(),
                order.getOrderNo(), "1004", "ALIPAY", "", "127.0.0.1", PayTestSupport.PHONE, "4401", new HttpResultCallback<GetS3PayDataRs>() {
                    // Nothing is recorded when the request ends; each of the other three callbacks
                    // records one code.
                    public void onFinish() {
                    }

                    // Pay data coming back is recorded as 0, which can never match the expected
                    // refusal code.
                    public void onData(GetS3PayDataRs data) {
                        refused.add(0);
                    }

                    // A failed result records the code carried inside the HttpResult.
                    public void onResult(HttpResult result) {
                        refused.add(result.getResult().getCode());
                    }

                    public void onErrorCode(int code, String message) {
                        refused.add(code);
                    }
                });
        // Only 6002 passes; 0 from onData or any other code fails the test.
        assertEquals(6002, (int) await(new Callable<Integer>() {
            public Integer call() {
                return refused.isEmpty() ? null : refused.get(0);
            }
        }));
    }
}
