/*
 * Builds the home screen with the local StubServer running and the router pointed at this app,
 * switches to the ticket tab and finds the fragment tagged "metroMap". It then polls until three
 * conditions hold at once: the fragment has a view, LitePal stores three MetroMap rows, and the
 * journey entry is visible. The stored rows, ordered by orderIndex, must start with city code
 * 4401.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The home's ticket tab opens the metro-map ticket home, found by its route; it caches the
 * served cities' map packs and, the city selling single tickets, shows the journey entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroMapFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before each test and stopped after it, so every test gets a fresh
        // server on the fixed default port.
        StubServer.start(StubServer.DEFAULT_PORT);
        TicketTestSupport.routerOnThisApp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theTicketTabOpensTheMetroMapAndCachesTheMapPacks() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectBuyTicket();
        final MetroMapFragment fragment = (MetroMapFragment) home.getSupportFragmentManager().findFragmentByTag("metroMap");
        // All three conditions are checked in one poll because the view, the cached packs and the
        // journey entry can arrive in any order. The getView check comes first, so the view lookup
        // never runs on a null view.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.getView() != null && DataSupport.count(MetroMap.class) == 3
                        && fragment.getView().findViewById(R.id.lly_journey_parent).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(fragment.isDetached());
        assertEquals("4401", DataSupport.order("orderIndex asc").find(MetroMap.class).get(0).getCityCode());
        assertTrue(fragment.isAdded());
    }
}
