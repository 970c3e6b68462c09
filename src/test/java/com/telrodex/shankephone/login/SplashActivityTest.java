/*
 * Starts the app the way a launcher does: it resolves the manifest's MAIN/LAUNCHER activity and
 * builds it with Robolectric. It then follows which screen the splash hands on to under different
 * city, permission, ad and push conditions. Each test runs against the local StubServer started in
 * setUp. nextStarted is the shared way to wait for the handoff, which comes after main-looper
 * timers and background work. setUp also points ARouter's static context at this test's
 * Application, so routed starts are recorded where the assertions look.
 */
package com.telrodex.shankephone.login;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.igexin.sdk.PushManager;
import com.telrodex.shankephone.home.BlankActivity;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.inbox.InboxDetailActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.push.CssPushService;
import com.telrodex.shankephone.home.ticket.DownloadMapTilesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start as Android does it: the manifest's launcher intent, the Application, then the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // ARouter keeps the Application of the first test in this JVM; a navigation without a
        // context would start there, out of this test's sight. A device has one Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so it is set on a null target.
        context.set(null, app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private Activity launch() throws Exception {
        // The package restriction keeps resolution to this app's own launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("the manifest names a launcher", launcher);
        // Copying the launcher intent keeps its action and category, so the splash gets what a
        // launcher would send, now with an explicit class.
        Intent intent = new Intent(main).setClassName(app, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup runs the create, start and resume steps, so anything the splash schedules while
        // starting is already queued.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls for the screen the splash starts. Each round advances the main looper by 200 ms so
     * delayed posts run, then checks starts recorded on the application, then those on the splash,
     * then sleeps 20 ms for background threads. Intents without a component are taken off and
     * skipped. After 100 rounds it gives up with null, so callers assert non-null.
     */
    private Intent nextStarted(Activity splash) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(splash).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstStartWithSavedCityHandsOnToTheGuide() throws Exception {
        // Grants up front the same permission group the splash asks for, and saves a city code.
        // This is the start expected to lead to the guide.
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS);
        BizApplication.getInstance().setCityCode("4401");

        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);

        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(IndicatorActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it hands on, so Back does not return to it.
        assertTrue(splash.isFinishing());

        // The guide records its version, so the next start goes home.
        Robolectric.buildActivity(IndicatorActivity.class, next).setup();
        // The stored value must equal the installed versionName, read from the package manager.
        assertEquals(BizApplication.getInstance().getPackageManager()
                        .getPackageInfo(app.getPackageName(), 0).versionName,
                PreferenceUtil.getString(app, "indicator_page_version"));
    }

    @Test
    public void noCityAndLocationDeniedOpensCitySelectionThroughTheRouter() throws Exception {
        // In this test nothing is granted and no city code is set before the launch.
        Activity splash = launch();
        // The user denies the permissions the splash asks for; the start goes on without them.
        String[] asked = PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The answer goes straight into the splash's permission callback, with every entry marked
        // denied.
        splash.onRequestPermissionsResult(101, asked, denied);
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(DownloadMapTilesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theServersSplashAdIsShownOnTheNextStartWhichGoesHome() throws Exception {
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS);
        BizApplication.getInstance().setCityCode("4401");
        // The first start runs to its handoff only to fetch and store the ad; its target is not
        // checked.
        nextStarted(launch());
        // The first start fetched the splash ad from the server, off the main thread.
        for (int i = 0; i < 200 && TextUtils.isEmpty(PreferenceUtil.getString(app, "event_advertise")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(PreferenceUtil.getString(app, "event_advertise").contains("\"eventId\":101"));

        // With the ad now stored, the second launch shows the ad view before handing on to
        // HomeActivity.
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_advertisement).getVisibility());
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTapOnTheAdBeforeItsImageArrivesStillOffersTheSkipButton() throws Exception {
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS);
        BizApplication.getInstance().setCityCode("4401");
        // The stored ad's image points at the StubServer on its default port, so the image is
        // fetched over the network only after launch.
        PreferenceUtil.putString(app, "event_advertise", "{\"eventId\":\"101\",\"openType\":\"1\","
                + "\"eventImageUrl\":\"http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/img/101.png\"}");
        Activity splash = launch();
        final ImageView ad = splash.findViewById(R.id.img_advertisement);
        ad.performClick();
        // The image arrives after the tap, which stopped the countdown; the user skips on.
        HomeTestSupport.await(() -> ad.getDrawable() != null);
        View skip = splash.findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping must still hand on to some screen; which one is not checked.
        assertNotNull(nextStarted(splash));
    }

    @Test
    public void aMessagePushedAfterTheStartIsShownAndOpensItsScreen() throws Exception {
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.PermissionGroups.LOCATION_PHONE_STORAGE_PERMISSIONS);
        BizApplication.getInstance().setCityCode("4401");
        nextStarted(launch());
        // The start registers the push services and keeps this installation's push id.
        for (int i = 0; i < 200 && TextUtils.isEmpty(BizApplication.getInstance().getPushId()); i++) {
            Thread.sleep(20);
        }
        // Clears the service starts made during launch, so the next started service is the one the
        // message causes.
        Shadows.shadowOf(app).clearStartedServices();
        PushManager.getInstance().sendMessage(app, "{\"messageType\": \"01\", \"messageId\": \"M1\","
                + " \"messageTitle\": \"出行提醒\", \"messageContent\": \"末班车23:30\"}");
        Intent delivered = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(CssPushService.class.getName(), delivered.getComponent().getClassName());
        // startCommand runs the delivery through the service, which posts the notification read
        // below.
        Robolectric.buildService(CssPushService.class, delivered).create().startCommand(0, 1);

        // Takes the first posted notification.
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("出行提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapped, an inbox message ("01") opens in the inbox detail.
        Intent[] opens = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        Activity blank = Robolectric.buildActivity(BlankActivity.class, opens[opens.length - 1]).setup().get();
        assertEquals(InboxDetailActivity.class.getName(), Shadows.shadowOf(blank).getNextStartedActivity().getComponent().getClassName());
    }
}
