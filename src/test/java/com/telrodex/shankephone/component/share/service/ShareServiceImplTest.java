/*
 * Checks that one ShareManager.sharePcEventFull call ends up as a report on the local StubServer
 * with its event id, page id and two parameters, plus a product code the call does not pass. The
 * main looper is idled once after the call, then the server's reports are polled until the event
 * appears.
 */
package com.telrodex.shankephone.component.share.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.StubServer;

/**
 * The app-wide BI event (ShareManager.sharePcEventFull, called from every screen) reaches the BI
 * server through the share provider found by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceImplTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aPageEventIsUploadedWithItsParameters() throws Exception {
        // Event id 06_38, page id 143, parameters 12 and 34; the last three arguments are empty.
        ShareManager.sharePcEventFull(MApplication.getInstance(), "06_38", "143", "12", "34", "", "", "");
        // Runs any work the call posted to the main thread before polling begins.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject event = null;
        // Up to 100 rounds of 50 ms, about five seconds; each round scans every report, and a
        // later match replaces an earlier one.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
            for (JsonObject report : StubServer.reports()) {
                if (report.has("event_id") && "06_38".equals(report.get("event_id").getAsString())) {
                    event = report;
                }
            }
        }
        // If no report matched, event is still null and this line fails the test with a
        // NullPointerException.
        assertEquals("143", event.get("page_id").getAsString());
        assertEquals("12", event.get("param_1").getAsString());
        assertEquals("34", event.get("param_2").getAsString());
        // Product 01 was not among the call's arguments, so it is added on the way to the server.
        assertEquals("01", event.get("product").getAsString());
    }
}
