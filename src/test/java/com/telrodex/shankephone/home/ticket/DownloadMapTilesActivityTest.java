/*
 * Robolectric tests for the map pack screen. setUp routes to DownloadMapTilesActivity through
 * ARouter and builds it from the start intent that TicketTestSupport captured. It waits until the
 * list holds 3 packs, then taps the first, which asks for DownloadResService. Robolectric records
 * a service start without running the service, so runDownloadService takes the recorded intent and
 * runs the service by hand. The tests then wait for the screen's state text and inspect the metro
 * cache directory; the failure test stops StubServer before the service runs.
 */
package com.telrodex.shankephone.home.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.prepay.download.DownloadResService;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The map pack screen lists the served cities' packs; a tap downloads the city's pack
 * through the download service and unpacks it into the map cache; a failed download is reported
 * and leaves no pack behind.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapTilesActivityTest {

    private Application app;
    private DownloadMapTilesActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = TicketTestSupport.routerOnThisApp();
        // Navigation only records a start; nextStarted hands that intent to buildActivity, so the
        // screen gets the route's extras.
        ARouter.getInstance().build("/map/DownloadMapTilesActivity").navigation(app);
        activity = Robolectric.buildActivity(DownloadMapTilesActivity.class, TicketTestSupport.nextStarted(app)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_map_list);
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // The packs load asynchronously; tapping before all three arrive could hit an
                // empty list.
                return list.getAdapter().getCount() == 3;
            }
        });
        // The system starts the service the screen asks for.
        list.performItemClick(null, 0, 0);
    }

    @After
    public void tearDown() {
        // Both tests tap in setUp, so only the test body differs between them.
        StubServer.stop();
    }

    private void runDownloadService() {
        // The tap in setUp must have requested a service; otherwise start is null and the next
        // line throws.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadResService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would for a single start.
        Robolectric.buildService(DownloadResService.class, start).create().startCommand(0, 1);
    }

    /**
     * text is a string resource id; each poll compares its string with the state TextView's
     * current text.
     */
    private void awaitState(final int text) throws Exception {
        TicketTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(text).equals(((TextView) activity.findViewById(R.id.tv_download_state)).getText().toString());
            }
        });
    }

    @Test
    public void downloadsAndUnpacksTheCityMapPack() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_map_list);
        // The rows are laid out before the decor view is scanned, and the test expects spelledIds
        // to find nothing.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(activity.getWindow().getDecorView()));
        runDownloadService();
        awaitState(R.string.ticket_map_download_finished);
        File cache = DownloadConstants.getMetroCacheDir(app);
        // The unpacked pack's version file must read "3"; trim drops any trailing newline. The zip
        // must be gone once unpacking has finished.
        assertEquals("3", com.telrodex.framework.util.ClickUtils.readTextFile(new File(cache, "4401/version").getPath()).trim());
        assertFalse(new File(cache, "4401.zip").exists());
    }

    @Test
    public void aFailedDownloadIsReportedAndLeavesNoPack() throws Exception {
        // Stopping the server before the service starts makes the download itself fail.
        StubServer.stop();
        runDownloadService();
        awaitState(R.string.ticket_map_download_stopped);
        File cache = DownloadConstants.getMetroCacheDir(app);
        assertFalse(new File(cache, "4401.zip").exists());
        // Neither the zip nor an unpacked directory may remain after the failure.
        assertFalse(new File(cache, "4401").exists());
    }
}
