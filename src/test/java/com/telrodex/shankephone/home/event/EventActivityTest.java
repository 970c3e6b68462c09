/*
 * Starts the stub server, sets city code 4401 and opens the events activity, which must load
 * exactly one event for that city into its list. Clicking the row must start EventDetailActivity.
 * Building that activity from the started intent must load the event's page into its web view.
 */
package com.telrodex.shankephone.home.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** "my events" lists the city's events of its page, and a row opens the event's page. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsTheCitysEventsAndOpensOne() throws Exception {
        // Set before the activity is built, since the list it loads depends on the city.
        BizApplication.getInstance().setCityCode("4401");
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        final ListView list = (ListView) events.findViewById(R.id.dslvList);
        // The list fills asynchronously from the stub server, so the test waits until its adapter
        // holds one item.
        HomeTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // populateItems creates the child views from the adapter, so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        assertEquals("周末乘车打卡", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        Thread.sleep(600);
        shadowOf(list).performItemClick(0);
        // The started intent is checked by class name and then reused to build the detail
        // activity, so its extras reach that activity unchanged.
        Intent opened = shadowOf(events).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, opened).setup().get();
        assertEquals("https://events.example/e3.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
