/*
 * A Robolectric test logs a phone number in against StubServer, opens post-pay for it through
 * PostPayGateway, then opens the post-pay tab of STHomeActivity and waits for a QR bitmap. setUp
 * starts the server and drives the SMS login through LoginGatewayClient. Each asynchronous answer
 * goes into a BlockingQueue that the await helpers drain while running the main looper. The
 * activity controller is kept in a static field so tearDown can shut the screen down before the
 * server stops. One await overload waits for a queued answer; the other polls a condition while
 * advancing the looper clock.
 */
package com.telrodex.shankephone.home.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.home.ticket.STHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The post-pay tab of the main screen shows a ride QR code, signed with the key pair the
 * server hands out, to a user who opened post-pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPayFragmentTest {

    /**
     * The same number is used for the SMS code, the login, the stored preference and the post-pay
     * application.
     */
    private static final String PHONE = "13800000041";

    private Context context;
    /**
     * Set by openPostPayTab and cleared in tearDown; null when a test never opened the tab.
     */
    private static ActivityController<STHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        context = RuntimeEnvironment.getApplication();
        // the home shell's kiosk requests have set up the kiosk component (its preferences) before
        // the main screen's tabs ask for order counts
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        LoginGatewayClient login = new LoginGatewayClient(context);
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // The empty strings fill the request's other parameters; await drains the answer so the
        // queue is empty before the login request.
        login.sendAuthCodeBySms(PHONE, "", "", errorCallback(answers));
        await(answers);
        // lastSmsCode reads the code StubServer recorded for this phone, so the SMS request must
        // have completed first.
        login.loginWalletBySms(PHONE, StubServer.lastSmsCode(PHONE), "", "", "", "", errorCallback(answers));
        await(answers);
        // Written after the login, so the phone number is in preferences before any screen opens.
        PreferenceUtil.putString(context, "THIRD_RIGESTER_PHONENUMBER", PHONE);
    }

    @After
    public void tearDown() {
        // the tab's view going away stops the presenter's QR timers, which would outlive the test
        if (home != null) {
            // The controller is taken through pause, stop and destroy in lifecycle order.
            home.pause().stop().destroy();
            home = null;
        }
        StubServer.stop();
    }

    /**
     * Generic so one helper serves both login calls. A null success is queued as "" because a
     * BlockingQueue rejects null elements. An error is queued as a string, so await still returns.
     */
    private static <T> ErrorCallback<T> errorCallback(final BlockingQueue<Object> answers) {
        return new ErrorCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data == null ? "" : data);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                answers.add("error " + errorCode);
            }
        };
    }

    /**
     * Up to 100 rounds of idling the main looper and then waiting 50 ms, about 5 s in all. Returns
     * null on timeout. Idling runs anything posted to the main thread, which otherwise stays
     * queued under Robolectric's paused looper.
     */
    private static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        return answer;
    }

    /**
     * Up to 200 rounds. Each round sleeps 50 ms of real time and advances the looper clock by 100
     * ms, so the check can see about 20 s of simulated time. Returns the final check, false on
     * timeout.
     */
    private static boolean await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 200 && !check.call(); i++) {
            Thread.sleep(50);
            // the presenter's count-down timer polls for the ticket and key every 500 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return check.call();
    }

    /**
     * Clicking a Service with id "100040" selects the tab, and idle runs the resulting fragment
     * work. getRootView returns the whole window, so the test can also reach ll_init_code.
     */
    private static View openPostPayTab() {
        home = Robolectric.buildActivity(STHomeActivity.class).setup();
        STHomeActivity activity = home.get();
        Service postPay = new Service();
        postPay.setServiceId("100040");
        activity.onTabClicked(postPay);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.iv_pre_qrcode).getRootView();
    }

    @Test
    public void anOpenedUserGetsARideCode() throws Exception {
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Post-pay must be opened for the user before the tab shows a code. A failure queues the
        // HttpResult, so the assertEquals below reports it.
        new PostPayGateway(context).requestApplication(PHONE, new HttpCallback<RequestApplicationRs>() {
            @Override
            public void onSuccess(RequestApplicationRs data) {
                answers.add("opened");
            }

            @Override
            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        });
        assertEquals("opened", await(answers));

        final View screen = openPostPayTab();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // a failed code is shown as an empty (null) bitmap
                ImageView code = (ImageView) screen.findViewById(R.id.iv_pre_qrcode);
                return code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap() != null;
            }
        }));
        // Checked only after the bitmap has appeared.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_init_code).getVisibility());
    }
}
