/*
 * Starts DownLoadActivity with a DownloadInfo pointing at a file on the StubServer, wrapped in a
 * Bundle under the same key as the Intent extra. The test polls the static downloadStatus until it
 * leaves STATUS_DOWNLOADING, then idles the main looper so the installer intent gets started. It
 * checks for an ACTION_VIEW intent with the package-archive MIME type whose file is non-empty, and
 * that the activity has finished.
 */
package com.telrodex.shankephone.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.telrodex.framework.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;

/**
 * The accepted upgrade is downloaded and handed to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void downloadsPackageAndOpensInstaller() throws Exception {
        DownloadInfo info = new DownloadInfo();
        // The served file is an image; the test checks only that bytes arrived, not what they
        // contain.
        info.setUrl("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/img/update.png");
        Bundle bundle = new Bundle();
        bundle.putSerializable("download_download_info", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class)
                .putExtra("download_download_info", bundle);
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();

        // The loop sleeps without idling the looper, so the download must progress off the main
        // thread; after about five seconds it stops and the assert decides.
        for (int i = 0; i < 100 && DownLoadActivity.downloadStatus == DownLoadActivity.STATUS_DOWNLOADING; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownLoadActivity.STATUS_DONE, DownLoadActivity.downloadStatus);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
