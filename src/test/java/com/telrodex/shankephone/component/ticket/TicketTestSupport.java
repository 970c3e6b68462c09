/*
 * Test helpers for the ticket part, running against the local StubServer. routerOnThisApp points
 * ARouter's static state at the current Application and sets city 4401, and must run before
 * routing or ticket services are used; login and loadStations then use the server. Server answers
 * are collected by the callback factories into a BlockingQueue and taken out by await(queue),
 * which polls through the generic await; that await also runs the main looper between polls until
 * a condition gives a non-null, non-false value or ten seconds pass.
 */
package com.telrodex.shankephone.component.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.component.login.mvp.LoginManager;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.prepay.model.GetLineAndStationListRs;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helpers of the ticket part: one Application for the router, the city, waits. */
public class TicketTestSupport {

    /**
     * Starts each test on a device with one Application: ARouter keeps the first test's
     * Application and the providers it made with it (the ticket provider keeps its context).
     */
    public static Application routerOnThisApp() throws Exception {
        // Reflection on ARouter internals: the static mContext of both classes is set to this
        // test's Application, replacing the one kept from the first test.
        Application app = RuntimeEnvironment.getApplication();
        for (String type : new String[] {"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            Field context = Class.forName(type).getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        }
        // The provider cache is static; clearing it makes ARouter create providers again, now with
        // this test's Application as their context.
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
        // City 4401 is the same code used by loadStations and the ticket tests.
        BizApplication.getInstance().setCityCode("4401");
        return app;
    }

    /** Fetches Guangzhou's lines and stations into the local tables, as the start does. */
    public static void loadStations(Application app) throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // The result lands in the queue from a pool thread; a server error would be queued as an
        // "error N" string and fail the type check below.
        ServiceLocator.getTicketService(null).loadLineAndStations(app, "4401", TicketTestSupport.<GetLineAndStationListRs>callback(answers));
        assertTrue(await(answers) instanceof GetLineAndStationListRs);
    }

    /** An SMS login as the login screen makes it. */
    public static void login(Application app, String phone) throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        LoginGatewayClient gateway = new LoginGatewayClient(app);
        // Only waits for some answer to the SMS request; success and error are not told apart
        // here.
        gateway.sendAuthCodeBySms(phone, "", "", errorCallback(answers));
        await(answers);
        // The code is the last one the local server issued for this phone.
        gateway.loginWalletBySms(phone, stubs.server.StubServer.lastSmsCode(phone), "", "", "", "", errorCallback(answers));
        assertEquals("ok", await(answers));
        // Records the login in the app, as the login screen does after the gateway reports
        // success.
        LoginManager.getInstance().onLoginSuccess(app, phone, "", "");
    }

    /** Answers arrive on pool threads; onFinish is left out. */
    public static <T> HttpResultCallback<T> callback(final BlockingQueue<Object> answers) {
        return new HttpResultCallback<T>() {
            public void onFinish() { }
            // A null result becomes the string "null", since LinkedBlockingQueue rejects null
            // elements.
            public void onData(T data) { answers.add(data == null ? "null" : data); }
            public void onErrorCode(int code, String message) { answers.add("error " + code); }
            public void onResult(HttpResult result) { answers.add(result); }
        };
    }

    /**
     * Same queue scheme for HttpCallback: data, or the HttpResult on failure.
     */
    public static <T> HttpCallback<T> httpCallback(final BlockingQueue<Object> answers) {
        return new HttpCallback<T>() {
            public void onSuccess(T data) { answers.add(data == null ? "null" : data); }
            public void onFailed(HttpResult result) { answers.add(result); }
        };
    }

    /**
     * Success adds "ok" whatever the data is, which is what login asserts.
     */
    private static <T> ErrorCallback<T> errorCallback(final BlockingQueue<Object> answers) {
        return new ErrorCallback<T>() {
            public void onSuccess(T data) { answers.add("ok"); }
            public void onError(String errorCode, String errorMessage) { answers.add("error " + errorCode); }
        };
    }

    /**
     * poll returns null while the queue is empty, so the generic await keeps waiting until an
     * answer is queued.
     */
    public static Object await(final BlockingQueue<Object> answers) throws Exception {
        return await(new Callable<Object>() {
            public Object call() {
                return answers.poll();
            }
        });
    }

    /** The next activity started from the app, once the router's interceptors let it through. */
    public static Intent nextStarted(final Application app) throws Exception {
        // The intent is recorded on the Application's shadow because routing navigates from the
        // app; polling lets the interceptors finish first.
        return await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
    }

    /** Runs the main looper until the condition gives an answer. */
    public static <T> T await(Callable<T> condition) throws Exception {
        // Ten-second deadline measured in wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        T answer;
        // Null and Boolean.FALSE mean keep waiting; any other value, such as TRUE, an Intent or a
        // string, ends the loop and is returned.
        while ((answer = condition.call()) == null || Boolean.FALSE.equals(answer)) {
            // The deadline is checked before each sleep, so a timeout fails the test with "timed
            // out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs queued main-thread work between polls, so callbacks posted to the UI thread can
            // change what the condition sees.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer);
        return answer;
    }
}
