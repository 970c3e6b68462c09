/*
 * Robolectric tests for the station detail screen, with the AMap POI and input-tips searches
 * replaced by shadows whose static PLACES list and FAILING value the tests set. setUp starts the
 * stub server, logs in and adds two bus stops near the station; tearDown resets both shadow
 * settings and stops the server so nothing leaks into the next test. Each test opens the screen
 * through open, which waits until the adapter holds six rows, then checks those rows by type or
 * expands sections by tapping their headers. The list returned by rows is read again after taps
 * and is expected to grow as sections expand.
 */
package com.telrodex.shankephone.home.ticket.stationdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfo;
import com.telrodex.shankephone.gateway.model.singleticket.BusInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.DeviceInfoLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoi;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoiLevel0Item;
import com.telrodex.shankephone.gateway.model.singleticket.OperTimeInfoLevel0tem;
import com.telrodex.shankephone.gateway.model.singleticket.OperationTimeInfo;
import com.telrodex.shankephone.home.ticket.StationDetailActivity;
import com.telrodex.testing.ShadowAmapSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServer;

/**
 * The station detail shows the server's timetable of Gongyuanqian on both its lines, the
 * device and exit sections, and the bus stops that the map search finds around the station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAmapSearch.ShadowPoiSearch.class, ShadowAmapSearch.ShadowInputtips.class},
        instrumentedPackages = "com.amap.api.services")
public class StationDetailTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.login(app, "13800000414");
        // around Gongyuanqian (23.1262, 113.2646 in the server's data)
        ShadowAmapSearch.PLACES.add(stop("公园前公交站", 23.1270, 113.2646, "10;56", 90));
        // Two stops, so the expanded bus section lists two rows, and both names appear in exit B's
        // title checked later.
        ShadowAmapSearch.PLACES.add(stop("中山五路站", 23.1262, 113.2660, "K3", 150));
    }

    @After
    public void tearDown() {
        // PLACES and FAILING are static, so both are reset here or a later test would inherit
        // these stops or the failures.
        ShadowAmapSearch.PLACES.clear();
        ShadowAmapSearch.FAILING = 0;
        StubServer.stop();
    }

    private static PoiItem stop(String name, double latitude, double longitude, String lines, int distance) {
        // Built with an empty id, the given position, the name as title and the served lines as
        // snippet; the distance set next is later shown as text, so 150 becomes "150".
        PoiItem stop = new PoiItem("", new LatLonPoint(latitude, longitude), name, lines);
        stop.setDistance(distance);
        return stop;
    }

    /** The detail of a station opened as the metro map opens it, once its six rows are shown. */
    private RecyclerView open(String stationCode) throws Exception {
        // The screen is reached by the metro map's router path with only the station code as
        // extra.
        ARouter.getInstance().build("/other/StationDetailActivity").withString("stationCode", stationCode).navigation(app);
        StationDetailActivity activity = Robolectric.buildActivity(StationDetailActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The six rows expected: the timetable header at 0, a timetable entry at 2, then the
        // device, exit and bus section headers at 3, 4 and 5.
        TicketTestSupport.await(() -> rows(list).size() == 6);
        return list;
    }

    private static List<MultiItemEntity> rows(RecyclerView list) {
        return ((BaseQuickAdapter<MultiItemEntity, ?>) list.getAdapter()).getData();
    }

    @Test
    public void showsTheServersTimesAndExitsAndTheBusStopsAround() throws Exception {
        // 0103 is the station served by two lines, so both timetables are listed.
        RecyclerView list = open("0103");
        List<MultiItemEntity> rows = rows(list);
        assertTrue(rows.get(0) instanceof OperTimeInfoLevel0tem);
        assertEquals("2号线", ((OperationTimeInfo) rows.get(2)).generalStationInfo.operationTime.lineName);
        assertEquals("23:30", ((OperationTimeInfo) rows.get(2)).generalStationInfo.operationTime.stopTimeDirectionStart);
        assertTrue(rows.get(3) instanceof DeviceInfoLevel0Item);
        assertTrue(rows.get(4) instanceof ExitPoiLevel0Item);
        assertTrue(rows.get(5) instanceof BusInfoLevel0Item);

        // Tapping the bus header expands its two stops below it, so the list grows from six to
        // eight rows and the second stop sits at 7.
        tap(list, 5);
        assertEquals(8, rows.size());
        assertEquals("中山五路站", ((BusInfo) rows.get(7)).generalStationInfo.poiItem.busName);
        assertEquals("150", ((BusInfo) rows.get(7)).generalStationInfo.poiItem.distance);
        // The exit header then expands above the bus section, putting exit B at 6.
        tap(list, 4);
        assertEquals("B", ((ExitPoi) rows.get(6)).generalStationInfo.exitData.getExitName());
        // Exit B's title is expected to join both shadowed stop names with 、.
        assertEquals("公园前公交站、中山五路站", ((ExitPoi) rows.get(6)).generalStationInfo.exitData.getTitle());
    }

    /** The exit search answers a station without exits at once, and the bus search follows. */
    @Test
    public void aStationWithoutExitsStillShowsItsSections() throws Exception {
        // Without exits, the exit and bus headers must still reach positions 4 and 5, or the
        // six-row wait in open never ends.
        List<MultiItemEntity> rows = rows(open("0203"));
        assertTrue(rows.get(4) instanceof ExitPoiLevel0Item);
        assertTrue(rows.get(5) instanceof BusInfoLevel0Item);
    }

    /** The map searches of both exits and of the bus stops fail (network error): all sections show. */
    @Test
    public void failedMapSearchesStillShowTheSections() throws Exception {
        // Set before open so the map searches made while the screen loads fail; the six rows are
        // expected anyway.
        ShadowAmapSearch.FAILING = 3;
        List<MultiItemEntity> rows = rows(open("0103"));
        assertTrue(rows.get(4) instanceof ExitPoiLevel0Item);
        assertTrue(rows.get(5) instanceof BusInfoLevel0Item);
    }

    private static void tap(RecyclerView list, int position) {
        // Measured exactly at 1080 by 1920 and laid out so the tapped position has a bound view
        // holder; otherwise findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
