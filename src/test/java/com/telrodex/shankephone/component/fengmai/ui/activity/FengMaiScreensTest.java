/*
 * Opens single FengMai screens, through their routes or directly, and checks what each shows or
 * starts, with a stub server answering their requests. setUp starts the server, sets the router's
 * static context to the test application and fixes the city code. Only the start-screen test logs
 * in. nextStarted reads the next intent from the application first and then from the given
 * activity, waiting through PayTestSupport.await.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.model.Marker;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinListActivity;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinStoreActivity;
import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.fengmai.io.http.HttpParams;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The kiosk's map page, the legacy pay-success page with its pickup
 * code, the user-info start screen (which takes only the user's own token) and the purchase terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class FengMaiScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        BizApplication.getInstance().setCityCode("4401");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Checks the application's list first, since routed screens are started from it; from is
     * checked only when given.
     */
    private Intent nextStarted(final Activity from) throws Exception {
        return PayTestSupport.await(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null || from == null ? next : shadowOf(from).getNextStartedActivity();
            }
        });
    }

    @Test
    public void theKioskPageOpensTheKioskOnTheMap() throws Exception {
        // Opens kiosk S2 by route and waits for its name to load before using the map row.
        ARouter.getInstance().build("/fengmai/BaoPinStoreActivity").withString("key_baopin_store", "S2").navigation(app);
        final BaoPinStoreActivity kiosk = Robolectric.buildActivity(BaoPinStoreActivity.class, nextStarted(null)).setup().get();
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "蜂麦广州东站".equals(((TextView) kiosk.findViewById(R.id.tv_shop_name)).getText().toString());
            }
        });

        // The map row passes the kiosk as a BaoPinStores extra whose coordinates are strings, such
        // as the latitude "23.1515".
        kiosk.findViewById(R.id.rl_map).performClick();
        Intent map = nextStarted(kiosk);
        assertEquals(StoreLocationActivity.class.getName(), map.getComponent().getClassName());
        BaoPinStores store = (BaoPinStores) map.getSerializableExtra("storeDetail");
        assertEquals("23.1515", store.getLatNum());
        StoreLocationActivity location = Robolectric.buildActivity(StoreLocationActivity.class, map).setup().get();
        // the kiosk's marker, titled with its address, stands at the kiosk's coordinates
        Field field = StoreLocationActivity.class.getDeclaredField("marker");
        field.setAccessible(true);
        // The marker field is private, so reflection reads it after set-up has placed it.
        Marker marker = (Marker) field.get(location);
        assertEquals("广州东站站厅", marker.getTitle());
        // The string coordinates become doubles, so the position is compared within 1e-6.
        assertEquals(23.1515, marker.getPosition().latitude, 1e-6);
        assertEquals(113.3246, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void paySuccessShowsThePickupCodeAsQrAndLeadsToMoreHotItems() throws Exception {
        // Routes with amount 5.00 and pickup code 123456. The code text need only contain the
        // code, and the QR image must be set.
        ARouter.getInstance().build("/fengmai/PaySuccessActivity").withString("amount", "5.00").withString("goodCode", "123456").navigation(app);
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, nextStarted(null)).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tvTakeCode)).getText().toString().contains("123456"));
        assertNotNull(((ImageView) done.findViewById(R.id.ivQrCode)).getDrawable());

        // the screen's click handler, called as ButterKnife calls it (its debouncing is shared by all screens)
        done.onClick(done.findViewById(R.id.tvLook));
        // The more-hot-items link opens the hot-item list and finishes this screen.
        assertEquals(BaoPinListActivity.class.getName(), nextStarted(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void theStartScreenKeepsTheTokenOfAValidUser() throws Exception {
        // Logging in stores a real token under login_header_token. The screen is then started with
        // the phone number and that token.
        PayTestSupport.logIn();
        final String token = PreferenceUtil.getString(app, "login_header_token");
        Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)
                .putExtra(StartActivity.ACCOUNT_NAME_KEY, PayTestSupport.PHONE).putExtra(StartActivity.TOKEN_KEY, token)).setup();
        // Passes once the HTTP layer's token equals the one given to the screen.
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return token.equals(HttpParams.getToken());
            }
        });

        // the screen's user lookup refuses a token that is not the user's, whatever the login header says
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        // Appending 0 makes a token that differs from the user's. The lookup must end in an error
        // even though the login header holds the real token. The await polls peek, which yields
        // null until an answer arrives.
        AppComponentHolder.getInstance(app).getUserApi().fetchUserInfo(PayTestSupport.PHONE, token + "0", new Callback2<UserInfoVO>() {
            public void onSuccess(UserInfoVO info) {
                answer.add(info);
            }

            public void onError(Throwable e) {
                answer.add(e);
            }
        });
        assertTrue(PayTestSupport.await(new Callable<Object>() {
            public Object call() {
                return answer.peek();
            }
        }) instanceof Throwable);
    }

    @Test
    public void thePurchaseTermsShowTheirText() {
        // Built without an intent; the content view must equal the fm_xieyi_text resource exactly.
        XieYiActivity terms = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        assertEquals(app.getString(R.string.fm_xieyi_text), ((TextView) terms.findViewById(R.id.tvContent)).getText().toString());
    }
}
