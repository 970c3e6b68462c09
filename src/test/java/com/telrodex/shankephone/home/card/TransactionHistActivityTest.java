/*
 * Opens the transaction history activity with an intent carrying service id 100016 and three card
 * records, then narrows the list through its type filter. Picking position 2 of the type list must
 * keep the records of types 09 and 06 and show the consumption title. Picking position 1 must keep
 * only the type 02 record of 50.00.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The card's transaction history as the physical-card page opens it (service 100016 with
 * the records read from the card), and its filter between top-ups and rides.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistActivityTest {

    /**
     * Sets only type, date and amount; all other fields keep their defaults.
     */
    private static TransactionRecord record(String type, String date, String amount) {
        TransactionRecord record = new TransactionRecord();
        record.setType(type);
        record.setDate(date);
        record.setAmount(amount);
        return record;
    }

    @Test
    public void listsTheCardRecordsAndFiltersTheRides() {
        ArrayList<TransactionRecord> records = new ArrayList<>();
        records.add(record("02", "2026-12-01 08:00:00", "50.00"));
        records.add(record("09", "2026-12-02 08:30:00", "3.00"));
        records.add(record("06", "2026-12-02 18:10:00", "2.00"));
        // The records travel in the trans_list extra next to the service id, the way the card page
        // passes them.
        Intent intent = new Intent(BizApplication.getInstance(), TransactionHistActivity.class)
                .putExtra("service_id", "100016").putExtra("trans_list", records);
        TransactionHistActivity activity = Robolectric.buildActivity(TransactionHistActivity.class, intent).setup().get();
        // Lets work the activity posted to the main looper finish before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // Clicking the type selector brings up the typeList used below.
        activity.findViewById(R.id.lly_select_type).performClick();
        ListView types = (ListView) activity.findViewById(R.id.typeList);
        types.performItemClick(null, 2, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.consume_detail), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The filter is applied to the full record set again, not to the two rides left by the
        // previous pick.
        types.performItemClick(null, 1, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("50.00", ((TransactionRecord) list.getAdapter().getItem(0)).getAmount());
    }
}
