package com.telrodex.shankephone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.myhome.MyHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * Event push: a tapped points push ("3") with home open brings home back on its "my"
 * page, a coupons push ("1") on its ticket tab; with home closed, an activities push ("2") opens
 * home first.
 */
@RunWith(RobolectricTestRunner.class)
public class EvnetEmptyActivityTest {

    @Before
    public void setUp() throws Exception {
        // home asks the server: refused, its loopj requests retry for seconds and fail in a later test
        StubServer.start(StubServer.DEFAULT_PORT);
        // ARouter keeps the first test's Application; the home pages are singletons of the first home.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Screens that earlier tests in this JVM left open stay in the application's static list.
        MApplication.getInstance().getActivityList().clear();
        for (Class<?> page : new Class<?>[]{HomePageFragment.class, MyHomeFragment.class}) {
            Field instance = page.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Intent push(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), EvnetEmptyActivity.class).putExtra("key_msg_type", type);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void pointsPushShowsTheMyPageOfTheOpenHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = home.get().getSupportFragmentManager().findFragmentByTag("streetTicket");
        assertTrue(mine.isDetached());

        EvnetEmptyActivity empty = Robolectric.buildActivity(EvnetEmptyActivity.class, push("3")).setup().get();
        Intent back = shadowOf(empty).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(empty.isFinishing());
        home.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mine.isDetached());
    }

    @Test
    public void couponsPushShowsTheTicketTabOfTheOpenHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = home.get().getSupportFragmentManager().findFragmentByTag("metroMap");
        assertTrue(map.isDetached());

        EvnetEmptyActivity empty = Robolectric.buildActivity(EvnetEmptyActivity.class, push("1")).setup().get();
        home.newIntent(shadowOf(empty).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(map.isDetached());
    }

    @Test
    public void activitiesPushOpensHomeFirstWhenClosed() {
        EvnetEmptyActivity empty = Robolectric.buildActivity(EvnetEmptyActivity.class, push("2")).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }
}
