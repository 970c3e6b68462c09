/*
 * Robolectric test that opens the station picker by its router path with city code 4401, page type
 * 5 and selection type 102, then builds the activity from the intent the router started. setUp
 * starts the stub server, points the router at the test application and loads the stored station
 * data; tearDown stops the server. The test switches to the second line, picks its first station
 * and catches the resulting EventBus event through the Picks subscriber. It then checks that the
 * event echoes the launch type and page type, and that the activity set an OK result carrying the
 * same station and is finishing.
 */
package com.telrodex.shankephone.home.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The station picker, opened by its route for an end station, lists the stored lines of
 * the city, shows a line's stations, and hands the pick back as an event and as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class STSelectStaionActivityTest {

    /** Receives the picks the way the ticket screens do. */
    public static class Picks {
        /**
         * Unbounded queue, so every event posted while registered is kept in arrival order; poll
         * later returns null if none arrived, which the null check turns into a failure.
         */
        final LinkedBlockingQueue<EventModels.SelectStationEvent> events = new LinkedBlockingQueue<>();

        /**
         * EventBus matches this method by the annotation and its parameter type, so the subscriber
         * class and method stay public.
         */
        @Subscribe
        public void onSelectStation(EventModels.SelectStationEvent event) {
            events.add(event);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be up before each test; stopping it in tearDown lets the next test start
        // it again on the same port.
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.loadStations(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void picksAnEndStationOnTheSecondLine() throws Exception {
        // Both ints are later expected back unchanged on the event: 102 as its type and 5 as its
        // page type.
        ARouter.getInstance().build("/other/SelectStationActivity").withString("cityCode", "4401")
                .withInt("pageType", 5).withInt("index_select_station_type", 102).navigation(app);
        Intent intent = TicketTestSupport.nextStarted(app);
        // The intent the router recorded carries the extras, and setup creates, starts and resumes
        // the activity from it.
        STSelectStaionActivity activity = Robolectric.buildActivity(STSelectStaionActivity.class, intent).setup().get();
        ListView lines = (ListView) activity.findViewById(R.id.lv_line);
        ListView stations = (ListView) activity.findViewById(R.id.lv_station);
        // City 4401 has two stored lines, and before any click the station list already shows the
        // first line's stations.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("西塱", stations.getAdapter().getItem(0));

        // Position and id 1 select the second line, after which the station list is expected to
        // hold its four stations.
        lines.performItemClick(null, 1, 1);
        assertEquals(4, stations.getAdapter().getCount());
        Picks picks = new Picks();
        // Registered only around the click so this subscriber cannot catch events from other
        // tests; unregistering in finally holds even if the click throws.
        EventBus.getDefault().register(picks);
        try {
            stations.performItemClick(null, 0, 0);
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        // Drains whatever the click queued on the main looper before the result code and finishing
        // state are read.
        shadowOf(Looper.getMainLooper()).idle();

        EventModels.SelectStationEvent event = picks.events.poll();
        assertNotNull(event);
        assertEquals(102, event.getType());
        assertEquals(5, event.getPageType());
        // 0201, the first station of the second line, must match both the event and the station in
        // the result intent.
        assertEquals("0201", event.getStation().getStationCode());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("嘉禾望岗", ((StationCode) shadowOf(activity).getResultIntent().getSerializableExtra("station")).getStationNameZH());
        assertTrue(activity.isFinishing());
    }
}
