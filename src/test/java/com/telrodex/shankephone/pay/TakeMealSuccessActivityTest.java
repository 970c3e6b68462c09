package com.telrodex.shankephone.pay;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.R;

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
 * Part 8.36: the page after a coffee pickup, opened with the order as the order screens open it,
 * tells the coffee flow that the meal was taken and hides the gift area when the city's ad events
 * carry no gift package.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeMealSuccessActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void pickupIsAnnouncedAndNoGiftAreaShowsWithoutAGiftPackage() throws Exception {
        final List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(MApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new IntentFilter("action_coffee_pay_success_take_meal"));
        Intent intent = new Intent(MApplication.getInstance(), TakeMealSuccessActivity.class)
                .putExtra("orderNo", "M1").putExtra("orderAmount", "12.00");
        final TakeMealSuccessActivity activity = Robolectric.buildActivity(TakeMealSuccessActivity.class, intent).setup().get();

        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.layout_coupon_panchanbi).getVisibility() == View.GONE;
            }
        });
        assertEquals("[action_coffee_pay_success_take_meal]", announced.toString());
        activity.onMenuClicked(null);
        assertTrue(activity.isFinishing());
    }
}
