/*
 * Drives the login screen under Robolectric against StubServer, which setUp starts and tearDown
 * stops around every test. The SMS test taps through the code request, the terms page and the
 * login, then checks the stored token and the target of the navigation extra. The third-party test
 * checks the stored account and then calls the gateway directly. The gate test feeds the login
 * service stored values and reads which LoginListener callbacks fire. Every wait goes through
 * await, which pumps the main looper so replies posted from other threads reach the views.
 */
package com.telrodex.shankephone.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRq;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.login.register.ClauseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

import stubs.server.StubServer;

/**
 * The SMS and third-party logins of the login screen, and the login provider's gate.
 * The gateway is the stand-in server on the app's configured port.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The number typed into the phone field, and the key StubServer files its last SMS code under.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped in tearDown, so no two tests share a running
        // server on the port.
        StubServer.start(StubServer.DEFAULT_PORT);
        // ClickUtils drops a tap that comes within 1 s of the last one, which an earlier test in
        // this JVM may have made.
        Thread.sleep(1000);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void smsLoginStoresTheTokenAndFollowsTheNavigationPath() throws Exception {
        // The navigation_path extra names where the screen goes after a login; the test ends by
        // checking that ClauseActivity is what gets started.
        Intent intent = new Intent(MApplication.getInstance(), LoginActivity.class).putExtra("navigation_path", "/settings/ClauseActivity");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_number)).setText(PHONE);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        // Waits both for the code to reach the server and for the code button to turn unclickable,
        // so the screen has handled the reply before the test moves on.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastSmsCode(PHONE) != null && !activity.findViewById(R.id.tv_get_verify_code).isClickable();
            }
        });

        // The terms page ticks the box when it comes back agreed.
        Thread.sleep(600);
        // Opens the terms page for a result; Robolectric records that start rather than running
        // it, so the test builds the page itself below.
        activity.findViewById(R.id.lly_clause).performClick();
        Intent clause = await(new Callable<Intent>() {
            public Intent call() {
                // Skips the share chooser that the page statistics open on resume.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                while (started != null && started.intent.getComponent() == null) {
                    started = shadowOf(activity).getNextStartedActivityForResult();
                }
                return started == null ? null : started.intent;
            }
        });
        assertEquals(ClauseActivity.class.getName(), clause.getComponent().getClassName());
        // Built from the recorded intent, so the terms page sees the same extras the login screen
        // sent.
        ClauseActivity clauseActivity = Robolectric.buildActivity(ClauseActivity.class, clause).setup().get();
        clauseActivity.findViewById(R.id.btn_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clauseActivity).getResultCode());
        // Robolectric does not pass the terms page's result back by itself; receiveResult hands
        // LoginActivity the same intent with RESULT_OK, which is what ticks the box checked next.
        shadowOf(activity).receiveResult(clause, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_user_tnc)).isChecked());

        ((EditText) activity.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(PHONE));
        // The same pause as before the terms tap, spacing the login tap from the last one.
        Thread.sleep(600);
        activity.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The next screen is started on the application, not on the activity, so the
                // application's shadow is read here and at the end.
                return activity.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });

        // The login must have stored a gateway token under login_header_token.
        assertFalse(PreferenceUtil.getString(activity, "login_header_token").isEmpty());
        assertEquals(PHONE, ServiceLocator.getLoginService().getPhoneNo(activity));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClauseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thirdPartyLoginRegistersTheAccountAndLogsIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login_wx button starts the third-party login; with no navigation extra, the screen
        // closing is the only sign that it is done.
        activity.findViewById(R.id.login_wx).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        ILoginService service = ServiceLocator.getLoginService();
        assertTrue(service.isThirdPartyUser(activity));
        // the user's own account on the platform, under its own name
        assertFalse(service.getNickname(activity).isEmpty() || service.getNickname(activity).contains("null"));
        // A new third-party account has no phone yet: the gate asks for one.
        assertEquals("[login, cancel]", gate(service, activity).toString());

        // The gateway's own third-party login stream gives the reply with its token header.
        RequestThirdpartyLoginRq rq = new RequestThirdpartyLoginRq();
        rq.setUidType("1");
        // The request names the account by the uid saved under the weixin key of that preferences
        // file, with uid type 1.
        rq.setUid(activity.getSharedPreferences("umeng_socialize_accounts", Context.MODE_PRIVATE).getString("weixin", null));
        final List<Object> answers = new ArrayList<>();
        // Either outcome lands in answers: the reply's token header or the error. A reply without
        // that header adds null, which await reads as no answer yet, so that case ends in a
        // time-out rather than at the assertion.
        ApiGateway.thirdpartyLogin(rq).subscribe(new Consumer<retrofit2.Response<RequestThirdpartyLoginRs>>() {
            public void accept(retrofit2.Response<RequestThirdpartyLoginRs> rs) { answers.add(rs.headers().get("token")); }
        }, new Consumer<Throwable>() {
            public void accept(Throwable t) { answers.add(t); }
        });
        Object token = await(new Callable<Object>() {
            public Object call() {
                return answers.isEmpty() ? null : answers.get(0);
            }
        });
        // The message is the token or the Throwable, so a failed call prints its error.
        assertTrue(String.valueOf(token), token instanceof String && !((String) token).isEmpty());
    }

    @Test
    public void theLoginGateTellsAPhoneAccountFromAMissingOrClearedLogin() {
        // A plain Activity serves as the context; the gate needs no login screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ILoginService service = ServiceLocator.getLoginService();
        // With nothing stored, the gate reports login and then register.
        assertEquals("[login, register]", gate(service, activity).toString());

        // A token plus a phone number under THIRD_RIGESTER_PHONENUMBER make a phone account, which
        // the gate answers with login and then logout.
        PreferenceUtil.putString(activity, "login_header_token", "t1");
        PreferenceUtil.putString(activity, "THIRD_RIGESTER_PHONENUMBER", PHONE);
        assertEquals("[login, logout]", gate(service, activity).toString());
        assertTrue(service.isPhoneLogin(activity));

        // Clearing the stored user returns the gate to its first answer and makes checkLogin
        // false.
        service.clearUserInfo(activity);
        assertEquals("[login, register]", gate(service, activity).toString());
        assertFalse(service.checkLogin(activity));
    }

    /**
     * Collects the callback names in the order they fire. The list is returned right after
     * loginWithListener, so only callbacks made during that call are counted.
     */
    private static List<String> gate(ILoginService service, Activity activity) {
        final List<String> calls = new ArrayList<>();
        service.loginWithListener(activity, new LoginListener() {
            public void onLogin() { calls.add("login"); }
            public void onLogout() { calls.add("logout"); }
            public void onRegister() { calls.add("register"); }
            public void onCancel() { calls.add("cancel"); }
            public void onExit() { calls.add("exit"); }
        });
        return calls;
    }

    /** Runs the main looper until the condition gives an answer: the gateway answers on other threads. */
    private static <T> T await(Callable<T> condition) throws Exception {
        // Ten seconds from the first check; past that, the assertion below fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        T answer;
        // A null or Boolean.FALSE means keep waiting; any other value, such as TRUE, an Intent or
        // a String, is returned. Each turn sleeps 20 ms and idles the main looper so callbacks
        // posted from gateway threads run before the next check.
        while ((answer = condition.call()) == null || Boolean.FALSE.equals(answer)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }
}
