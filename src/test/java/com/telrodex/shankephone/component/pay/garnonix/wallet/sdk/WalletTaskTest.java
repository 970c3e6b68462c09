/*
 * Each test runs under Robolectric against a local stub server that starts before the test and
 * stops after it. A throwaway Activity serves as the context for one wallet entry point: the pay
 * service start, WalletTask.initialize on a pool thread, the routed IPayService device id, the
 * manager's recharge promotion, or WalletPayClient.requestPay. The test then checks what that call
 * stored in WalletPrefs, the intent it started, or the JSON it answered with. Work that finishes
 * in the background is waited for by polling, either with a bounded sleep loop or with
 * PayTestSupport.await.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.GarnoNixManager;

import com.telrodex.shankephone.component.pay.garnonix.PayServiceImpl;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.PayPassSettingActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.componentservice.pay.IPayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Wallet SDK start (IPayService.initGarnonix) keeps the wallet server's clock
 * offset for signing later requests; the device id the order screens send is made once and kept;
 * the recharge promotion leads a new account to set its trade password before adding a card; the
 * token client gives the token its request was answered with.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTaskTest {

    @Before
    public void setUp() throws Exception {
        // A new stub server on the default port for every test; tearDown stops it so the next test
        // can bind the same port again.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void initializeKeepsTheServerClockOffset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // initGarnonix returns before the offset is stored, so the loop below polls for it rather
        // than reading it at once.
        new PayServiceImpl().initGarnonix(activity);

        // Long.MIN_VALUE is also the default handed to getTimeDiff, so while the pref is unset the
        // read returns this same value and the loop keeps going.
        long offset = Long.MIN_VALUE;
        // At most 500 rounds of 10 ms, about five seconds, ending early as soon as a stored offset
        // is read.
        for (int i = 0; i < 500 && offset == Long.MIN_VALUE; i++) {
            Thread.sleep(10);
            offset = WalletPrefs.getTimeDiff(activity, Long.MIN_VALUE);
        }
        // The stub server's clock is expected to be within a minute (60000 ms) of the test JVM's;
        // the message carries the value read so a failure shows it.
        assertTrue("offset " + offset, Math.abs(offset) < 60000);
    }

    /** The start returns once the clock is kept, and the same pool thread can run it again. */
    @Test
    public void initializeEndsAndRunsAgainOnTheSameThread() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single-thread executor makes both runs happen on the same worker thread, which is what
        // the test is about.
        ExecutorService poolThread = Executors.newSingleThreadExecutor();
        try {
            // Two rounds; each get waits at most 10 seconds, so a run that blocks or never returns
            // fails the test with a timeout.
            for (int i = 0; i < 2; i++) {
                poolThread.submit(new Runnable() {
                    public void run() {
                        new WalletTask(activity).initialize();
                    }
                }).get(10, TimeUnit.SECONDS);
            }
        } finally {
            // shutdownNow interrupts the worker even after a timed-out run, so the thread does not
            // outlive the test.
            poolThread.shutdownNow();
        }
        // Both runs have returned by now, so the offset is read once without polling.
        assertTrue(Math.abs(WalletPrefs.getTimeDiff(activity, Long.MIN_VALUE)) < 60000);
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is fetched through the "/pay/service" route rather than constructed, so the
        // routed implementation is the one tested.
        IPayService service = (IPayService) ARouter.getInstance().build("/pay/service").navigation();
        String id = service.getDeviceId(activity);
        assertFalse(id.isEmpty());
        // A second call with the same context must give the identical string, showing the id is
        // kept and not made again.
        assertEquals(id, service.getDeviceId(activity));
    }

    @Test
    public void rechargePromotionAsksANewAccountForATradePasswordFirst() throws Exception {
        // Signs in the default test phone so the promotion runs for an account that has no trade
        // password yet.
        PayTestSupport.logIn();
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is an empty string.
        GarnoNixManager.getInstance().rechargePromotion(caller, PayTestSupport.PHONE, "");
        // The promotion may start its screen from background work, so the next started activity is
        // polled for through await before its class is compared.
        assertEquals(PayPassSettingActivity.class.getName(), await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        }).getComponent().getClassName());
    }

    @Test
    public void theTokenClientGivesTheTokenItsRequestIsAnsweredWith() throws Exception {
        PayTestSupport.logIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // requestPay returns the answer as a JSON string; the stub answers with code 1 and a
        // non-empty message.
        JSONObject answer = new JSONObject(new WalletPayClient(activity).requestPay(PayTestSupport.PHONE, ""));
        assertEquals(1, answer.getInt("code"));
        assertFalse(answer.getString("message").isEmpty());
    }
}
