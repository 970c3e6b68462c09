package com.telrodex.shankephone.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.myhome.MyHomeFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Test support of the home tests: an SMS login on the login screen, and waiting for the gateway's answers. */
public final class HomeTestSupport {

    public static final String PHONE = "13800138000";

    private HomeTestSupport() {
    }

    /** Logs PHONE in by SMS code, as a user does; the app then holds the gateway token. */
    public static void logIn() throws Exception {
        // Screens that earlier tests left open keep their receivers in the process-wide broadcast
        // manager and would answer this login on their dead windows; this test's process is new.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_number)).setText(PHONE);
        // Taps closer than half a second to the last one are dropped as repeats.
        Thread.sleep(600);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        await(() -> StubServer.lastSmsCode(PHONE) != null);
        ((CheckBox) activity.findViewById(R.id.chk_user_tnc)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(PHONE));
        Thread.sleep(600);
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);
    }

    /**
     * Opens the home shell as a fresh start does. Its "my" and home page fragments are process-wide
     * singletons bound to the first HomeActivity; a device has one at a time, so they start anew.
     */
    public static HomeActivity openHome() throws Exception {
        for (Class<?> type : new Class<?>[] {MyHomeFragment.class, HomePageFragment.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Runs the main looper until the condition gives an answer: the gateway answers on other threads. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T answer;
        while ((answer = condition.call()) == null || Boolean.FALSE.equals(answer)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    /** A gateway callback that queues the data, or the failure, for {@link #await}. */
    public static <T> HttpCallback<T> into(final BlockingQueue<Object> answers) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data);
            }

            @Override
            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        };
    }
}
