/*
 * Two Robolectric tests build an AllOrderAdapter over NfcItem rows made by unpaidRow. The first
 * gives a real RecyclerView an exact 1080x1920 layout so the adapter creates and binds its first
 * row. It then reads the card number, status and right-hand button text, and clicks that button to
 * see what reaches the ActionListener. The second test skips layout and binds one view holder
 * twice, first to a CSSH row and then to a CSDT row. It checks that the button's visibility
 * follows the row bound last.
 */
package com.telrodex.shankephone.home.order.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An unpaid SE card top-up in the all-orders list shows its card and status, and its
 * pay button hands the order to the list's action listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AllOrderAdapterTest {

    @Test
    public void unpaidTopUpRowOffersPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The order instance is kept so assertSame can prove the listener receives this very
        // object.
        NfcItem item = unpaidRow("CSDT");
        UniversalOrder order = item.universalOrder;
        List<MultiItemEntity> rows = new ArrayList<>();
        rows.add(item);
        AllOrderAdapter adapter = new AllOrderAdapter(activity, rows, false);
        // Collects the click's action code and then its order, so one click leaves the action at
        // index 0 and the order at index 1; Object is the element type because the two differ.
        final List<Object> actions = new ArrayList<>();
        adapter.setActionListener(new AllOrderAdapter.ActionListener() {
            @Override
            public void onActionClick(int action, UniversalOrder clicked) {
                actions.add(action);
                actions.add(clicked);
            }

            @Override
            public void onCancelClick(UniversalOrder clicked) {
            }
        });
        RecyclerView list = list(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without an exact measure and layout the RecyclerView creates no children, and
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        // Expected text is the localized label, a colon, and TICKET_LOGIC_NUM from unpaidRow, e.g.
        // label + ":8800001234".
        assertEquals(activity.getString(R.string.cardnumber) + ":8800001234", text(row, R.id.tv_card_number));
        assertEquals(activity.getString(R.string.status_un_pay), text(row, R.id.tv_order_status));
        TextView pay = (TextView) row.findViewById(R.id.tv_right);
        assertEquals(activity.getString(R.string.order_btn_unpay_text), pay.getText().toString());
        pay.performClick();
        assertEquals(AllOrderAdapter.ACTION_RIGHT, actions.get(0));
        assertSame(order, actions.get(1));
    }

    @Test
    public void aReusedRowStillOffersPaymentForAnUnpaidTopUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MultiItemEntity> rows = new ArrayList<>();
        // An unpaid bracelet order shows no button; its row is then reused for an unpaid top-up.
        rows.add(unpaidRow("CSSH"));
        rows.add(unpaidRow("CSDT"));
        AllOrderAdapter adapter = new AllOrderAdapter(activity, rows, false);
        // Creating the holder with TYPE_NFC and binding it to positions 0 and then 1 mimics
        // RecyclerView recycling one view across two rows, without any layout.
        BaseViewHolder holder = adapter.createViewHolder(list(activity), AllOrderAdapter.TYPE_NFC);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Only the state after the second bind counts; visibility left over from the CSSH row
        // would fail this check.
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_right).getVisibility());
    }

    /**
     * Every row gets ORDER_STATUS "1", which the first test expects to show as unpaid; only the
     * category code differs between callers.
     */
    private static NfcItem unpaidRow(String categoryCode) {
        UniversalOrder order = new UniversalOrder();
        order.categoryCode = categoryCode;
        order.categoryName = "充值";
        order.orderBigData = new OrderBigData();
        order.orderBigData.TICKET_LOGIC_NUM = "8800001234";
        order.orderBigData.TOTAL_AMOUNT = "2000";
        order.orderBigData.ORDER_STATUS = "1";
        NfcItem item = new NfcItem();
        item.universalOrder = order;
        return item;
    }

    /**
     * A RecyclerView lays out nothing without a layout manager, so each list gets a vertical
     * LinearLayoutManager.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        return list;
    }

    /**
     * Throws if the id is absent or is not a TextView, which fails the calling test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
