/*
 * Holds two separate checks of the map screens. The first loads stations, places a shadowed
 * location client at fixed coordinates, builds the home, and polls until the start-station label
 * of the "realMap" fragment shows the expected station. Its Config instruments the location
 * package so ShadowLocationClient can replace the client. The second fills an FMMarkerView
 * directly and reads back the shop name it was given.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.telrodex.basicview.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.view.FMMarkerView;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.testing.ShadowLocationClient;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The home's real map locates the phone and takes the nearest served station as the start; a
 * kiosk marker on the map shows its shop.
 */
@RunWith(RobolectricTestRunner.class)
public class RealMapFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    @Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void theRealMapStartsAtTheNearestStation() throws Exception {
        // The router helper returns the application that loadStations needs. Both run before the
        // home is built, so the stations are already stored when the fragment looks for the
        // nearest one.
        Application app = TicketTestSupport.routerOnThisApp();
        TicketTestSupport.loadStations(app);
        ShadowLocationClient.placeAt("020", 23.1380, 113.3220); // some 100 m from Tiyu Xilu
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The label is looked up once, right after setup, so the fragment's view must already
        // exist at that point. The await only rereads its text.
        final TextView start = (TextView) home.getSupportFragmentManager().findFragmentByTag("realMap").getView()
                .findViewById(R.id.tv_start_station);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return start.getText().toString().equals("体育西路");
            }
        });
    }

    @Test
    public void aShopMarkerShowsTheShopInItsDescriptionLine() {
        NearbyStoreBean shop = new NearbyStoreBean();
        shop.setName("体育西路店");
        // No activity or server is involved: the marker is built on the application context, and
        // its label is read back at once.
        FMMarkerView marker = new FMMarkerView(RuntimeEnvironment.getApplication());
        marker.setShopInfo(shop);
        assertEquals("体育西路店", ((TextView) marker.findViewById(R.id.tv_shop_desc)).getText().toString());
    }
}
