/*
 * Feeds RedPackServiceImpl event JSON whose times are set relative to now, then checks its
 * decisions. checkEventAvailable must either show a RedpackDialog or report the event invalid, and
 * getEventState must change as the mid time passes. The callback appends a name to calls for each
 * method it receives, so a test can assert that nothing was called or give the exact sequence.
 */
package com.telrodex.shankephone.component_redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.componentservice.redpack.RedPackCallback;
import com.telrodex.shankephone.componentservice.redpack.RedpackDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The red-packet provider: which event the home screen offers, and when the grab phase runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackServiceImplTest {

    /**
     * JUnit creates a new instance for each test, so calls starts empty every time.
     */
    private final RedPackServiceImpl service = new RedPackServiceImpl();
    private final List<String> calls = new ArrayList<>();
    private final RedPackCallback callback = new RedPackCallback() {
        public void onShowKqlView() { calls.add("kqlView"); }
        public void onCountDown(String countDownTime) { calls.add("countDown"); }
        public void onCountDownFinish() { calls.add("finish"); }
        public void onDialogClose() { calls.add("close"); }
        public void onEventInvalid() { calls.add("invalid"); }
        public void onDialogConfirm() { calls.add("confirm"); }
        public void onDialogDetail() { calls.add("detail"); }
    };

    @Before
    public void setUp() {
        // The user's city is 4401. Each event below either matches it or uses 4403 so that it
        // differs.
        MApplication.getInstance().setCityCode("4401");
    }

    @Test
    public void aNearbyEventInTheUsersCityOpensTheInvitation() {
        service.setEventData(event(-3600, 600, 3600, "4401"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        service.checkEventAvailable(activity, 23.1291, 113.2644, callback);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedpackDialog && dialog.isShowing());
        // Showing the dialog triggers none of the callback methods.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anEventOfAnotherCityIsInvalid() {
        service.setEventData(event(-3600, 600, 3600, "4403"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        service.checkEventAvailable(activity, 23.1291, 113.2644, callback);

        // A city mismatch produces only onEventInvalid, so the list text is [invalid].
        assertEquals("[invalid]", calls.toString());
    }

    @Test
    public void theGrabPhaseRunsFromMidToEnd() {
        service.setEventData(event(-3600, 600, 3600, "4401"));
        // With mid 600 s ahead, the grab phase has not begun and the state is -1. With mid 600 s
        // past and end an hour ahead, the state is 1.
        assertEquals(-1, service.getEventState("", 0, 0));

        service.setEventData(event(-3600, -600, 3600, "4401"));
        assertEquals(1, service.getEventState("", 0, 0));
    }

    /** An event 1 km from the user, its times given in seconds from now. */
    private static String event(int start, int mid, int end, String cityCode) {
        return "{\"activeStartTime\":\"" + at(start) + "\",\"activeMidTime\":\"" + at(mid)
                + "\",\"activeEndTime\":\"" + at(end) + "\",\"latitude\":\"23.1381\",\"longitude\":\"113.2644\","
                + "\"cityCode\":\"" + cityCode + "\"}";
    }

    private static String at(int seconds) {
        // seconds * 1000L makes the multiplication long, so large offsets do not overflow int. For
        // example, -3600 gives one hour before now in yyyyMMddHHmmss.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis() + seconds * 1000L);
    }
}
