package com.telrodex.shankephone.home.main.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.component_redpack.view.RedpackActivity;
import com.telrodex.shankephone.componentservice.redpack.RedpackDialog;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.testing.ShadowLocationClient;
import com.telrodex.shankephone.dialog.ChangeCityDialog;
import com.telrodex.shankephone.dialog.UpgradeDialog;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;
import com.telrodex.shankephone.upgrade.DownLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * From the start: after the privacy consent the member-centre event is looked up;
 * the server holds none for a guest, so the upgrade check follows, offers the server's newer
 * version, and its download button opens the download screen on the server's package. Then
 * the home's red-pack badge shows the server's red-pack event and opens its page. After the
 * upgrade is put off, the phone's located city, when it is another served city, is offered, and
 * its switch brings the home back with that city's map. A red-pack event near the user is
 * offered, and its grab button opens the red-pack rain.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartDialogsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void consentLeadsToTheUpgradeOfferAndItsDownload() throws Exception {
        HomeActivity home = HomeTestSupport.openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_confirm).performClick();

        final UpgradeDialog upgrade = HomeTestSupport.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof UpgradeDialog && latest.isShowing() ? (UpgradeDialog) latest : null;
        });
        assertEquals("v4.4.0", ((TextView) upgrade.findViewById(R.id.tv_version)).getText().toString());
        // an optional update: put it off, or update now
        assertEquals(home.getString(R.string.update_later), ((TextView) upgrade.findViewById(R.id.left)).getText().toString());
        assertEquals(home.getString(R.string.update_now), ((TextView) upgrade.findViewById(R.id.right)).getText().toString());
        Thread.sleep(1100);
        upgrade.findViewById(R.id.right).performClick();

        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
        DownloadInfo info = (DownloadInfo) download.getBundleExtra("download_download_info").getSerializable("download_download_info");
        assertTrue(info.getUrl().endsWith("/download/app-4.4.0.apk"));
    }

    @Test
    public void redPackBadgeOpensItsEventPage() throws Exception {
        HomeActivity home = HomeTestSupport.openHome();
        final View badge = home.findViewById(R.id.red_pack_html_view);
        HomeTestSupport.await(() -> badge.getVisibility() == View.VISIBLE);
        Thread.sleep(1100);
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(JsBridgeWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://events.example/rain.html", page.getStringExtra("url"));
    }

    @Test
    @Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void laterUpgradeLocatesTheCityAndOffersToSwitch() throws Exception {
        Application app = TicketTestSupport.routerOnThisApp(); // city 4401
        ShadowLocationClient.placeAt("0755", 22.5333, 114.1170); // Shenzhen
        HomeTestSupport.openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_confirm).performClick();
        final UpgradeDialog upgrade = HomeTestSupport.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof UpgradeDialog && latest.isShowing() ? (UpgradeDialog) latest : null;
        });
        Thread.sleep(1100);
        upgrade.findViewById(R.id.left).performClick();

        Dialog offer = HomeTestSupport.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof ChangeCityDialog && latest.isShowing() ? latest : null;
        });
        assertEquals("深圳", ((TextView) offer.findViewById(R.id.tv_city_name)).getText().toString());

        // Switch: the home comes back with Shenzhen's map, which the start stored.
        Thread.sleep(1100);
        offer.findViewById(R.id.right).performClick();
        Intent map = started(app);
        assertEquals("com.telrodex.shankephone.ACTION_SWITCH_MAP", map.getAction());
        assertEquals("4403", ((MetroMap) map.getSerializableExtra("metro_map")).getCityCode());
    }

    @Test
    @Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void theRedPackNearTheUserOpensItsRainOnGrab() throws Exception {
        HomeTestSupport.logIn();
        Application app = TicketTestSupport.routerOnThisApp(); // city 4401, a fresh red-pack provider
        ShadowLocationClient.placeAt("020", 23.1270, 113.2650); // some 100 m from the event at Gongyuanqian
        HomeTestSupport.openHome();
        // The server's red-pack event is in its grab phase: the provider offers it at once.
        final Dialog offer = HomeTestSupport.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof RedpackDialog && latest.isShowing() ? latest : null;
        });
        Thread.sleep(1100);
        offer.findViewById(com.telrodex.config.R.id.btn_redpack_kql).performClick();

        Intent rain = started(app);
        assertEquals(RedpackActivity.class.getName(), rain.getComponent().getClassName());
        assertEquals("公园前站", rain.getStringExtra("officeName"));
        assertEquals(3, rain.getIntExtra("red_pack_restnum", 0));
    }

    /** The next screen started, past the share chooser of the page statistics. */
    private static Intent started(final Application app) throws Exception {
        return HomeTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }
}
