package com.telrodex.shankephone.component.pay.garnonix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Test support of Part 8: an SMS login on the login screen, a top-up order, and waiting for the gateway's answers. */
public final class PayTestSupport {

    public static final String PHONE = "13800138000";

    private PayTestSupport() {
    }

    /** Logs PHONE in by SMS code, as a user does; the app then holds the gateway token. */
    public static void logIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_number)).setText(PHONE);
        // The screen drops a click that comes soon after the last one (of an earlier test).
        Thread.sleep(600);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastSmsCode(PHONE) != null;
            }
        });
        ((CheckBox) activity.findViewById(R.id.chk_user_tnc)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(PHONE));
        Thread.sleep(600);
        activity.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** A top-up order of the given amount in cents, made as the top-up screens make one; gives its pay info. */
    public static GarnonixPayInfo newTopUpOrder(String cents) throws Exception {
        final List<GarnonixPayInfo> orders = new ArrayList<>();
        new SpServiceGateway(MApplication.getInstance()).generateCustomerOrder("3100000012345678", "100001", "127.0.0.1", cents, 0, "",
                new HttpCallback<GenerateCustomerorderRs>() {
                    public void onSuccess(GenerateCustomerorderRs data) {
                        orders.add(data.getGarnonixPayInfo());
                    }

                    public void onFailed(HttpResult result) {
                    }
                });
        return await(new Callable<GarnonixPayInfo>() {
            public GarnonixPayInfo call() {
                return orders.isEmpty() ? null : orders.get(0);
            }
        });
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
}
