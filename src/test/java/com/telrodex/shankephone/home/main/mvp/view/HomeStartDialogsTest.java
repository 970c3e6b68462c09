package com.telrodex.shankephone.home.main.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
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
 * Jobs 3.3 and 3.5 from the start: after the privacy consent the member-centre event is looked up;
 * the server holds none for a guest, so the upgrade check follows, offers the server's newer
 * version, and its download button opens the download screen on the server's package. Job 3.6:
 * the home's red-pack badge shows the server's red-pack event and opens its page. Job 3.2: after the
 * upgrade is put off, the phone's located city, when it is another served city, is offered.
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
        BizApplication.getInstance().setCityCode("4401");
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
    }
}
