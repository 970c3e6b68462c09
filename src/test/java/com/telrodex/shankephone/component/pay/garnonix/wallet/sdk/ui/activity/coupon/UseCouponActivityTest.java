/*
 * Drives the coupon picker in Robolectric with two coupons, 200 and 500, against a ticket amount
 * of 300. A 200 coupon is returned as picked. A 500 coupon is returned only after the confirm
 * dialog, and capped at 300. start builds a fresh picker from intent extras, coupon fills each
 * model, and clickRow lays the list out so a row can be clicked.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * Picking a coupon for an order (/coupon/UseCouponActivity): the chosen coupon goes back to the
 * order screen, capped at the ticket amount after the user confirms a coupon worth more.
 */
@RunWith(RobolectricTestRunner.class)
public class UseCouponActivityTest {

    @Test
    public void chosenCouponIsReturnedAndCappedAtTicketAmount() {
        UseCouponActivity activity = start();
        // Row 0 is C200, below the 300 ticket amount, so the result is read straight after the
        // click with its full 200.
        clickRow(activity, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("C200", result.getStringExtra("couponCode"));
        assertEquals(200, result.getIntExtra("couponAmount", -1));

        // A fresh activity, so the first pick's result and finishing state play no part in the
        // second pick.
        activity = start();
        clickRow(activity, 1);
        // Row 1 is C500, above the 300 ticket amount, so a confirm dialog is expected; the most
        // recently shown one is taken.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work that the positive button posted to the main looper run before the activity's
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("C500", shadowOf(activity).getResultIntent().getStringExtra("couponCode"));
        // The 500 coupon is capped at the ticket amount: the smaller of 500 and 300 gives 300.
        assertEquals(300, shadowOf(activity).getResultIntent().getIntExtra("couponAmount", -1));
    }

    private static UseCouponActivity start() {
        ArrayList<M3Coupon> coupons = new ArrayList<>();
        coupons.add(coupon("C200", "200"));
        coupons.add(coupon("C500", "500"));
        // A ticket amount of 300 sits between the two denominations, so one coupon fits under it
        // and the other exceeds it.
        Intent intent = new Intent().putExtra("key_coupon_info", coupons).putExtra("key_ticket_amount", 300);
        return Robolectric.buildActivity(UseCouponActivity.class, intent).setup().get();
    }

    private static M3Coupon coupon(String id, String denomination) {
        M3Coupon coupon = new M3Coupon();
        coupon.couponId = id;
        coupon.couponName = "Metro " + id;
        coupon.denomination = denomination;
        return coupon;
    }

    private static void clickRow(UseCouponActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_coupon);
        // A RecyclerView makes no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would give null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
