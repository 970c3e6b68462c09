/*
 * Sets the city code and opens the legacy home against the stub server. It waits until both the
 * centre dialog fragment and the bottom advert image are showing, then taps the centre advert's
 * image and follows the recorded intent into the detail page. The final destroy unregisters the
 * home's receivers so later tests don't hear them.
 */
package com.telrodex.shankephone.home.advertisement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.event.Advertisement;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseDetailActivity;
import com.telrodex.shankephone.home.advertisement.view.CenterAdvertiseDialog;
import com.telrodex.shankephone.home.ticket.STHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * The legacy home shows the city's bottom advert in its AdvertiseView and its centre
 * advert in a dialog; a tap on the centre advert opens the advert's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseViewTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheCitysAdvertsAndOpensTheCentreOne() throws Exception {
        // The code is set before the home is built, so the home's advert requests use city 4401.
        BizApplication.getInstance().setCityCode("4401");
        ActivityController<STHomeActivity> controller = Robolectric.buildActivity(STHomeActivity.class).setup();
        final STHomeActivity home = controller.get();
        final View bottom = home.findViewById(R.id.advertisement_view);
        // The adverts arrive from the gateway on other threads. await runs the main looper until
        // both conditions hold, or fails after ten seconds.
        HomeTestSupport.await(() -> home.getFragmentManager().findFragmentByTag(CenterAdvertiseDialog.TAG) != null
                && bottom.findViewById(R.id.img_advertisement).getVisibility() == View.VISIBLE);

        CenterAdvertiseDialog centre = (CenterAdvertiseDialog) home.getFragmentManager().findFragmentByTag(CenterAdvertiseDialog.TAG);
        // The click goes to the image inside the dialog's own view, not the bottom advert's image
        // with the same id.
        centre.getDialog().findViewById(R.id.img_advertisement).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertiseDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped Advertisement travels whole as a serializable extra; its adId shows which of
        // the city's adverts was opened.
        assertEquals("AD2", ((Advertisement) opened.getSerializableExtra("advertisement")).adId);
        // The detail page shows the advert's page.
        AdvertiseDetailActivity detail = Robolectric.buildActivity(AdvertiseDetailActivity.class, opened).setup().get();
        // The detail page takes the advert's page address from that extra and loads it in its web
        // view.
        assertEquals("https://events.example/ad2.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // Its receivers stay registered with the process-wide broadcast manager until it goes.
        controller.destroy();
    }
}
