/*
 * Drives TakeMealSuccessActivity under Robolectric against the StubServer, which each test starts
 * fresh and stops afterwards. Each test sets the app's city code before opening the page through
 * takeMeal, because the city decides which ad events the page loads. The first and third tests use
 * a city whose events carry no gift package, and the second uses one whose events do. The claim
 * test first pays a top-up order through TestPayActivity, so the order number handed to the page
 * is one the server holds as paid. Results arrive asynchronously, so each assertion is preceded by
 * PayTestSupport.await on a condition.
 */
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
import android.widget.TextView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The page after a coffee pickup, opened with the order as the order screens open it,
 * tells the coffee flow that the meal was taken and hides the gift area when the city's ad events
 * carry no gift package; where they do, the gift coupon is claimed for the paid order.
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

    /** The page after a pickup of 12.00, opened with the order as the order screens open it. */
    private static TakeMealSuccessActivity takeMeal(String orderNo) {
        Intent intent = new Intent(MApplication.getInstance(), TakeMealSuccessActivity.class)
                .putExtra("orderNo", orderNo).putExtra("orderAmount", "12.00");
        // setup() carries the activity through create, start and resume, so its views and
        // listeners exist when the test reads or taps them.
        return Robolectric.buildActivity(TakeMealSuccessActivity.class, intent).setup().get();
    }

    @Test
    public void pickupIsAnnouncedAndNoGiftAreaShowsWithoutAGiftPackage() throws Exception {
        // The filter admits only the take-meal action, so the list holds exactly one entry when
        // the page announced the pickup once.
        final List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(MApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new IntentFilter("action_coffee_pay_success_take_meal"));
        MApplication.getInstance().setCityCode("4401");
        final TakeMealSuccessActivity activity = takeMeal("M1");

        // Waiting for the gift area to go GONE gives the page time to load the city's events
        // before the broadcast list is checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.layout_coupon_panchanbi).getVisibility() == View.GONE;
            }
        });
        assertEquals("[action_coffee_pay_success_take_meal]", announced.toString());
        // A null view is passed, so closing the page must not depend on which view was tapped.
        activity.onMenuClicked(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGiftCouponOfTheCityIsClaimedForThePaidOrder() throws Exception {
        PayTestSupport.logIn();
        // A top-up of 1200 is created and paid first, so the take-meal page is given an order
        // number the server knows as paid.
        final GarnonixPayInfo order = PayTestSupport.newTopUpOrder("1200");
        final List<String> settled = new ArrayList<>();
        TestPayActivity.setPayCallback(new TestPayActivity.PayResultCallback() {
            public void onSuccess(String orderNo) {
                settled.add(orderNo);
            }

            public void onFailure() {
                settled.add("failed");
            }
        });
        // Set before the click, so the notification posted by the pay callback finds the order
        // paid and the server settles it.
        StubServer.setPaid(true);
        Robolectric.buildActivity(TestPayActivity.class, new Intent(MApplication.getInstance(), TestPayActivity.class).putExtra("payinfo", order))
                .setup().get().findViewById(R.id.btn_pay).performClick();
        // The callback must report this order number rather than "failed", which shows the payment
        // settled before any gift is claimed.
        assertEquals(order.getOrderNo(), await(new Callable<String>() {
            public String call() {
                return settled.isEmpty() ? null : settled.get(0);
            }
        }));

        // This city's events carry a gift package, so the claim button gets filled in.
        MApplication.getInstance().setCityCode("4403");
        final TakeMealSuccessActivity activity = takeMeal(order.getOrderNo());
        final TextView claim = activity.findViewById(R.id.include_coupon).findViewById(R.id.tv_select_mi);
        // A tag on the claim button marks that the gift has loaded and can be claimed.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return claim.getTag() != null;
            }
        });
        // Waits past the half-second window in which repeat taps are dropped.
        Thread.sleep(1000);
        claim.performClick();
        final TextView claimed = activity.findViewById(R.id.include_coupon_use).findViewById(R.id.tv_coupon_name);
        // The claimed coupon's name becoming non-empty marks that the claim's answer has arrived.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return claimed.getText().length() > 0;
            }
        });
        // After the claim, the gift panel is hidden and the used-coupon panel is shown in its
        // place.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_coupon_panchanbi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_coupon_use).getVisibility());
    }

    @Test
    public void aGiftTappedBeforeItLoadsLeavesNoLoadingUp() throws Exception {
        MApplication.getInstance().setCityCode("4401");
        TakeMealSuccessActivity activity = takeMeal("M1");
        Thread.sleep(510); // taps closer than half a second are dropped
        // Tapped before any gift has loaded; the check accepts either no dialog or one already
        // dismissed, so no loading indicator may stay up.
        activity.findViewById(R.id.include_coupon).findViewById(R.id.tv_select_mi).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
