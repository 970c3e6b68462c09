/*
 * Drives the event list against the stub server as a logged-in user. The test waits for the single
 * listed event, clears launches left over from login and clicks the row. It then builds the detail
 * screen from the intent that click started and checks the URL its web view loaded. setUp starts
 * the server, sets ARouter's internal context and logs in; tearDown stops the server after each
 * test.
 */
package com.telrodex.shankephone.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.server.StubServer;

/**
 * Fission event: a logged-in user's tap on an invitation event in the event list fetches
 * the user's share link and opens the fission detail page on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FissionEventDetailActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps its context in this static field; setting it by reflection to the
        // Robolectric application means routed starts made without an explicit context go through
        // the application, whose shadow the test reads.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void invitationEventOpensTheUsersShareLink() throws Exception {
        BizApplication.getInstance().setCityCode("4403");
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        final ListView list = (ListView) events.findViewById(R.id.dslvList);
        // Waits until the adapter exists and holds exactly one event, the one clicked below as
        // position 0.
        HomeTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Drains every queued start so the await after the click sees only the launch the click
        // causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started
        }
        Thread.sleep(600);
        // Makes the shadow list build its row views, so performItemClick on position 0 has a view
        // to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);

        Intent opened = HomeTestSupport.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(FissionEventDetailActivity.class.getName(), opened.getComponent().getClassName());
        FissionEventDetailActivity detail = Robolectric.buildActivity(FissionEventDetailActivity.class, opened).setup().get();
        // Runs half a second of queued main-looper work, so the page's pending work, including its
        // web view load, runs before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // With the logged-in phone written after a U, the URL must contain from=U<phone>&type=F1&
        // and end in &product=01; the URL itself is the failure message.
        assertTrue(page, page.contains("/share/coupon?from=U" + HomeTestSupport.PHONE + "&type=F1&") && page.endsWith("&product=01"));
    }
}
