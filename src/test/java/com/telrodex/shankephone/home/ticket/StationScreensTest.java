/*
 * Robolectric tests for the route plan, station search, line browser and booking-by-station
 * screens, each run against a stub server started before and stopped after every test, with a
 * logged-in user and loaded station data. Each test builds its screen either directly from an
 * intent or from the intent the router recorded, then waits with TicketTestSupport.await until the
 * asynchronously loaded data shows in the views. The booking test goes further: it clicks buy,
 * waits for the wallet checkout to be started and checks that a wallet token was stored. Both
 * route-plan tests go through openRoutePlan, which varies only the end station, so one run finds a
 * two-line ride and the other a station the server does not know.
 */
package com.telrodex.shankephone.home.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayWaysActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.component.ticket.route.RoutActivity;
import com.telrodex.shankephone.component.ticket.test.ActivityTest;
import com.telrodex.shankephone.component.ticket.test.ActivityTestMap;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.gateway.model.order.DisplayStationItem;
import com.telrodex.shankephone.home.ticket.search.STSearchStationActivity;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The route plan, station search, the line browser and booking by
 * station show the server's rides, stations, lines and fares; booking by station goes on to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        // Each test runs as this user, so the booking and route requests are made logged in.
        TicketTestSupport.login(app, "13800000413");
        TicketTestSupport.loadStations(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void searchFindsTheServedStationByName() throws Exception {
        // Only text is set on the search field; no submit is clicked before waiting for results.
        STSearchStationActivity activity = Robolectric.buildActivity(STSearchStationActivity.class,
                new Intent(app, STSearchStationActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("体育");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list has no real window here, so each poll measures and lays it out at phone size;
        // without layout no view holder gets bound and the check would never pass.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // The adapter's data and the bound row are both checked, so the model and the displayed
        // name must agree.
        DisplayStationItem first = (DisplayStationItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("体育西路", first.displayStation.stationCodes.getStationNameZH());
        TextView row = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text_name);
        assertEquals("体育西路", row.getText().toString());
    }

    /** Booking by station shows the server's fare, orders one ticket and, with the wallet token fetched and kept, opens the wallet checkout. */
    @Test
    public void bookingByStationShowsTheServersFareAndReachesThePayStepWithAToken() throws Exception {
        // Start 0104 and end 0201 in city 4401, built with StationCodeHelper, with service 100008,
        // the same pair the route plan uses.
        Intent intent = new Intent(app, STBookByStationDetailActivity.class)
                .putExtra("service_id", "100008").putExtra("cityCode", "4401")
                .putExtra("start_station", StationCodeHelper.buildStationCode("4401", "0104"))
                .putExtra("end_station", StationCodeHelper.buildStationCode("4401", "0201"));
        final STBookByStationDetailActivity activity = Robolectric.buildActivity(STBookByStationDetailActivity.class, intent).setup().get();
        // Waits for both the server's unit price and the ticket-count options, since the total is
        // checked only once both exist.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.ti_unit_price)).getText().toString().endsWith("3.00")
                        && ((GridView) activity.findViewById(R.id.ti_number_option)).getAdapter().getCount() > 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the total follows the count options
        assertEquals("¥ 3.00", ((TextView) activity.findViewById(R.id.ti_total_price)).getText().toString());
        Thread.sleep(1100); // the screen drops a tap that follows another closely
        activity.findViewById(R.id.btn_buy_ticket).performClick();
        // Polls until the activity records a started activity and takes that intent as the
        // checkout.
        Intent checkout = TicketTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
        assertEquals(PayWaysActivity.class.getName(), checkout.getComponent().getClassName());
        // The wallet token must already be stored on the application once the checkout has been
        // started.
        assertFalse(BizApplication.getInstance().getGarnonixToken().isEmpty());
        // leaving the checkout unpaid frees the wallet's waiting pay call
        Robolectric.buildActivity(PayWaysActivity.class, checkout).setup().get().onBackPressed();
    }

    @Test
    public void theLineBrowserListsTheServedLinesAndOpensALinesMap() throws Exception {
        // The line browser is reached by its router path, and the activity is built from the
        // intent the router recorded.
        ARouter.getInstance().build("/prepayTicket/ActivityTest").navigation(app);
        ActivityTest activity = Robolectric.buildActivity(ActivityTest.class, TicketTestSupport.nextStarted(app)).setup().get();
        final ListView lines = (ListView) activity.findViewById(R.id.lv_test_line);
        // Lines load asynchronously; the wait ends once the two served lines are listed.
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return lines.getAdapter().getCount() == 2;
            }
        });
        assertEquals("2号线", ((LineCode) lines.getAdapter().getItem(1)).getLineNameZH());
        // Position 1 is 2号线, whose code 02 must reach the map screen as the test_line_code extra.
        lines.performItemClick(null, 1, 1);
        Intent map = TicketTestSupport.nextStarted(app);
        assertEquals("02", map.getStringExtra("test_line_code"));
        assertEquals(ActivityTestMap.class.getName(), map.getComponent().getClassName());
        // Building the map screen through setup checks that it starts with that extra without
        // throwing.
        Robolectric.buildActivity(ActivityTestMap.class, map).setup();
    }

    /** Opened as an order's detail opens it: the ride changes line at Gongyuanqian. */
    @Test
    public void theRoutePlanShowsTheServersRideLineByLine() throws Exception {
        RoutActivity activity = openRoutePlan("0201");
        final RecyclerView steps = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return steps.getAdapter() != null && steps.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("1号线 > 2号线", ((TextView) activity.findViewById(R.id.path_title)).getText().toString());
        assertEquals(5, steps.getAdapter().getItemCount()); // start, line 1, transfer, line 2, end
        // Laid out at phone size so every step row's views exist before the window is scanned.
        steps.measure(1080, 1920);
        steps.layout(0, 0, 1080, 1920);
        // Scanned after layout, so the step rows' views are included; the expected result is an
        // empty list.
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(activity.getWindow().getDecorView()));
    }

    /** An end station the server does not know: the route plan's loading ends. */
    @Test
    public void anUnknownEndStationEndsTheRoutePlansLoading() throws Exception {
        // 9999 is an end station code the stub server does not know.
        openRoutePlan("9999");
        // Taken right after setup, while the plan request is pending, so the wait targets the
        // plan's own loading dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /**
     * Opens the route plan the way an order's detail does: start 0104, amount 300, service 100008,
     * gate status 2, key_is_journey_to_rout false and city 4401, with only the end station
     * varying, and returns the activity built from the router's recorded intent.
     */
    private RoutActivity openRoutePlan(String endStation) throws Exception {
        ARouter.getInstance().build("/prepayTicket/RoutActivity").withString("key_start_station", "0104")
                .withString("key_end_station", endStation).withInt("key_amount", 300).withString("serviceId", "100008")
                .withInt("gate_status", 2).withBoolean("key_is_journey_to_rout", false).withString("cityCode", "4401").navigation(app);
        return Robolectric.buildActivity(RoutActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
    }
}
