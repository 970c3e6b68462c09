/*
 * Drives the red-packet prompt end to end under Robolectric. setUp starts the stub gateway and
 * resets two process-wide statics. The test opens the home shell through HomeTestSupport, sends
 * the countdown's local broadcast, and then checks the dialog that appears and the screen its
 * confirm button starts. tearDown stops the stub server so the next test can bind the port again.
 */
package com.telrodex.shankephone.component_redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.telrodex.framework.view.dialog.RedpackAnyDialog;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * When the red-packet countdown ends, the screen on top offers the red packet; on the
 * home screen that is the red-packet dialog, whose confirm asks a logged-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackAnyDialogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter's internal launcher keeps a context in a static field; pointing it at this
        // test's application makes routes started here run against the current Robolectric
        // application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // Screens of earlier tests keep their receivers in the process-wide broadcast manager.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Nulling the singleton makes the next getInstance build a new manager, so only receivers
        // registered in this test hear the broadcast below.
        broadcasts.set(null, null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theEndOfTheCountdownOffersTheRedPacketOnTheHomeScreen() throws Exception {
        HomeTestSupport.openHome();
        // Drops the activities recorded while home opened, so the scan below sees only what the
        // confirm button starts.
        shadowOf(app).clearNextStartedActivities();
        // What the red-packet provider's countdown sends when it ends.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.telrodex.shankephone.red_pack_show_every_where_dialog"));
        // Running the main looper delivers the local broadcast and lets its receiver show the
        // dialog before getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedpackAnyDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.basiclib_redpack_dialog_btn).performClick();
        // Recorded intents without a component are skipped. await polls until an intent with a
        // component turns up and fails after ten seconds, so next is never null at the assertion.
        Intent next = HomeTestSupport.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                started = shadowOf(app).getNextStartedActivity();
            }
            return started;
        });
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
