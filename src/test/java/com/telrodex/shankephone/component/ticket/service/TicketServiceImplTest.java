/*
 * Drives the ticket service obtained through ServiceLocator against the local StubServer. Each
 * asynchronous answer goes into a BlockingQueue that TicketTestSupport.await takes from. One test
 * loads city 4401 and checks the response, the StationCode and LineCode tables, the stored
 * station-code version and then checkStatus. Another seeds stations, loads an unknown city, and
 * expects an HttpResult while the seeded rows remain. The last reads map bounds and a city-code
 * mapping from the city infos.
 */
package com.telrodex.shankephone.component.ticket.service;

import static com.telrodex.shankephone.component.ticket.TicketTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.prepay.ITicketService;
import com.telrodex.shankephone.componentservice.base.model.SkpCityInfo;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The ticket provider, found by the router as the home and splash find it, fetches the
 * city's lines and stations into the local tables and tells whether the city sells single tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketServiceImplTest {

    /**
     * Set in setUp from the router helper and passed to every service call that needs a context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loadsTheCityLinesAndStationsAndTellsSingleTicketSupport() throws Exception {
        // The locator is called with null, so the provider is whatever the router, pointed at this
        // app in setUp, resolves.
        ITicketService service = ServiceLocator.getTicketService(null);
        // One queue serves both calls in this test. Each await takes the next answer, so the
        // checkStatus answer is read only after the load answer has been taken.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        service.loadLineAndStations(app, "4401", TicketTestSupport.<GetLineAndStationListRs>callback(answers));
        GetLineAndStationListRs rs = (GetLineAndStationListRs) await(answers);

        assertEquals(9, rs.getStationList().size());
        assertEquals(9, DataSupport.where("cityCode = ?", "4401").find(StationCode.class).size());
        assertEquals(2, DataSupport.where("cityCode = ?", "4401").find(LineCode.class).size());
        assertEquals(2, PreferenceUtil.getInt(app, "version_station_code"));

        service.checkStatus(app, TicketTestSupport.<Boolean>callback(answers));
        assertEquals(Boolean.TRUE, await(answers));
    }

    @Test
    public void aCityTheServerDoesNotServeFailsAndKeepsTheStoredStations() throws Exception {
        ITicketService service = ServiceLocator.getTicketService(null);
        // Seeding the 4401 stations first gives the failing 9999 request stored rows that it must
        // leave untouched.
        TicketTestSupport.loadStations(app);

        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        service.loadLineAndStations(app, "9999", TicketTestSupport.<GetLineAndStationListRs>callback(answers));
        // The failure is recognised by type: the queue holds an HttpResult instead of a
        // GetLineAndStationListRs.
        assertTrue(await(answers) instanceof HttpResult);
        assertEquals(9, DataSupport.where("cityCode = ?", "4401").find(StationCode.class).size());
    }

    /** The metro map bounds of a city whose map pack is not cached yet come from the app's city infos. */
    @Test
    public void theShippedCityInfosGiveTheMapBoundsByCityOrLocationCode() {
        ITicketService service = ServiceLocator.getTicketService(null);
        SkpCityInfo guangzhou = service.getCityInfoByCode(app, "4401");
        assertEquals(2400, guangzhou.getSkpMapMapWidth());
        assertEquals(1800, guangzhou.getSkpMapMapHeight());
        assertEquals("4403", service.getCityInfo(app, "0755").getSkpCityCode());
    }
}
