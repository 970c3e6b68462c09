package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrodex.shankephone.component.pay.garnonix.PayServiceImpl;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Wallet SDK start (IPayService.initGarnonix): the wallet server's clock is fetched and the offset
 * to the device clock is kept for signing later requests.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTaskTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void initializeKeepsTheServerClockOffset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new PayServiceImpl().initGarnonix(activity);

        long offset = Long.MIN_VALUE;
        for (int i = 0; i < 500 && offset == Long.MIN_VALUE; i++) {
            Thread.sleep(10);
            offset = WalletPrefs.getTimeDiff(activity, Long.MIN_VALUE);
        }
        assertTrue("offset " + offset, Math.abs(offset) < 60000);
    }
}
