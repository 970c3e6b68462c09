package com.telrodex.shankephone.home.main.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telrodex.basicview.ticket.HomeBottomView;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.dialog.PrivacyAgreementDialog;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.myhome.MyHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import stubs.server.StubServer;

/**
 * The home shell opens on the home page tab, the bottom tabs swap the
 * fragment in the common container, a first start asks for privacy consent, and the "my" tab offers
 * login to a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The home and "my" pages are process-wide singletons; a HomeActivity of an earlier test in
     * this JVM still holds them, as a second live HomeActivity on a device would.
     */
    @Before
    public void freshPages() throws Exception {
        // home asks the server: refused, its loopj requests retry for seconds and fail in a later test
        StubServer.start(StubServer.DEFAULT_PORT);
        for (Class<?> page : new Class<?>[]{HomePageFragment.class, MyHomeFragment.class}) {
            Field instance = page.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private HomeActivity open() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void opensOnHomePageAndSwitchesTabs() {
        HomeActivity activity = open();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment homePage = fragments.findFragmentByTag("homePage");
        Fragment mine = fragments.findFragmentByTag("streetTicket");
        assertFalse(homePage.isDetached());
        assertTrue(mine.isDetached());

        activity.selectMy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mine.isDetached());
        assertTrue(homePage.isDetached());

        activity.selectHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(homePage.isDetached());
        assertTrue(mine.isDetached());
    }

    @Test
    public void myTabOffersLoginWhenLoggedOut() {
        HomeActivity activity = open();
        activity.selectMy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_click_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_nick_name).getVisibility());
    }

    @Test
    public void firstStartAsksPrivacyConsent() {
        HomeActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.buy_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtil.getBoolean(activity, "privacy_agreement_remind", false));
    }

    @Test
    public void bottomBarShowsTheHistoryOnceThereIsSome() {
        HomeActivity activity = open();
        HomeBottomView bottom = (HomeBottomView) activity.findViewById(R.id.home_bottom_view);
        bottom.updateHistory(Collections.<Object>singletonList("公园前"), Collections.singletonList("4401"), Collections.singletonList("0103"));
        assertTrue(bottom.isHistoryVisible());
    }
}
