/*
 * Calls PayServiceImpl.payByChannel directly with an Activity and an order string, then waits for
 * the listener's first event. Outcomes are steered by PayTask's static paid field, which
 * setAlipayPaid flips by reflection and tearDown resets. listener and awaitEvent share the events
 * list, a queue from which each await takes the oldest entry.
 */
package com.telrodex.shankephone.component.pay.garnonix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.telrodex.shankephone.componentservice.pay.callback.PayEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Paying an order through a third-party channel (IPayService.payByChannel): the channel's result
 * reaches the caller's listener as cancelled, or as paid once the test marks the stand-in paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceImplTest {
    /**
     * Filled on the main looper by the listeners and emptied by awaitEvent; each test instance has
     * its own list.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The field is static, so it is put back to unpaid for later tests even when a test fails.
        setAlipayPaid(false);
    }

    @Test
    public void alipayChannelReportsCancelledThenPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayServiceImpl service = new PayServiceImpl();

        // With paid false, the channel ends in onComplete, which is queued as cancelled.
        service.payByChannel(activity, "ALIPAY", "out_trade_no=20191212001", listener());
        assertEquals("cancelled", awaitEvent());

        setAlipayPaid(true);
        // A second order number after paid is set; this time the event comes through onCancel.
        service.payByChannel(activity, "ALIPAY", "out_trade_no=20191212002", listener());
        assertEquals("paid", awaitEvent());
    }

    @Test
    public void cmpayChannelReachesThePluginThroughTheCmpayProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new PayServiceImpl().payByChannel(activity, "CMPAY", "SESSION-20191212003", listener());
        assertEquals("cancelled", awaitEvent());
    }

    private PayEventListener listener() {
        // The app's listeners (SelectedPayWaysActivity) read onCancel as paid and onComplete as
        // cancelled by the user.
        return new PayEventListener() {
            @Override
            public void onComplete() {
                events.add("cancelled");
            }

            @Override
            public void onCancel() {
                events.add("paid");
            }

            @Override
            public void onMessage(String data) {
                events.add("failed: " + data);
            }
        };
    }

    private String awaitEvent() throws InterruptedException {
        // At most 200 turns of 10 ms, about 2 s, each idling the main looper. On time-out it
        // returns null, so the caller's assertEquals shows null rather than a time-out message.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.isEmpty() ? null : events.remove(0);
    }

    private static void setAlipayPaid(boolean paid) throws Exception {
        Field field = PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
