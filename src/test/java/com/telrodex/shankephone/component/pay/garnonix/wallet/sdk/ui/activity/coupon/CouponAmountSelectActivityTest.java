/*
 * Robolectric test of the coupon amount picker, run without a server. It lays out the amount list
 * so rows exist, taps the third row, submits, and checks that the confirmation intent carries the
 * values at index 2 of the two integer resource arrays.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telrodex.shankephone.component.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Exchanging coupons for China Mobile pay balance: the picked amount and the balance it converts
 * to go on to the confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAmountSelectActivityTest {

    @Test
    public void pickedAmountGoesToConfirmation() {
        CouponAmountSelectActivity activity = Robolectric.buildActivity(CouponAmountSelectActivity.class).setup().get();
        RecyclerView amounts = activity.findViewById(R.id.recycler_amount);
        // The RecyclerView makes no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 1920);

        // Adapter position 2 is the third amount.
        amounts.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.btn_submit).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponExchangingConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Expected values come from the same resource arrays the screen uses, so the test follows
        // changes to them.
        int[] exchange = activity.getResources().getIntArray(R.array.array_coupon_to_exchange_values);
        int[] converted = activity.getResources().getIntArray(R.array.array_coupon_converted2CM_values);
        // A default of -1 makes a missing extra fail the comparison.
        assertEquals(exchange[2], next.getIntExtra("amountToExchange", -1));
        assertEquals(converted[2], next.getIntExtra("cmAmountExchanged", -1));
    }
}
