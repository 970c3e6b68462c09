/*
 * Opens CustomerServiceActivity against the StubServer and waits for the FAQ list to fill. It
 * sleeps 50 ms and then idles the main looper, up to 100 times, so the gateway's answer posted to
 * the main thread reaches the adapter. It then expects two groups and checks the second question
 * and its first answer, so the order in which the server returns them matters.
 */
package com.telrodex.shankephone.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telrodex.shankephone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Customer service lists the wallet FAQ from the gateway, each question opening to its
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void showsFaqQuestionsWithAnswers() throws Exception {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        ExpandableListAdapter faq = ((ExpandableListView) activity.findViewById(R.id.lv_faq)).getExpandableListAdapter();
        for (int i = 0; i < 100 && faq.getGroupCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, faq.getGroupCount());
        assertEquals("如何退票？", faq.getGroup(1));
        assertEquals("未取票的订单可在订单详情中申请退款。", faq.getChild(1, 0));
    }
}
