/*
 * Checks ARouter's login interceptor on the "/needlogin/MyCouponActivity" path opened from the
 * home page presenter. setUp starts the StubServer, uses reflection to point ARouter and every
 * registered interceptor at this test's Application, and grants phone and storage permissions. The
 * test then follows the intents recorded on the Application. A logged-out open leads to
 * LoginActivity, a third-party login moves on to BindPhoneNumberActivity, and a second open while
 * logged in without a phone goes there too. Binding with an SMS code logs the user in with that
 * phone and opens the coupons, and the path rides along as the "navigation_path" extra at each
 * hop.
 */
package com.telrodex.shankephone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.MyCouponActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.homepage.HomePagePresenter;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.StubServer;

/**
 * The "needlogin" route interceptor sends a user without a login, or without a bound
 * phone, to log in or bind one, and the path that asked is followed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    /**
     * The phone to be bound; the server issues the SMS code for this number.
     */
    private static final String PHONE = "13900139000";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first test's Application, and its interceptors the context they were
        // started with; a device has one Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        Field interceptors = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptors");
        interceptors.setAccessible(true);
        // Running init again gives each interceptor this test's Application in place of the
        // context it kept.
        for (Object interceptor : (List<?>) interceptors.get(null)) {
            ((IInterceptor) interceptor).init(app);
        }
        shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.PHONE_STORAGE_PERMISSIONS);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private Intent started() throws Exception {
        // Skips recorded intents that have no component, and waits until one naming an activity is
        // started.
        return HomeTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }

    /**
     * Every tap first sleeps a full second, which covers the app's fast-click window.
     */
    private static void tap(View view) throws InterruptedException {
        // Taps closer than the app's fast-click window to the last one are dropped.
        Thread.sleep(1000);
        view.performClick();
    }

    @Test
    public void couponsAskForALoginThenAPhoneAndOpenOnceBound() throws Exception {
        HomeTestSupport.openHome();
        Field field = HomePageFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        // The presenter is read from the fragment's private field because openCoupons on it starts
        // the coupons route.
        HomePagePresenter homePage = (HomePagePresenter) field.get(HomePageFragment.getInstance());
        // Clears the intents recorded while the home page opened, so started() sees only those
        // from the route.
        shadowOf(app).clearNextStartedActivities();

        homePage.openCoupons();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("/needlogin/MyCouponActivity", login.getStringExtra("navigation_path"));

        // A third-party account has no phone: the login screen hands on to binding one.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        tap(loginActivity.findViewById(R.id.login_wx));
        Intent bind = started();
        assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("/needlogin/MyCouponActivity", bind.getStringExtra("navigation_path"));

        // So does the interceptor itself for a login without a phone.
        homePage.openCoupons();
        bind = started();
        assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("/needlogin/MyCouponActivity", bind.getStringExtra("navigation_path"));

        final BindPhoneNumberActivity binding = Robolectric.buildActivity(BindPhoneNumberActivity.class, bind).setup().get();
        ((EditText) binding.findViewById(R.id.edt_phone_number)).setText(PHONE);
        tap(binding.findViewById(R.id.tv_get_verify_code));
        // Waits until the server has issued a code for this phone before typing it in.
        HomeTestSupport.await(() -> StubServer.lastSmsCode(PHONE) != null);
        ((EditText) binding.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(PHONE));
        tap(binding.findViewById(R.id.btn_next));
        // The bind page finishes once the server accepts the code.
        HomeTestSupport.await(binding::isFinishing);
        assertTrue(ServiceLocator.getLoginService().checkLogin(binding));
        assertEquals(PHONE, ServiceLocator.getLoginService().getPhoneNo(binding));
        // Only after binding is the original path followed, landing on MyCouponActivity.
        assertEquals(MyCouponActivity.class.getName(), started().getComponent().getClassName());
    }
}
