/*
 * Plays whole user journeys through the real screens against StubServer, which is started and
 * stopped around each test. Screens are built with Robolectric and handed on by hand: an intent
 * the app starts is read from a shadow and a new activity is built from it. Meanwhile the home
 * screen's controller is paused and resumed around the other screens, so it refreshes like a
 * screen the user comes back to. startedOnApp, tap and codeSent are the shared steps, and waits go
 * through HomeTestSupport.await. Two tests reach into private static state by reflection, one in
 * ARouter and one in StubServer.
 */
package com.telrodex.shankephone.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.login.SplashActivity;
import com.google.gson.JsonObject;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.myhome.MyHomeFragment;
import com.telrodex.shankephone.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * A new user on a screen that asks for a login logs in by SMS code, is back on
 * that screen with the account shown, and logs out; a wrong or empty code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJourneyTest {

    private static final String PHONE = "13800138000";

    /**
     * The Robolectric application of the current test, set in setUp; started screens are read from
     * its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first test's Application; a navigation without a context starts there.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The target is null because the field is static; this has to happen before any navigation
        // in the test.
        context.set(null, app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Gives the first started intent that names a component and drops those without one; the await
     * keeps polling while there is none.
     */
    private Intent startedOnApp() throws Exception {
        return HomeTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }

    private static void tap(View view) throws InterruptedException {
        // Taps closer than the app's fast-click window to the last one are dropped.
        Thread.sleep(1000);
        view.performClick();
    }

    /**
     * Leaves the screen with the phone entered and a code issued; callers read the code from
     * StubServer.lastSmsCode(PHONE) and type it in themselves.
     */
    private static LoginActivity codeSent(Intent intent) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText(PHONE);
        tap(login.findViewById(R.id.tv_get_verify_code));
        HomeTestSupport.await(() -> StubServer.lastSmsCode(PHONE) != null);
        return login;
    }

    @Test
    public void newUserLogsInFromTheMyPageIsReturnedThereAndLogsOut() throws Exception {
        // The home shell's "my" and home page fragments are process-wide singletons: a fresh start.
        for (Class<?> type : new Class<?>[] {MyHomeFragment.class, HomePageFragment.class}) {
            // The static instance field of each is set to null, so the home screen built below
            // creates new ones.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The controller is kept so the home screen can be paused while another screen is in front
        // and resumed when the user comes back.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        home.selectMy();
        // Idling lets the fragment switch run before the test looks for the login row.
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.await(() -> home.findViewById(R.id.ll_click_login).getVisibility() == View.VISIBLE);

        // "My coupons" asks for a login first.
        tap(home.findViewById(R.id.lly_coupons));
        // The login screen is started on the application, so its intent comes from startedOnApp.
        Intent loginIntent = startedOnApp();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        controller.pause();
        // codeSent builds the login screen from the very intent the coupons tap started.
        final LoginActivity login = codeSent(loginIntent);
        ((CheckBox) login.findViewById(R.id.chk_user_tnc)).setChecked(true);
        ((EditText) login.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(PHONE));
        tap(login.findViewById(R.id.btn_login));
        HomeTestSupport.await(login::isFinishing);
        // Without a path to follow, the login screen only closes: the user is back on the My page.
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.resume();
        // The resume makes the My page read the new account; the expected nickname ends in 8000,
        // the last four digits of PHONE.
        HomeTestSupport.await(() -> "用户8000".equals(((TextView) home.findViewById(R.id.tv_nick_name)).getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.ll_click_login).getVisibility());
        assertEquals(PHONE, ServiceLocator.getLoginService().getPhoneNo(home));

        tap(home.findViewById(R.id.ll_setting));
        // Settings is started on the home activity itself, so the home activity's shadow holds the
        // intent.
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        tap(settings.findViewById(R.id.btn_logout));
        // Checked at once, with no wait: the test expects the logout tap to finish the settings
        // screen during the click.
        assertTrue(settings.isFinishing());
        assertFalse(ServiceLocator.getLoginService().isLoggedIn(home));

        controller.resume();
        // Back on the My page, the login row shows again.
        HomeTestSupport.await(() -> home.findViewById(R.id.ll_click_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWrongOrEmptyCodeOrUntickedTermsAreRefused() throws Exception {
        LoginActivity login = codeSent(new Intent(app, LoginActivity.class));
        String code = StubServer.lastSmsCode(PHONE);

        // The terms are not ticked: nothing is sent.
        ((EditText) login.findViewById(R.id.edt_verify_code)).setText(code);
        tap(login.findViewById(R.id.btn_login));
        // No await here: the refusal toast is expected during the tap, before anything is sent.
        assertEquals(login.getString(R.string.login_agree_clause), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.chk_user_tnc)).setChecked(true);
        // The wrong code drops the first digit and appends 9, or 0 when the first digit is 9, so
        // it keeps its length and always differs from the real code. For example, 123456 becomes
        // 234569 and 999999 becomes 999990. The second pass tries an empty code.
        for (String wrong : new String[] {code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'), ""}) {
            // Clearing the toasts makes the await below wait for this attempt's toast, not an
            // earlier one.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.edt_verify_code)).setText(wrong);
            tap(login.findViewById(R.id.btn_login));
            HomeTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        // Neither refused attempt stored a token.
        assertTrue(PreferenceUtil.getString(login, "login_header_token").isEmpty());
    }

    @Test
    public void aLoginOnAnotherDeviceClearsTheSessionHereAndThere() throws Exception {
        // Logs a user in first, so the token read next belongs to a live session.
        HomeTestSupport.logIn();
        final String token = PreferenceUtil.getString(app, "login_header_token");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drops what earlier starts queued, so startedOnApp below sees only what the device-change
        // intent starts.
        shadowOf(app).clearNextStartedActivities();

        // newIntent delivers the device-change action to the home screen that is already running.
        controller.newIntent(new Intent(app, HomeActivity.class).setAction("com.telrodex.shankephone.ACTION_USER_CHANGE_DEVICE"));
        assertEquals(LoginActivity.class.getName(), startedOnApp().getComponent().getClassName());
        assertFalse(ServiceLocator.getLoginService().isLoggedIn(app));
        // The server forgot the old token too.
        final List<String> answers = new ArrayList<>();
        HomeTestSupport.await(() -> {
            if (answers.isEmpty()) {
                // The asked marker makes the request go out once, on the first check; later checks
                // only wait for its answer to arrive as the second entry.
                answers.add("asked");
                // Logs in by the old token; the three empty strings fill the call's remaining
                // arguments.
                new LoginGatewayClient(app).loginWalletByToken(PHONE, token, "", "", "", new ErrorCallback<RequestWalletLoginByTokenRs>() {
                    public void onSuccess(RequestWalletLoginByTokenRs data) { answers.add("ok"); }
                    public void onError(String code, String message) { answers.add(code); }
                });
            }
            return answers.size() > 1;
        });
        // HTTP 401, which the app reports as its "non-200 answer" code.
        assertEquals("70003", answers.get(1));
    }

    @Test
    public void thePushIdOfTheStartIsBoundToTheAccountAtLogin() throws Exception {
        // Permissions and a city code are in place before SplashActivity is built.
        shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS);
        BizApplication.getInstance().setCityCode("4401");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The start registers with the push service off the main thread.
        final String pushId = HomeTestSupport.await(() -> {
            String id = BizApplication.getInstance().getPushId();
            return id == null || id.isEmpty() ? null : id;
        });

        HomeTestSupport.logIn();
        // Reads StubServer's private static state and its users map, keyed by phone, to see what
        // the server holds for the account.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Object server = state.get(null);
        Field users = server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        final JsonObject user = ((Map<String, JsonObject>) users.get(server)).get(PHONE);
        // The binding may land after logIn returns, so the field is awaited rather than read at
        // once.
        HomeTestSupport.await(() -> user.has("pushId"));
        assertEquals(pushId, user.get("pushId").getAsString());
    }
}
