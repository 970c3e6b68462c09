/*
 * Runs the post-pay screens and PostPayGateway against the StubServer for one user who is logged
 * in and has opened the service. setUp keeps the order the server needs: request an SMS code, log
 * in with the code the server last issued, store the phone under a preference key, and only then
 * build the gateway and apply for the service. Every request answers into a BlockingQueue through
 * errorCallback or httpCallback. await idles the main looper while polling that queue, so
 * callbacks posted to the main thread get to run. Each test then drives an activity and checks the
 * result through the gateway or the activity's list.
 */
package com.telrodex.shankephone.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.common.EventModels.SelectStationEvent;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRs;
import com.telrodex.shankephone.gateway.model.postpay.TicketTransRecord;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Post-pay riding after the service is opened: the "cannot enter or exit" fix records a trip, the
 * trip records list it, and closing the service ends it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPayTripTest {

    /**
     * The one phone number used for login, gateway calls and trip queries in every test.
     */
    private static final String PHONE = "13800000040";

    private Context context;
    private PostPayGateway gateway;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        context = RuntimeEnvironment.getApplication();
        LoginGatewayClient login = new LoginGatewayClient(context);
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Each await takes one answer off the shared queue, so the steps run one at a time and in
        // order.
        login.sendAuthCodeBySms(PHONE, "", "", errorCallback(answers));
        await(answers);
        // lastSmsCode reads the code the server issued for this phone in the previous step.
        login.loginWalletBySms(PHONE, StubServer.lastSmsCode(PHONE), "", "", "", "", errorCallback(answers));
        await(answers);
        PreferenceUtil.putString(context, "THIRD_RIGESTER_PHONENUMBER", PHONE);
        gateway = new PostPayGateway(context);
        gateway.requestApplication(PHONE, httpCallback(answers));
        // httpCallback queues an HttpResult only on failure, so any other answer means the
        // application was accepted; the answer doubles as the failure message.
        assertFalse(String.valueOf(answers), await(answers) instanceof HttpResult);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Both outcomes land on the queue. Null data becomes "" because a LinkedBlockingQueue rejects
     * null, and an error becomes a string starting with "error".
     */
    private static <T> ErrorCallback<T> errorCallback(final BlockingQueue<Object> answers) {
        return new ErrorCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data == null ? "" : data);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                answers.add("error " + errorCode + " " + errorMessage);
            }
        };
    }

    /**
     * Like errorCallback, but a failure is queued as the HttpResult itself, which callers tell
     * apart from data with instanceof.
     */
    private static <T> HttpCallback<T> httpCallback(final BlockingQueue<Object> answers) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data == null ? "" : data);
            }

            @Override
            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        };
    }

    /**
     * Runs up to 100 rounds of idling the main looper and then polling for 50 ms, about five
     * seconds in all. If no answer arrives in that time, assertNotNull fails the test.
     */
    private static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /**
     * Asks for page 1 with 10 rows per page; the cast throws if the gateway answered with a
     * failure HttpResult.
     */
    private List<TicketTransRecord> trips() throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        gateway.requestQueryTrans(PHONE, 1, 10, httpCallback(answers));
        return ((RequestQueryTransRs) await(answers)).ticketTransRecords;
    }

    /**
     * Idles the main looper until isFinishing matches the wanted state, and gives up after 100
     * rounds of 50 ms without failing; callers assert afterwards.
     */
    private static void idleUntil(Activity activity, boolean finishing) throws InterruptedException {
        for (int i = 0; i < 100 && activity.isFinishing() != finishing; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void cannotEnterFixRecordsTheTripAtTheChosenStation() throws Exception {
        CanotInOutStationActivity activity = Robolectric.setupActivity(CanotInOutStationActivity.class);
        activity.findViewById(R.id.tv_canot_in).performClick();
        activity.findViewById(R.id.tv_choose_station).performClick();
        StationCode station = new StationCode();
        station.setStationCode("0103");
        station.setStationNameZH("公园前");
        // Posts the chosen station on the default EventBus, where the page picks it up after the
        // choose-station tap.
        EventBus.getDefault().post(new SelectStationEvent(102, station, 0));
        activity.findViewById(R.id.radio_btn1).performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        // Confirming sends the fix to the server, and the page finishes once the server has
        // answered.
        idleUntil(activity, true);

        assertTrue(activity.isFinishing());
        List<TicketTransRecord> trips = trips();
        // A freshly opened service has no other trips, so the fix must be the only record.
        assertEquals(1, trips.size());
        assertEquals("公园前", trips.get(0).entryStationName);
    }

    @Test
    public void tripRecordsListTheServerTrips() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Since a trip takes one fix at entry and one at exit, these two calls make a single trip,
        // whose stations the first row must show.
        gateway.requestFinishTrip(PHONE, "02", "02", "0101", "", "20261217080000", "0", httpCallback(answers));
        await(answers);
        gateway.requestFinishTrip(PHONE, "02", "01", "0104", "", "20261217083000", "0", httpCallback(answers));
        await(answers);

        QueryRecordActivity activity = Robolectric.setupActivity(QueryRecordActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_goods);
        // The empty view is the first row until the server's trips arrive.
        for (int i = 0; i < 100 && (list.getChildCount() == 0
                || list.getChildAt(0).findViewById(R.id.tv_start_station) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // measure and layout are called each round so the RecyclerView binds rows from the
            // adapter's current data.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            Thread.sleep(50);
        }
        TextView start = (TextView) list.getChildAt(0).findViewById(R.id.tv_start_station);
        TextView end = (TextView) list.getChildAt(0).findViewById(R.id.tv_end_station);
        assertEquals("西塱", start.getText().toString());
        assertEquals("体育西路", end.getText().toString());
    }

    @Test
    public void tripsPastTheFirstPageLoadWhenTheListReachesItsEnd() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // each trip takes a fix at its entry and one at its exit
        for (int i = 0; i < 22; i++) {
            // Minutes run from 10 to 31, giving 22 distinct times; at two fixes per trip that
            // makes 11 trips, one more than a page of ten.
            gateway.requestFinishTrip(PHONE, "02", "02", "0101", "", "2026121708" + (10 + i) + "00", "0", httpCallback(answers));
            await(answers);
        }

        QueryRecordActivity activity = Robolectric.setupActivity(QueryRecordActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_goods);
        // The page of ten is laid out whole, so its last row asks for the next page.
        for (int i = 0; i < 100 && ((BaseQuickAdapter) list.getAdapter()).getData().size() < 11; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 20000);
            Thread.sleep(50);
        }
        // Eleven rows means page two added exactly the one trip left over after the first ten.
        assertEquals(11, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void closingTheServiceEndsItOnTheServer() throws Exception {
        PostPaySettingActivity activity = Robolectric.setupActivity(PostPaySettingActivity.class);
        activity.findViewById(R.id.btn_close_service).performClick();
        SystemClock.sleep(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's left button confirms closing, after which the activity finishes.
        dialog.findViewById(com.telrodex.basicview.R.id.left).performClick();
        idleUntil(activity, true);

        assertTrue(activity.isFinishing());
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        gateway.getBindingResult(PHONE, httpCallback(answers));
        Object answer = await(answers);
        // With the service closed, the binding query must answer with a failure HttpResult.
        assertTrue(String.valueOf(answer), answer instanceof HttpResult);
    }
}
