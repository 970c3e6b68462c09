/*
 * Checks the forum check-in flow against StubServer as a logged-in user. The test opens the page
 * and waits until it shows zero days with the button enabled. It then checks in once, and opens a
 * second page with the same intent to see that the server still has the day. Each test starts the
 * server and logs in before it runs, and stops the server after it.
 */
package com.telrodex.shankephone.home.bbs.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * Forum sign-in: the check-in page shows the user's sign-in days and points; checking in
 * counts the day and earns points, and the page opened again shows today as done.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads the text of the view with the given id; the cast fails if that view is not a TextView.
     */
    private static String text(CheckInActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checksInOncePerDay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class);
        final CheckInActivity page = Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
        // Zero days and an enabled button together show that the page has finished loading this
        // user's data.
        HomeTestSupport.await(() -> "0".equals(text(page, R.id.checkInDays)) && page.findViewById(R.id.btnCheckIn).isEnabled());
        // The points are taken only after the page has loaded, so the later check compares against
        // the value the server sent.
        final String points = text(page, R.id.poions);

        page.findViewById(R.id.btnCheckIn).performClick();
        HomeTestSupport.await(() -> "1".equals(text(page, R.id.checkInDays)));
        assertEquals(page.getString(R.string.check_in_success_msg), ShadowToast.getTextOfLatestToast());
        // A check-in must add exactly 5 points: a starting value of "12" has to read "17". A
        // non-numeric points text makes parseInt throw here.
        assertEquals(String.valueOf(Integer.parseInt(points) + 5), text(page, R.id.poions));
        assertFalse(page.findViewById(R.id.btnCheckIn).isEnabled());

        // This is a fresh activity, so the done text and the disabled button can only come from
        // what the server returns.
        final CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
        HomeTestSupport.await(() -> again.getString(R.string.check_in_already).equals(text(again, R.id.tv)));
        assertFalse(again.findViewById(R.id.btnCheckIn).isEnabled());
        assertEquals("1", text(again, R.id.checkInDays));
    }
}
